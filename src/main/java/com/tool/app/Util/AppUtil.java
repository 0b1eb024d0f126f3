/*
 * Reads the installed app's version name and package name from the given Context.
 */
package com.tool.app.Util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {
	/** 已安装的版本名称，取不到时为 "" */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package gives "".
			return "";
		}
	}
	
	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}
}
