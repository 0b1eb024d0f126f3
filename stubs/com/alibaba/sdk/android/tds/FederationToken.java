// Stand-in for Alibaba's TDS federation token (closed, not served).
package com.alibaba.sdk.android.tds;

public interface FederationToken {

	String getAppId();

	String getSecurityToken();

	String getAccessKeySecret();

	String getAccessKeyId();
}
