/*
 * Holds the values that identify a device command: brand ID, device type, frame and device
 * protocol versions, model number and name, main and sub message types, and a reserved value. It
 * only stores them: the constructor seeds defaults from PubEnumDefine, and every field has a plain
 * getter and setter with no validation.
 */
package com.ixralin.ProtocolSDK;

import java.io.Serializable;

/**
 * 转换设备辅助类，根据此类可转换相应设备的控制命令
 * 
 */
public class ConvertInfo implements Serializable 
{
	/**
	 * Fixed value, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -1521593746189517340L;
	/**
	 * The fields are package-private, so any class in com.ixralin.ProtocolSDK can read or write
	 * them directly without going through the accessors.
	 */
	int BrandID;
	/**
	 *  设备类型 见 emDeviceType
	 */
	int DeviceType;
	/**
	 * 表示帧报头版本号（IOT-BOX协议版本号），不同的版本号对应不同的帧结构
	 */
	int FrameProVer;
	/**
	 * 表示设备协议版本号
	 */
	int DeviceProVer;
	/**
	 *  型号码 对于同一品牌的生活家电，0表示标准版本
	 */
	int DeviceModelId;
	/**
	 *  型号名称 
	 */
	String DeviceModelStr;
	/**
	 *  主消息类型 
	 */
	int MainMsgType;
	/**
	 * 子消息类型 
	 */
	int SubMsgType;
	/**
	 *  预留 目前版本中，填0   
	 */
	int Reserved;
	
	/**
	 * 构造函数，缺省数据
	 */
	public ConvertInfo() 
	{
		// Brand and device type default to emBrandID and emDeviceType constants; a caller that
		// targets another device must overwrite both.
		BrandID        = PubEnumDefine.emBrandID.BRANDID_SunRain.getIntValue();
		DeviceType     = PubEnumDefine.emDeviceType.DEVICETYPE_WaterPurifier.getIntValue();
		FrameProVer    = 0;
		DeviceProVer   = 0;
		DeviceModelId  =  0;
		// Starts empty rather than null, so getDeviceModelStr returns null only after null has
		// been set.
		DeviceModelStr = "";
		// The main message type defaults to device control, while the sub type and reserved value
		// start at 0.
		MainMsgType    = PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue();
		SubMsgType     = 0;
		Reserved       = 0;
	}
	/**
	 * @return the brandID
	 */
	public int getBrandID() {
		return BrandID;
	}
	/**
	 * @param brandID the brandID to set
	 */
	public void setBrandID(int brandID) {
		BrandID = brandID;
	}
	/**
	 * @return the deviceType
	 */
	public int getDeviceType() {
		return DeviceType;
	}
	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}
	/**
	 * @return the frameProVer
	 */
	public int getFrameProVer() 
	{
		return FrameProVer;
	}
	/**
	 * @param frameProVer the frameProVer to set
	 */
	public void setFrameProVer(int frameProVer) 
	{
		FrameProVer = frameProVer;
	}
	/**
	 * @return the deviceProVer
	 */
	public int getDeviceProVer() 
	{
		return DeviceProVer;
	}
	/**
	 * @param deviceProVer the deviceProVer to set
	 */
	public void setDeviceProVer(int deviceProVer) 
	{
		DeviceProVer = deviceProVer;
	}
	/**
	 * @return the deviceModelId
	 */
	public int getDeviceModelId() 
	{
		return DeviceModelId;
	}
	/**
	 * @param deviceModelId the deviceModelId to set
	 */
	public void setDeviceModelId(int deviceModelId) 
	{
		DeviceModelId = deviceModelId;
	}
	/**
	 * @return the deviceModelStr
	 */
	public String getDeviceModelStr() 
	{
		return DeviceModelStr;
	}
	/**
	 * @param deviceModelStr the deviceModelStr to set
	 */
	public void setDeviceModelStr(String deviceModelStr) 
	{
		DeviceModelStr = deviceModelStr;
	}
	/**
	 * @return the mainMsgType
	 */
	public int getMainMsgType() 
	{
		return MainMsgType;
	}
	/**
	 * @param mainMsgType the mainMsgType to set
	 */
	public void setMainMsgType(int mainMsgType) 
	{
		MainMsgType = mainMsgType;
	}
	/**
	 * @return the subMsgType
	 */
	public int getSubMsgType() 
	{
		return SubMsgType;
	}
	/**
	 * @param subMsgType the subMsgType to set
	 */
	public void setSubMsgType(int subMsgType) 
	{
		SubMsgType = subMsgType;
	}
	/**
	 * @return the reserved
	 */
	public int getReserved() 
	{
		return Reserved;
	}
	/**
	 * @param reserved the reserved to set
	 */
	public void setReserved(int reserved) 
	{
		Reserved = reserved;
	}
	
	
}
