// Stand-in for Alibaba's HTTPDNS log (closed, not served): hands on to android.util.Log.
package com.alibaba.sdk.android.httpdns.util;

import android.util.Log;

public class HttpDnsLog {

	public static void Logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
