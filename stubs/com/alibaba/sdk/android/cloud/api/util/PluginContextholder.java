// Stand-in for Alibaba's cloud API plug-in context holder (closed, not served).
package com.alibaba.sdk.android.cloud.api.util;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;

public class PluginContextholder {

	private static AppContext appContext;
	private static PluginContext pluginContext;

	public static AppContext getAppContext() {
		return appContext;
	}

	public static void setAppContext(AppContext context) {
		appContext = context;
	}

	public static PluginContext getPluginContext() {
		return pluginContext;
	}

	public static void setPluginContext(PluginContext context) {
		pluginContext = context;
	}
}
