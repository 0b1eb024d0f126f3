package com.ixralin.xml;

import com.ixralin.protocol.device.BaseDeviceObject;

import java.io.InputStream;

/**
 * Converts a BaseDeviceObject to and from its XML text form.
 */
public interface BaseDeviceObjectParser {
	public BaseDeviceObject parse(InputStream is) throws Exception;
	
	public String serialize(BaseDeviceObject object)throws Exception;	
}
