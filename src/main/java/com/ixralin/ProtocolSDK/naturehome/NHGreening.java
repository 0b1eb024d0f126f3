/*
 * Holds a device's schedule settings and environment readings as public int fields and converts
 * them to and from frames through one DeviceFrameHead, built with brand and device type constants
 * from PubEnumDefine. packageQueryData sends a one-byte query, and packageControlData writes the
 * 20 settable fields in a fixed order. parseData lets the head validate a reply, then copies its
 * payload into both the settings and the status fields. The payload length picks the layout, 29
 * bytes for the form without new-wind run time and 31 bytes for the one with it, and the choice is
 * kept in the inherited devSubType. fengSuTiaoJie holds -1 in memory for a raw 0 byte, and packing
 * maps it back to 0.
 */
package com.ixralin.ProtocolSDK.naturehome;

import com.ixralin.ProtocolSDK.BaseDeviceInterface;
import com.ixralin.ProtocolSDK.DeviceFrameHead;
import com.ixralin.ProtocolSDK.PubEnumDefine;
import com.ixralin.ProtocolSDK.Result;
import com.ixralin.protocol.device.BaseDeviceObject;
import com.ixralin.protocol.device.SmartAppliance;

/**
 * 生态魔方 控制器
 * 
 * @ClassName:NHGreening
 */
public class NHGreening extends SmartAppliance implements BaseDeviceInterface {

	private static final long serialVersionUID = -4558929662168142262L;
	
	public int reserve0;				///<保留
    public int power;  					///<电源开关
    public int onHours;  				///<绿植上电时间 小时
    public int onMinutes;  				///<绿植上电时间 分钟
	public int waterHours;  			///<喷水起始时间 小时
	public int waterMinutes;  			///<喷水起始时间 分钟
	public int waterIntervalDays;  		///<喷水间隔天数
	public int shaJunHours;				///<杀菌起始时间 小时
	public int shaJunMinutes;			///<杀菌起始时间 分钟
	public int shaJunIntervalDays;		///<杀菌间隔天数
	public int buGuangHours;			///<补光起始时间 小时
	public int buGuangMinutes;			///<补光起始时间 分钟
	public int tempRun;					///<控温设置
	public int shouDongBuGuang;			///<补光时间
	public int fengSuTiaoJie;			///<风速调节
	public int resetEBoard;				///<E版复位
	public int lvXinTiShiReset;			///<滤芯更换
	public int newWindRunHours;			///<新风运行时间(h)
	public int newWindRunMinutes;		///<新风运行时间(Min)
	public int reserve19;				///<保留
	
	public int nowEnvTemperature;		///<当前环境温度
	public int nowEnvWetness;			///<当前环境湿度
    public int pm2_5;					///<PM2.5
	public int airQuality;				///<空气质量
	public int lvStatusAlert;			///<滤芯状态
	public int waterStatus;				///<喷水状态
	public int shaJunStatus;			///<杀菌状态
	public int buGuangStatus;			///<补光状态
	public int jiaShiStatus;			///<加湿状态
	public int newWindStatus;			///<新风状态
	public int fengSuStatus;			///<风速状态
	public int anionStatus;				///<阴离子状态
	int warningLength;
	int[] warning = new int[200];
	
	/**
	 * The two reply payload lengths; parseData accepts exactly these two and rejects any other
	 * length, shorter or longer.
	 */
	final byte msgContentOfQueryLenOld = 29;
	final byte msgContentOfQueryLenNew = 31;
	DeviceFrameHead head;
	
	
	/**
	 * 初始化
	 */
	public NHGreening() {
		super();
		head = new DeviceFrameHead(PubEnumDefine.emBrandID.BRANDID_FengYunJing.getIntValue(), PubEnumDefine.emDeviceType.DEVICETYPE_GreenControl.getIntValue());
		// -1 marks the layout as unknown until a parsed reply sets it to 0 (29 bytes) or 1 (31
		// bytes).
		devSubType = -1;
	}

	/**
	 * 打包查询命令
	 * @return byte[]命令数组
	 */
	public byte[] packageQueryData(){
		// A single zero byte; the query message type alone asks for status.
		byte[] userDatBuf = new byte[1];
		userDatBuf[0] = 0;
		return head.addFrame(userDatBuf ,PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue());
	}
	
