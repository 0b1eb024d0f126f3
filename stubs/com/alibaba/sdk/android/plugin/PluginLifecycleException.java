// Stand-in for the Alibaba SDK's plug-in start failure (closed, not served).
package com.alibaba.sdk.android.plugin;

public class PluginLifecycleException extends Exception {

	private static final long serialVersionUID = 1L;
}
