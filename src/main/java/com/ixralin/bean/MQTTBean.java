/*
 * Like the other beans it has no setters, so an unfilled value stays null; serverAddr keeps host
 * and port in one string.
 */
package com.ixralin.bean;

/**
 * The MQTT broker (host:port) and the account the push channel logs in with.
 */
public class MQTTBean {

	private String serverAddr;
	private String token;
	private String user;
	private String pwd;

	public String getServerAddr() {
		return serverAddr;
	}

	public String getToken() {
		return token;
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}
}