	public byte[] packageControlData(){
    	// One byte per settable field, from reserve0 through reserve19, each truncated to its low
    	// 8 bits.
    	byte[] userDatBuf = new byte[20];
    	int uPosition = 0;
		
    	userDatBuf[uPosition++] = (byte)reserve0;
    	userDatBuf[uPosition++] = (byte)power;
    	userDatBuf[uPosition++] = (byte)onHours;
    	userDatBuf[uPosition++] = (byte)onMinutes;
    	userDatBuf[uPosition++] = (byte)waterHours;
    	userDatBuf[uPosition++] = (byte)waterMinutes;
    	userDatBuf[uPosition++] = (byte)waterIntervalDays;
    	userDatBuf[uPosition++] = (byte)shaJunHours;
    	userDatBuf[uPosition++] = (byte)shaJunMinutes;
    	userDatBuf[uPosition++] = (byte)shaJunIntervalDays;
    	userDatBuf[uPosition++] = (byte)buGuangHours;
    	userDatBuf[uPosition++] = (byte)buGuangMinutes;
    	userDatBuf[uPosition++] = (byte)tempRun;
    	userDatBuf[uPosition++] = (byte)shouDongBuGuang;
    	// -1 is the in-memory form parseData gives a raw 0, so it goes out as 0 again; any other
    	// value is sent as is.
    	if(fengSuTiaoJie == -1){
    		userDatBuf[uPosition++] = 0;
    	}else{
    		userDatBuf[uPosition++] = (byte)fengSuTiaoJie;
    	}
    	userDatBuf[uPosition++] = (byte)resetEBoard;
    	userDatBuf[uPosition++] = (byte)lvXinTiShiReset;
    	// These two bytes are always sent, even when a 29-byte reply never filled them, in which
    	// case they carry the last assigned value (0 if none).
    	userDatBuf[uPosition++] = (byte)newWindRunHours;
    	userDatBuf[uPosition++] = (byte)newWindRunMinutes;
    	userDatBuf[uPosition++] = (byte)reserve19;
    	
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
		// returns 0 and changes nothing.
		if ((res.ret != 0)||(res.content == null))
			return res.ret;
		int[] content = res.content;
		
		// Control and query replies share one layout, so either type is parsed.
		if( (head.mainMsgType != PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue())
		&&
		(head.mainMsgType != PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue()))
			return PubEnumDefine.emRetCode.CONTROLLER_MsgTypErr.getIntValue(); 

		// Length selects the layout: 29 sets devSubType to 0 and 31 sets it to 1, while a 30-byte
		// payload returns CONTROLLER_BytesBufDatLost3 and leaves devSubType and all fields
		// unchanged.
		if(content.length == msgContentOfQueryLenOld)
			devSubType = 0;
		else if(content.length == msgContentOfQueryLenNew)
			devSubType = 1;
		else
			return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			
		
		int ix = 0;
		
    	// Offsets 0-13 echo the settings in the same order packageControlData writes them.
    	reserve0 = content[ix++];
    	power = content[ix++];
    	onHours = content[ix++];
    	onMinutes = content[ix++];
    	waterHours = content[ix++];
    	waterMinutes = content[ix++];
    	waterIntervalDays = content[ix++];
    	shaJunHours = content[ix++];
    	shaJunMinutes = content[ix++];
    	shaJunIntervalDays = content[ix++];
    	buGuangHours = content[ix++];
    	buGuangMinutes = content[ix++];
    	tempRun = content[ix++];
    	shouDongBuGuang = content[ix++];
    	// A raw 0 at offset 14 is stored as -1; other values are kept, so 2 stays 2.
    	if(content[ix] == 0)
    		fengSuTiaoJie = content[ix++] - 1;
    	else
    		fengSuTiaoJie = content[ix++];
    	nowEnvTemperature = content[ix++];
    	// Above 150 the byte is read as signed, so 246 becomes -10.
    	if(nowEnvTemperature>150)
    		nowEnvTemperature = nowEnvTemperature - 256;
    	nowEnvWetness = content[ix++];
    	// Java evaluates the left operand first, so offset 17 is the high byte and offset 18 the
    	// low one: 0x01, 0x2C give 300.
    	pm2_5 = ((content[ix++] &0xFF) << 8) + (content[ix++] & 0xFF);
    	airQuality = content[ix++];
		lvStatusAlert = content[ix++];
		waterStatus = content[ix++];
		shaJunStatus = content[ix++];
		buGuangStatus = content[ix++];
		jiaShiStatus = content[ix++];
		newWindStatus = content[ix++];
		fengSuStatus = content[ix++];
		anionStatus = content[ix++];
		// Only the 31-byte layout carries new-wind run time at offsets 28-29; with 29 bytes these
		// fields keep their previous values.
		if(devSubType == 1){
			newWindRunHours = content[ix++];
			newWindRunMinutes = content[ix++];
		}
    	// reserve19 is the last byte: offset 28 in the 29-byte layout, 30 in the 31-byte one.
    	reserve19 = content[ix++];
        
		return ret;
	}
	
	@Override
	public int initWithObject(BaseDeviceObject device) {
		// Only the base class setup runs, and the result is always 0.
		super.initWithObject(device);
		return 0;
	}

}
