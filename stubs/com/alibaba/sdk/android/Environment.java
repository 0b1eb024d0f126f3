// Stand-in for Alibaba's SDK environment type (closed, not served).
package com.alibaba.sdk.android;

public enum Environment {
	ONLINE
}
