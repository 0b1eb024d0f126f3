/*
 * Builds request XML. head writes the declaration, the request element with funName, and opens
 * <params. attr then appends one escaped attribute for each non-null value, and the callers close
 * with /></request>. writeXml returns the same text as UTF-8 bytes.
 */
package com.tool.Util;

import com.tool.bean.XMLBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * 生成请求 XML：
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;&lt;request funName="名称"&gt;&lt;params 键="值" .../&gt;&lt;/request&gt;
 * 值为 null 的参数不写。
 */
public class XMLProduct {
	/** 参数表打包成请求 XML 文本，值按 String.valueOf 写入 */
	public static String packageParamsData(String funName, Map<String, ?> params) {
		StringBuilder sb = head(funName);
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				attr(sb, e.getKey(), e.getValue());
			}
		}
		// ("login", {user="a&b"}) gives ...<request funName="login"><params
		// user="a&amp;b"/></request>; attribute order follows the map's iteration order.
		return sb.append("/></request>").toString();
	}
	
	/** 参数列表（可为 null）打包成请求 XML 的 UTF-8 字节 */
	public static byte[] writeXml(String funName, ArrayList<XMLBean> list) {
		StringBuilder sb = head(funName);
		if (list != null) {
			for (XMLBean bean : list) {
				attr(sb, bean.getKey(), bean.getValue());
			}
		}
		return sb.append("/></request>").toString().getBytes(StandardCharsets.UTF_8);
	}
	
	/** 修改设备名称的请求 */
	public static byte[] modifyDeviceNameXml(ArrayList<XMLBean> list) {
		return writeXml("modifyDeviceName", list);
	}
	
	private static StringBuilder head(String funName) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><request");
		attr(sb, "funName", funName);
		return sb.append("><params");
	}
	
	private static void attr(StringBuilder sb, String key, Object value) {
		// The same check also leaves out a null funName.
		if (value == null) {
			return;
		}
		// & is replaced first; otherwise the & inside &lt; would be escaped again. a<b becomes
		// a&lt;b. Keys are written unescaped.
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
		sb.append(' ').append(key).append("=\"").append(v).append('"');
	}
}
