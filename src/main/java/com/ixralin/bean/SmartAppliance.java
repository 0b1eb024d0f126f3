/*
 * Adds nothing to the protocol SmartAppliance but its own serialVersionUID, giving this package
 * its own serializable type.
 */
package com.ixralin.bean;

/**
 * A sub-device (appliance) of a SmartDevice, as the device list reports it.
 */
public class SmartAppliance extends com.ixralin.protocol.device.SmartAppliance {

	private static final long serialVersionUID = -3188417930713466217L;
}
