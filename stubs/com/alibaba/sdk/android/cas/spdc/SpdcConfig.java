// Stand-in for Alibaba's CAS settings (closed, not served): the hosts routed through the proxy.
package com.alibaba.sdk.android.cas.spdc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpdcConfig {

	public static Map<String, String> hardCodeTestMap = new ConcurrentHashMap<String, String>();
}
