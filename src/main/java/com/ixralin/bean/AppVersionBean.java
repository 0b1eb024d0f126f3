/*
 * There are no setters, so the fields keep 0 and null unless set by reflection.
 */
package com.ixralin.bean;

/**
 * The newest app version on the server and where to download it.
 */
public class AppVersionBean {

	private int verCode;
	private String downUrl;

	public int getVerCode() {
		return verCode;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
