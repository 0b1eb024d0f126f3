/*
 * Forwards error messages to Android's log under the caller's tag.
 */
package com.tool.app.Util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
