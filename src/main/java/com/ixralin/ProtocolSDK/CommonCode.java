/*
 * Validates a received protocol frame one check at a time: it finds the 0xAA sync byte, matches
 * the brand ID and device type, verifies the trailing checksum and accepts only known main message
 * types. Each check takes the frame as an int array of unsigned byte values and returns 0 on
 * success or an emRetCode value on failure. DeviceFrameHead.parseHead runs them in exactly that
 * order. The layout assumed throughout puts the length low byte at offset 1, the device type at 2,
 * the length high byte at 4, the brand ID little-endian at 5 and 6, and the checksum at the index
 * equal to the length field.
 */
package com.ixralin.ProtocolSDK;

/**
 * 
 * 通用类，主要实现与设备底层无关的通用功能
 */
public class CommonCode 
{	
//########################################################################################################################################//
    /** 蓝牙插座类设备的大包结构 */
    public static final int largestPkgLenForSmartSocket = 4096;
//########################################################################################################################################//	
	
//########################################################################################################################################//
   /**
     * 查找帧头，并把帧头移到数据起始位置
     * @param data 待搜索数据
     * @return 0为正确,其他情况请参照emRetCode的值的定义
     */
    public static int findSyncHead(int[] data)
    {
    	int i = 0;
    
        // Values are expected in 0..255, and the & 0xFF mask still tolerates sign-extended ones.
        for(i = 0; i < data.length ; i++)
        {
            if((0xAA) == (data[i]&0xFF))
                break;
        }
        if(data.length <= i)
        {
            return PubEnumDefine.emRetCode.CONTROLLER_SyncHeadErr.getIntValue();
        }
        else
        {	
	        /* 去掉包头之前的数据 */
	        System.arraycopy(data, i, data, 0, data.length-i);
        }
        // The shift is in place, so the caller's array now starts at the sync byte while its tail
        // keeps stale values; i still counts the discarded bytes, so data.length - i is the number
        // of bytes from the sync byte on.
        if(data.length - i < 5)
        {
            return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost1.getIntValue();
        }
        // The length runs from the sync byte up to the checksum and leaves the checksum out, so a
        // whole frame needs frameLen + 1 bytes; low 13 and high 0 need 14 bytes.
        int frameLen = data[1] + (data[4] << 8);
        if(data.length - i < frameLen + 1)
        {
            return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost1.getIntValue();
        }
       
        return 0;

    }
    /**
     * 检查BrandId和设备类型，是否有效
     * @param data 源数据头指针
     * @param targetBrandId 期望的BrandId
     * @param targetDeviceType 期望的设备类型
     * @return 0为正确,其他情况请参照emRetCode的值的定义
     */
    public static  int checkBrandIdAndDeviceType(int[] data,int targetBrandId,int targetDeviceType)
    {
    	if(data == null || data.length < 7)
    	{
    		return PubEnumDefine.emRetCode.CONTROLLER_BytesBufErr.getIntValue();
    	}
    	// Little-endian: bytes 0x34 and 0x12 at offsets 5 and 6 give 0x1234.
    	int brandId = (data[6]<<8) + data[5];
    	
    	// A frame carrying the broadcast brand ID passes whatever brand is expected.
    	if(targetBrandId == brandId || PubEnumDefine.emBrandID.BRANDID_BroadCast.getIntValue() == brandId)
    	{
    		;
    	}
    	else
    	{
    		return PubEnumDefine.emRetCode.CONTROLLER_BrandIdUnknow.getIntValue();
    	}
    	
    	int deviceType = data[2];
    	// A targetDeviceType of -1 accepts any device type, and the broadcast device types are
    	// accepted for any target.
    	if(-1==targetDeviceType
    	   || deviceType == targetDeviceType
    	   || (deviceType == PubEnumDefine.emDeviceType.DEVICETYPE_BroadCast1.getIntValue()
    	   	   || deviceType == PubEnumDefine.emDeviceType.DEVICETYPE_BroadCast2.getIntValue()))
    	{
    		return 0;
    	}
    	else
    	{
    		return PubEnumDefine.emRetCode.CONTROLLER_DeviceTypeUnknow.getIntValue();
    	}
    }
    /**
     * 检查校验和
     * @param data 源数据头指针
     * @return 0为正确,其他情况请参照emRetCode的值的定义
     */
    public static int checkSum(int[] data)
    {	
    	int ret;
    	
    	if(data == null || data.length < 5)
    	{
    		return PubEnumDefine.emRetCode.CONTROLLER_BytesBufErr.getIntValue();
    	}
    	
    	int frameLen = data[1] + (data[4]<<8);
    	
    	// The checksum is read from data[frameLen], so that index must exist; a zero or negative
    	// length is rejected as well.
    	if(frameLen < 1 || frameLen >= data.length)
    	{
    		return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost1.getIntValue();
    	}
    	
    	// the last byte is check sum
    	ret = Utilities.makeSum(data, 1, frameLen-1);
    	
    	// makeSum returns the negated sum of bytes 1..frameLen-1 and the mask keeps its low byte;
    	// bytes summing to 0x113 must be followed by 0xED.
    	if((ret & 0xff) != data[frameLen])
    	{
    		return PubEnumDefine.emRetCode.CONTROLLER_CkSumErr.getIntValue();
    	}
    	
    	return 0;
    }
    /**
     * 检查消息类型是否合法
     * @param mainMsgType 消息类型信息
     * @return 0为正确,其他情况请参照emRetCode的值的定义
     */
    public static int checkMsgType(int mainMsgType)
    {
    	// This is a linear scan over every emMessageType, so adding a constant there makes that
    	// type valid here.
    	PubEnumDefine.emMessageType[] type = PubEnumDefine.emMessageType.values();
    	for(PubEnumDefine.emMessageType m:type)
    	{
    		if(m.getIntValue() == mainMsgType)	
    		{
    			return 0;
    		}
    	}
    	
    	return PubEnumDefine.emRetCode.CONTROLLER_MsgTypUnknown.getIntValue();
    }
    
//########################################################################################################################################//	
}
