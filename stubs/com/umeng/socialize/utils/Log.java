// Stand-in for Umeng's social SDK log (closed, not served): hands on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
