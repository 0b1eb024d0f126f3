// Stand-in for Alibaba's HTTPDNS plug-in tool interface (closed, not served).
package com.alibaba.sdk.android.httpdns.util;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsToken;

public interface IPluginTool {

	HttpDnsToken getToken();

	String getAppId(Context context);

	boolean reportStatisticalData();
}
