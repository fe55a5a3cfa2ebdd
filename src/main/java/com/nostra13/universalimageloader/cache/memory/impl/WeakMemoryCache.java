/*
 * Supplies WeakReference wrappers for bitmaps to BaseMemoryCache, so a wrapped bitmap can be
 * reclaimed by the garbage collector once no strong reference to it remains.
 */
package com.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * <p>
 * Cache which stores {@linkplain Bitmap bitmap} <b>weak</b>references in heap memory. Provides fast access to stored
 * bitmaps.
 */
public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
