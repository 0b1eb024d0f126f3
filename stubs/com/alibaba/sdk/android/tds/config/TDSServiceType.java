// Stand-in for Alibaba's TDS token kinds (closed, not served).
package com.alibaba.sdk.android.tds.config;

public enum TDSServiceType {
	HTTPDNS_TOKEN
}
