/*
 * Converts between maps, JSON and user data. hashMapToJson writes a flat JSON object whose values
 * are all strings. jsonToUserBean reads user fields from the first element of the "data" array in
 * a JSON response.
 */
package com.ixralin.utils;

import com.ixralin.bean.UserBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IotCloudParamsUtil {
	/**
	 * Every key and value is written as a JSON string, so {a=1} becomes {"a":"1"} and nulls become
	 * "null". A null map throws NullPointerException.
	 */
	public static String hashMapToJson(HashMap<String, Object> hashMap) {
		String jsonContent = "{";
		Iterator iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry) iter.next();
			jsonContent += "\"" + escapeJson(String.valueOf(e.getKey())) + "\":";
			jsonContent += "\"" + escapeJson(String.valueOf(e.getValue())) + "\",";
		}
		// 去掉最后一个","
		if (!hashMap.isEmpty()) {
			// On an empty map there is no comma, and lastIndexOf would return -1 and make
			// substring throw, so an empty map yields "{}".
			jsonContent = jsonContent.substring(0, jsonContent.lastIndexOf(","));
		}
		jsonContent += "}";
		return jsonContent;
	}

	// Escapes backslashes, quotes and control characters so the text stays inside one JSON string
	private static String escapeJson(String text) {
		String quoted = JSONObject.quote(text);
		// quote returns the text wrapped in quotes. The caller adds its own quotes, so these are
		// stripped.
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Throws JSONException if the input is not JSON, lacks "data", or has an empty array. Missing
	 * fields become empty strings, and a missing sex becomes 0. The bytes are decoded with the
	 * platform default charset.
	 */
	public static UserBean jsonToUserBean(byte[] data) throws JSONException {
		JSONObject jsonObject = new JSONObject(new String(data));
		JSONArray jsonArray = (JSONArray) jsonObject.get("data");
		JSONObject json = (JSONObject) jsonArray.get(0);
		UserBean userBean = new UserBean();
		userBean.setName(json.optString("name"));
		userBean.setRealName(json.optString("real_name"));
		userBean.setNickName(json.optString("nick_name"));
		userBean.setSex(json.optInt("sex"));
		userBean.setPhone(json.optString("phone"));
		userBean.setMobile(json.optString("mobile"));
		userBean.setEmail(json.optString("email"));
		userBean.setAddress(json.optString("address"));
		userBean.setPostcode(json.optString("postcode"));
		userBean.setImageIcon(json.optString("images"));
		userBean.setSessionId(json.optString("sessionId"));
		userBean.setIdentityNumber(json.optString("identity_number"));
		return userBean;
	}
}
