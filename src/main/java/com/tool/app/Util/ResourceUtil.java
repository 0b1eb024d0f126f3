/*
 * Looks up resource ids by name and type in the app's own package, so callers such as
 * UpdateManager can use names instead of R fields.
 */
package com.tool.app.Util;

import android.content.Context;

/**
 * 按名称取应用包里的资源 id（找不到时为 0）
 */
public class ResourceUtil {
	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}
	
	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}
	
	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}
	
	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}
	
	private static int getIdentifier(Context context, String name, String type) {
		// Searches only the context's own package; a name that isn't there gives 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
