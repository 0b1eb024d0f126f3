package com.ixralin.xml;

import com.ixralin.bean.BaseDeviceBean;

import java.io.InputStream;

/**
 * Converts a BaseDeviceBean to and from its XML text form.
 */
public interface BaseDeviceObjectParser {
	public BaseDeviceBean parse(InputStream is) throws Exception;
	
	public String serialize(BaseDeviceBean object)throws Exception;	
}
