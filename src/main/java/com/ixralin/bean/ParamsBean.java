/*
 * A mutable pair with plain setters; the byte array is stored and returned as it is, so later
 * changes to it show through.
 */
package com.ixralin.bean;

/**
 * A signed request: its URL and its body.
 */
public class ParamsBean {

	private String url;
	private byte[] datas;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getDatas() {
		return datas;
	}

	public void setDatas(byte[] datas) {
		this.datas = datas;
	}
}
