// Stand-in for Alibaba's HTTPDNS access token (closed, not served).
package com.alibaba.sdk.android.httpdns;

public class HttpDnsToken {

	private final String securityToken;
	private final String accessKeySecret;
	private final String accessKeyId;

	public HttpDnsToken(String securityToken, String accessKeySecret, String accessKeyId) {
		this.securityToken = securityToken;
		this.accessKeySecret = accessKeySecret;
		this.accessKeyId = accessKeyId;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}
}
