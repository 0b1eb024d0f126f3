/*
 * Extends the base device fields with the network address and the appliances that hang under this
 * device.
 */
package com.ixralin.bean;

import com.ixralin.protocol.device.BaseDeviceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A device of the user's list, or one found while pairing, with its sub-devices.
 */
public class SmartDevice extends BaseDeviceObject {

	private static final long serialVersionUID = 6613725463021475542L;

	public String devIPAddress;			//设备IP地址
	public int devServicePort;			//设备服务端口
	/**
	 * Starts as an empty list, so new devices can be added to or looped over without a null check.
	 */
	public List<SmartAppliance> subDeviceList = new ArrayList<SmartAppliance>();
}
