/*
 * The same share fields as ShareDeviceBean, without the device; all are public and unset by
 * default.
 */
package com.ixralin.bean;

/**
 * One share of the user's device to another user.
 */
public class ShareUserBean {

	public String shareId;
	public String toUser;
	public int shareType;
	public String startDate;
	public String endDate;
}
