/*
 * Each getter passes the name unchanged to the ResouceLoad lookup for its resource type: layout,
 * id, drawable, string or anim. Both classes therefore return the same id for the same name.
 */
package com.calberio.luserlib;

import android.content.Context;

import com.calberio.pay.util.ResouceLoad;

/**
 * Resource ids by name in the application's package (the lookups of ResouceLoad); 0 for a missing name.
 */
public class LPayResourceManager {

	public static int getLayoutId(Context context, String name) {
		return ResouceLoad.getLayoutResource(context, name);
	}

	public static int getId(Context context, String name) {
		return ResouceLoad.getIDResource(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return ResouceLoad.getDrawableResource(context, name);
	}

	public static int getStringId(Context context, String name) {
		return ResouceLoad.getStringResource(context, name);
	}

	public static int getAnimId(Context context, String name) {
		return ResouceLoad.getAnimResource(context, name);
	}
}
