/*
 * Builds and parses the framed packets exchanged with devices. addFrame wraps a payload in a
 * 10-byte header plus one checksum byte, using the brand ID and device type fixed at construction.
 * parseHead does the reverse: it runs the CommonCode checks against those same two values and
 * returns the payload in a Result. Both directions overwrite the length and mainMsgType fields, so
 * an instance shared across threads has those fields changed by either call.
 */
package com.ixralin.ProtocolSDK;

import java.io.Serializable;

/**
 * 本类为设备通用帧头结构体类定义
 * 
 *
 */
public class DeviceFrameHead implements Serializable 
{	
	private static final long serialVersionUID = 5143862461186615755L;
	/**
	 * 帧头部分，同步取值0xAA
	 */
	public int synHead;
	/**
	 *  帧长度，从帧头同步至校验码末尾字节  长度低8位
	 */
	public int frameLenLow;
	/**
	 *  设备类型   见 emDeviceType
	 */
	public int deviceType;
	/**
	 *  预留字节 
	 */
	public int reserved3;
	/**
	 * 帧长度，从帧头同步至校验码末尾字节  长度高8位
	 */
	public int frameLenHigh;
	/**
	 *  品牌代码   见 emBrandID
	 */
	public int brandID;
	/**
	 *  表示帧报头版本号（IOT-BOX协议版本号），不同的版本号对应不同的帧结构    
	 */
	public int frameProVer;
	/**
	 * 表示设备协议版本号
	 */
	public int deviceProVer;
	/**
	 *  主消息类型 
	 */
	public int mainMsgType;
	/**
	 *  保存帧内容指针，通常是子消息类型 
	 */
	public int[]  pMsgContent;
	/**
	 * 校验码
	 */
	public int chkSum;
	/**
	 *  帧头长度 */
	private final byte headLen = 11;
	
	/**
	 * 构造函数，缺省数据
	 */
	public DeviceFrameHead(int brandID,int deviceType) 
	{
		synHead = 0xAA;
		this.brandID = brandID;
		this.deviceType = deviceType;
		reserved3 = 0;
		frameLenHigh = 0;
    	frameProVer  = 0;
    	deviceProVer = 0;
	}
	
	/**
	 * 增加帧头和校验等信息
	 * @param data  待处理的数据
	 * @param mainMsgType 设备消息主类型
	 * @return 组装好的数据
	 */
	public byte[] addFrame(byte[] data, int mainMsgType)
	{
		// headLen is 11 because bytes 0..9 hold the header and the last byte holds the checksum.
		int frameLen = headLen;
		
		this.mainMsgType = mainMsgType;
		
    	if(data != null)
    	{
            frameLen += data.length;
    	}
        byte[] packageData = new byte[frameLen];

        // The length field leaves out the checksum byte: a 3-byte payload gives a 14-byte packet
        // whose length is 13 (low 13, high 0).
        frameLenLow = (frameLen-1) & 0xff;
        frameLenHigh = (frameLen-1)>>8;
        
    	// start build pkg,帧头
        copyFrameHead(packageData);
        
        if(data != null)
        {
        	// The payload starts right after the main message type, which sits at offset 9.
        	System.arraycopy(data, 0, packageData, 10, data.length);
        }
        // Sums bytes 1 through length-2, that is everything after the sync byte and before the
        // checksum, so that checkSum on the receiving side gets the same value.
        packageData[packageData.length-1] = Utilities.makeSum(packageData, 1, packageData.length - 2);
	    
	   	return packageData;
	}
	/**
	 * 增加帧头和校验等信息
	 * @param data  待处理的数据
	 * @param dataLen 需要处理的数据长度
	 * @param mainMsgType 设备消息主类型
	 * @return 组装好的数据
	 */
	public byte[] addFrame(byte[] data,int dataLen,int mainMsgType)
	{
		byte[] result;
		
		// A smaller dataLen truncates the payload, and a dataLen larger than data.length makes
		// arraycopy throw.
		if(data.length != dataLen)
		{
			byte[] temp = new byte[dataLen];
			System.arraycopy(data, 0, temp, 0, dataLen);
			result = addFrame(temp, mainMsgType);
		}
		else
		{
			result = addFrame(data, mainMsgType);
		}
		
		return result;
	}
	
    /**
    	 * 帧头拷贝
    	 * @param des 帧头存储信息
    	 */
    	private void copyFrameHead(byte[] des)
    	{
        	des[0] = (byte) synHead;
        	des[1] = (byte) frameLenLow;
        	// Only the low byte of deviceType is written; brandID goes out low byte first at
        	// offsets 5 and 6.
        	des[2] = (byte) deviceType;
        	des[3] = (byte) reserved3;
        	des[4] = (byte) frameLenHigh;
        	des[5] = (byte) brandID;
        	des[6] = (byte) (brandID>>8);
        	des[7] = (byte) frameProVer;
        	des[8] = (byte) deviceProVer;
        	des[9] = (byte) mainMsgType;
    	}
	
	/**
	 * 分析帧头
	 * @param data  待解析的数据
	 * @return 返回解析结果(返回码及帧内容)
	 */
	public Result parseHead(byte[] data)
	{
		Result ret = new Result();
		
    		if(data == null)
    		{
    			ret.ret = PubEnumDefine.emRetCode.CONTROLLER_BytesBufErr.getIntValue();
    			return ret;
    		} 
  
    		// The bytes are converted to unsigned values so that comparing with 0xAA and the
    		// length arithmetic see 0..255.
    		int[] intBuf = Utilities.byteArray2IntArray(data);
  		
    		/* 查找帧头 */
    		if((ret.ret= CommonCode.findSyncHead(intBuf)) != 0)
    		{
    			return ret;
    		}
    		
    		// 非数据长度检查,包信息检测
    		if((intBuf[1] + (intBuf[4]<<8)) < headLen)
    		{
    			ret.ret = PubEnumDefine.emRetCode.CONTROLLER_BytesBufErr.getIntValue();
    			return ret;
    		}
    		
    		// Brand and type are compared with the values given to the constructor.
    		if((ret.ret = CommonCode.checkBrandIdAndDeviceType(intBuf,brandID,deviceType)) != 0)
    		{
    			return ret;
    		}
    	
    		// 长度检查
    		if((intBuf[1] + (intBuf[4]<<8) + 1) > intBuf.length)
    		{
    			ret.ret = PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost2.getIntValue();
    			return ret;
    		}
    		else
    		{
    			// 记录帧长度并验证校验码
    			frameLenHigh = intBuf[4];
    			frameLenLow = intBuf[1];
    			if((ret.ret = CommonCode.checkSum(intBuf)) != 0)
    			{
    				return ret;
    			}
    		}
    			
    		// Offset 9 holds the main message type, and the content copied below starts right
    		// after it.
    		mainMsgType = intBuf[9];
    		if((ret.ret = CommonCode.checkMsgType(mainMsgType)) != 0)
    		{
    			return ret;
    		}
      	
    		// The content stays null when the input has no bytes beyond the header length.
    		int[] tempDatas = null;
    		if(data.length > headLen)
    		{
    			// The content length is the length field plus one minus headLen, which is the
    			// payload size; a length of 13 yields 3 bytes copied from offset 10.
    			tempDatas = new int[intBuf[1] + (intBuf[4]<<8) + 1 - headLen];
    			System.arraycopy(intBuf, 10, tempDatas, 0, tempDatas.length);
    		}
    		ret.ret = 0;
    		ret.content = tempDatas;
        	return ret;
    	}
}
