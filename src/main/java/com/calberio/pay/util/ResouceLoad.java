package com.calberio.pay.util;

import android.content.Context;
import android.content.res.Resources;

public class ResouceLoad {

	public static int getIDResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "id", context.getPackageName());
	}

	public static int getStringResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "string",
				context.getPackageName());
	}

	public static int getDrawableResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "drawable",
				context.getPackageName());
	}

	public static int getColorResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "color",
				context.getPackageName());
	}

	public static int getStyleResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "style",
				context.getPackageName());
	}

	public static int getLayoutResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "layout",
				context.getPackageName());
	}
	public static int getAnimResource(Context context, String resource) {
		Resources resources = context.getResources();
		return resources.getIdentifier(resource, "anim",
				context.getPackageName());
	}
}
