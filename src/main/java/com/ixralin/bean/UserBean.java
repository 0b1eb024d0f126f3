/*
 * Getters and setters do not match. Getters cover the id, session keys, mobile and email, while
 * setters cover the profile and sessionId. As a result, id, sessionKey and dataKey get values only
 * by reflection.
 */
package com.ixralin.bean;

/**
 * The user's account: profile, and the session keys that a login hands out.
 */
public class UserBean {

	private int id;
	private String username;
	private String realName;
	private String nickName;
	/**
	 * A plain int; setSex takes any value without a range check.
	 */
	private int sex;
	private String phone;
	private String mobile;
	private String email;
	private String address;
	private String postcode;
	private String imageIcon;
	private String identityNumber;
	private String sessionId;
	private String sessionKey;
	private String dataKey;

	public int getId() {
		return id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getDataKey() {
		return dataKey;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Writes username; there is no getter for it here.
	 */
	public void setName(String username) {
		this.username = username;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	/**
	 * Sets only sessionId; sessionKey and dataKey stay as they were.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}
}
