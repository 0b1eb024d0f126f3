// Stand-in for Alibaba's CAS token source (closed, not served): no token is handed out here.
package com.alibaba.sdk.android.cas.spdc;

import com.alibaba.sdk.android.tds.FederationToken;

public class SpdcTokenGenerator {

	public static FederationToken getToken() {
		return null;
	}

	public static void syncWithStandardTime(SpdcClient client, String url) throws Exception {
		client.open(new java.net.URL(url)).getResponseCode();
	}
}
