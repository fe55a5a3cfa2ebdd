/*
 * Wraps a single update step: invoke runs function and turns its count into an OpResult. An
 * exception gives SYSERR, exactly 1 gives a result holding 1, and any other count (0, 2, -1) gives
 * DBERR.
 */
package com.dravazo.pay.entity.bo;

import com.dravazo.pay.entity.OpResultTypeEnum;

public abstract class OpFunction<T> {

    public OpResult invoke(T parameter) {
        int updated = 0;
        try {
            updated = function(parameter);
        } catch (Exception e) {
            e.printStackTrace();
            return new OpResult(OpResultTypeEnum.SYSERR);
        }
        if (updated == 1) {
            return new OpResult(Integer.valueOf(updated));
        } else {
            return new OpResult(OpResultTypeEnum.DBERR);
        }
    }

    public abstract int function(T parameter);

}
