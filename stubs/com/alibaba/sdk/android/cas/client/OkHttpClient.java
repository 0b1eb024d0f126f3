// Stand-in for Alibaba's CAS proxy settings (closed, not served): keeps the status only; the proxy host never resolves.
package com.alibaba.sdk.android.cas.client;

import java.net.InetSocketAddress;

public class OkHttpClient {

	public static class Property {
		public static void setPropery(int value) {
		}

		public static void setProxyHost(String host) {
		}

		public static boolean needToUpdateProxy() {
			return false;
		}

		public static InetSocketAddress getSpdcProxyAddr() {
			return null;
		}

		public static void sendNetworkChangeSignal() {
		}
	}

	public static class Status {
		private static int status;

		public static void setStatus(int value) {
			status = value;
		}

		public static int getStatus() {
			return status;
		}
	}
}
