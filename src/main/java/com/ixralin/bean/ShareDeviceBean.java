/*
 * Adds the share record's public, unchecked fields to everything SmartDevice holds; the start and
 * end dates stay plain strings.
 */
package com.ixralin.bean;

/**
 * A device that another user shares with this one.
 */
public class ShareDeviceBean extends SmartDevice {

	private static final long serialVersionUID = -1150722284410633052L;

	public String shareId;
	public String fromUser;
	public int shareType;
	public String startDate;
	public String endDate;
}
