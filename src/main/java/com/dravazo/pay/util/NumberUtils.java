/*
 * Static numeric helpers for float-to-int rounding through NumberFormat and a Euclidean greatest
 * common divisor.
 */
package com.dravazo.pay.util;

import java.text.NumberFormat;

/**
 * Provide common numeric functionality
 *
 */
public class NumberUtils {
    
    public static int floatToInt(float floatValue) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);
        // The integer instance rounds half-even, so 2.5f becomes "2". Grouping is off so parseInt
        // sees no separators, but values outside int range still make parseInt throw.
        String result = format.format(floatValue);
        return Integer.parseInt(result);
    }

    /**
     * Greatest common divisor by the Euclidean algorithm.
     */
    public static int maxCommonDivisor(int m, int n) {
        // Trace 12,8: the remainder is 4, then 8,4 leaves 0, so 4 is returned; equal inputs or a
        // zero n skip the loop and return n or m.
        if (m != n && n != 0) {
            int t;
            while (m % n != 0) {
                t = m % n;
                m = n;
                n = t;
            }
        }
        return n == 0 ? m : n;
    }

}
