// Stand-in for Alibaba's CAS client base (closed, not served): plain connections, no system proxy.
package com.alibaba.sdk.android.cas.spdu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class SpduClient {

	private Context context;

	public synchronized void setApplicationContext(Context context) {
		this.context = context;
	}

	public HttpURLConnection open(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	public HttpURLConnection open(URL url, int mode) throws IOException {
		return open(url);
	}

	public Proxy getSysProxy() {
		return null;
	}

	protected void netWorkChangeAction() {
	}

	public boolean isWifiNetwork() {
		if (context == null)
			return false;
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public void close() {
	}
}
