// Stand-in for Alibaba's CAS log (closed, not served): hands on to android.util.Log.
package com.alibaba.sdk.android.cas.spdu;

import android.util.Log;

public class SpduLog {

	public static boolean isPrintLog() {
		return false;
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void Logw(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void Logf(String tag, String msg) {
		Log.wtf(tag, msg);
	}
}
