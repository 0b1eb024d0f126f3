// Stand-in for Alibaba's mobile SDK entry point (closed, not served): no Alibaba service can be had here.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onFailure(-1, "Alibaba SDK not available");
	}

	public static <T> T getService(Class<T> type) {
		return null;
	}
}
