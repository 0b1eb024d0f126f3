/*
 * Holds a water unit's settings and status as public int fields and converts them to and from
 * protocol frames through one DeviceFrameHead, built with brand and device type constants from
 * PubEnumDefine. packageQueryData and packageControlData fill a payload and let the head wrap it
 * with a message type. parseData lets the head check and strip a reply, then copies a 24-byte
 * payload into the status fields. Control frames carry only power, heating, the TDS alarm limits
 * and the reserve bytes, while replies fill the other readings as well.
 */
package com.ixralin.ProtocolSDK.maste;

import com.ixralin.ProtocolSDK.BaseDeviceInterface;
import com.ixralin.ProtocolSDK.DeviceFrameHead;
import com.ixralin.ProtocolSDK.PubEnumDefine;
import com.ixralin.ProtocolSDK.Result;
import com.ixralin.protocol.device.BaseDeviceObject;
import com.ixralin.protocol.device.SmartAppliance;

/**
 * 厨房水机控制器
 * @ClassName:MSTWaterPurifying
 */

public class MSTWaterPurifying extends SmartAppliance implements BaseDeviceInterface{

	private static final long serialVersionUID = 8064495522719540925L;
	
	public int reserve1;
	public int power;
	public int heatEnable;
	public int inputWaterTDS;
	public int outputWaterStatus;
	public int outputWaterFlow;
	public int coldWaterTemp;
	public int hotWaterTemp;
	public int waterShortageAlarm;
	public int outflowKeyLargeLeak;
	public int outflowKeyWaveLeak;
	public int outflowKeyLittleLeak;
	public int leakDetectionPlateLeak;
	public int tooColdProtected;
	public int tooHotProtected;
	public int hotSensorShortCircuit;
	public int hotSensorOpenCircuit;
	public int coldSensorShortCircuit;
	public int coldSensorOpenCircuit;
	public int TDSAlarmLowValue;
	public int TDSAlarmHighValue;
	public int reserve2;
	/**
	 * Sent as the 14 trailing bytes of the control payload, one byte per element, with only the
	 * low 8 bits kept.
	 */
	public int[] reserve = new int[14];

	
	/**
	 * Minimum payload length parseData accepts: the fields occupy offsets 0 through 23, so a
	 * shorter payload is rejected before any read.
	 */
	final byte msgContentOfQueryLen = 24;
	DeviceFrameHead head;
	
	/**
	 * 初始化
	 */
	public MSTWaterPurifying() {
		super();
		// One head serves every frame this object builds or parses, and parseData reads its
		// mainMsgType after parseHead fills it.
		head = new DeviceFrameHead(PubEnumDefine.emBrandID.BRANDID_Maste.getIntValue(), PubEnumDefine.emDeviceType.DEVICETYPE_GuanXianJi.getIntValue());
	}

	/**
	 * 打包查询命令
	 * @return byte[]命令数组
	 */
	public byte[] packageQueryData(){
		// The query payload is a single zero byte, so only the message type tells it apart from a
		// control frame.
		byte[] userDatBuf = new byte[1];
		userDatBuf[0] = 0;
		return head.addFrame(userDatBuf ,PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue());
	}
	
	/**
	 * 打包控制命令
	 * @return byte[]命令数组
	 */
	public byte[] packageControlData(){
    	// 7 fixed bytes plus 14 reserve bytes gives a 21-byte payload.
    	byte[] userDatBuf = new byte[7+reserve.length];
    	int uPosition = 0;
		
    	userDatBuf[uPosition++] = (byte)reserve1;
		userDatBuf[uPosition++] = (byte)power;
		userDatBuf[uPosition++] = (byte)heatEnable;
		// The 16-bit TDS limits go low byte first, so 300 (0x012C) is written as 0x2C, 0x01, and
		// any bits above 16 are dropped.
		userDatBuf[uPosition++] = (byte)TDSAlarmLowValue;
		userDatBuf[uPosition++] = (byte)(TDSAlarmLowValue >> 8);
		userDatBuf[uPosition++] = (byte)TDSAlarmHighValue;
		userDatBuf[uPosition++] = (byte)(TDSAlarmHighValue >> 8);
		for(int i = 0; i < reserve.length; i++)
			userDatBuf[uPosition++] = (byte)reserve[i];
		return head.addFrame(userDatBuf ,PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue());
	}
	
	/**
	 * 解析报文
	 * @return 0成功，其它为错误码
	 */
	public int parseData(byte[] data){
		int ret = 0;
		Result res = head.parseHead(data);
		// A nonzero head code is passed back unchanged; with code 0 but no content the method
		// returns 0 and leaves every field as it was.
		if ((res.ret != 0)||(res.content == null))
			return res.ret;
		int[] content = res.content;
		
		// Control and query replies share one status layout, so either type is parsed.
		if( (head.mainMsgType != PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue())
		&&
		(head.mainMsgType != PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue()))
			return PubEnumDefine.emRetCode.CONTROLLER_MsgTypErr.getIntValue(); 

		if(content.length < msgContentOfQueryLen) 
			return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
		int ix = 0;
		
		reserve1 = content[ix++];
        power = content[ix++];
        heatEnable = content[ix++];
        // 双字节值低字节在前
		inputWaterTDS = ((content[ix+1] &0xFF) << 8) + (content[ix] & 0xFF);
		ix += 2;
        outputWaterStatus = content[ix++];
        outputWaterFlow = ((content[ix+1] &0xFF) << 8) +(content[ix] & 0xFF);
        ix += 2;
        coldWaterTemp = content[ix++];
        // Temperatures are single bytes read as signed only when above 150, so 251 becomes -5
        // while 150 stays 150.
        if(coldWaterTemp>150)
        	coldWaterTemp = coldWaterTemp - 256;
        hotWaterTemp = content[ix++];
        if(hotWaterTemp>150)
        	hotWaterTemp = hotWaterTemp - 256;
        waterShortageAlarm = content[ix++];
        leakDetectionPlateLeak = content[ix++];
        // Offset 12 packs three flags into bits 0-2; for example 0x05 sets the little and large
        // leak flags to 1 and the wave leak flag to 0.
        outflowKeyLittleLeak = (content[ix] & 0x01) != 0 ? 1 : 0;
        outflowKeyWaveLeak = (content[ix] & 0x02) != 0 ? 1 : 0;
        outflowKeyLargeLeak = (content[ix++] & 0x04) != 0 ? 1 : 0;
        tooColdProtected = content[ix++];
        tooHotProtected = content[ix++];
        hotSensorShortCircuit = content[ix++];
        hotSensorOpenCircuit = content[ix++];
        coldSensorShortCircuit = content[ix++];
        coldSensorOpenCircuit = content[ix++];
        // Alarm limits at offsets 19-22 use the same low-byte-first order as packageControlData,
        // so a parsed value can be sent back unchanged.
        TDSAlarmLowValue = ((content[ix+1] &0xFF) << 8) +(content[ix] & 0xFF);
        ix += 2;
        TDSAlarmHighValue = ((content[ix+1] &0xFF) << 8) + (content[ix] & 0xFF);
        ix += 2;
        // Offset 23 is the last of the 24 required bytes; any longer content is ignored.
        reserve2 = content[ix++];
        
		return ret;
	}

	@Override
	public int initWithObject(BaseDeviceObject device) {
		// Only the base class setup runs, and the result is always 0.
		super.initWithObject(device);
		return 0;
	}
	
}
