/*
 * Holds one request parameter's key and value for XMLProduct.writeXml, which skips the parameter
 * when the value is null.
 */
package com.tool.bean;

/**
 * 请求 XML 的一个参数（键、值）
 */
public class XMLBean {
	private String key;
	
	private String value;
	
	public XMLBean(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
}
