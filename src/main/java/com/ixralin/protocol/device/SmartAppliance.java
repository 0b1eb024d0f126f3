/*
 * Adds no fields or behaviour to BaseDeviceObject, only its own serialVersionUID.
 */
package com.ixralin.protocol.device;

/**
 * Base of the ProtocolSDK frame codecs: a device object whose fields the codec fills.
 */
public class SmartAppliance extends BaseDeviceObject {

	private static final long serialVersionUID = 5012462378160427617L;
}
