// Stand-in for the Alibaba SDK's plug-in context (closed, not served).
package com.alibaba.sdk.android.plugin;

public interface PluginContext {

	Configurations getPluginConfigurations();

	interface Configurations {
		String getStringValue(String key);
	}
}
