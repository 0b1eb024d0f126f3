// Stand-in for Alibaba's CAS host list reader (closed, not served): {"origin host": "CAS domain", ...}.
package com.alibaba.sdk.android.cas.spdc;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpdcJsonParser {

	public static Map<String, SpdcHostObject> parseReturnHostList(String json) throws Exception {
		JSONObject hosts = new JSONObject(json);
		Map<String, SpdcHostObject> result = new HashMap<String, SpdcHostObject>();
		for (Iterator<String> keys = hosts.keys(); keys.hasNext();) {
			String key = keys.next();
			result.put(key, new SpdcHostObject(hosts.getString(key)));
		}
		return result;
	}
}
