/*
 * Carries one device's identity, versions, type and state, and converts to and from XML through
 * SaxBaseDeviceObjectParser. stringToObject parses into a new object and copies it here with
 * initWithObject, while objectToString serializes this one. Both print and swallow any exception:
 * objectToString then returns an empty string, and stringToObject leaves the fields as they were.
 */
package com.ixralin.protocol.device;

import com.ixralin.base.FentaLiaConstants;
import com.ixralin.xml.SaxBaseDeviceObjectParser;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.HashMap;

public class BaseDeviceObject implements Serializable{

	private static final long serialVersionUID = -2574424860096082235L;

	public int idx;						//设备ID
	public int chn;						//设备通道
	
	public String devName;				//设备名称
	public String devSerial;			//设备序列号
	
	public String devVersion;			//设备出厂版本号
	public String proVersion;			//设备协议版本号
	public String sftVersion;			//设备软件版本号
	public String hdwVersion;			//设备硬件版本号
	public String devApcVer;			//设备APC版本号
	public String devBrand;				//设备品牌
	public String devModel;				//设备型号
	public String devParent;            //设备父id
	
	public int devType;					//设备类型
	public int devSubType;				//设备子类型
	public int devBelong;				//设备所属列表
	
	public int onLine;					//设备在线状态
	
	//设备其它扩展参数
	public HashMap<String, Object> devOthersParams;
	public String devRandom;			//设备随机码
	
	
	private SaxBaseDeviceObjectParser parser;
	
	public BaseDeviceObject(){
		
		// Starts empty, so a fresh object never has a null map.
		devOthersParams = new HashMap<String, Object>();
	}
	
	/**
	 * Copies only the fields declared here, so subclass fields such as a SmartDevice's address
	 * stay untouched. The map is shared, not copied, so both objects then see the same entries. It
	 * always returns BSDK_ERROR_SUCCESS.
	 */
	public int initWithObject(BaseDeviceObject object)
	{
		idx = object.idx;
		chn = object.chn;
			
		devType = object.devType;
		devSubType = object.devSubType;
		    
		onLine = object.onLine;
		devBelong = object.devBelong;
			
		devName = object.devName;
		devSerial = object.devSerial;
			
		devVersion = object.devVersion;
		// 协议版本号
		proVersion = object.proVersion;
		// 软件版本号
		sftVersion = object.sftVersion;
		// 硬件版本号
		hdwVersion = object.hdwVersion;
			
		devBrand = object.devBrand;
		devModel = object.devModel;
			
		devApcVer = object.devApcVer;
			
		devParent = object.devParent;
			
		// 设备其它属性字典
		devOthersParams = object.devOthersParams;
		// 设备随机码
		devRandom = object.devRandom;
					
		return FentaLiaConstants.BSDK_ERROR_SUCCESS;
	}
	
	public String objectToString(){
		String result = "";
		parser = new SaxBaseDeviceObjectParser();
		try{
			result = parser.serialize(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void stringToObject(String strXML){
		
		parser = new SaxBaseDeviceObjectParser();
		try{
			 // A null string, or a parse that yields null, ends in the catch below with nothing
			 // copied.
			 byte[] bXML = strXML.getBytes("UTF-8");
			 ByteArrayInputStream is = new ByteArrayInputStream(bXML); 
			 BaseDeviceObject device = parser.parse(is);
			 
			 //提取BaseDeviceObject对象数据
			 initWithObject(device);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
