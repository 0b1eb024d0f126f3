/*
 * Builds query and control frames for the smart-sleep bed and its plugin, and decodes replies back
 * into the public fields. The caller sets subMsgType and the fields that sub-command needs, then
 * calls packageQueryData or packageControlData. Each of those sets the shared DeviceFrameHead's
 * device type and version before framing the payload. parseData runs head.parseHead first and then
 * branches on the first content value together with head.mainMsgType. Parsing overwrites
 * subMsgType, so a later packaging call uses the parsed sub-command unless the caller sets it
 * again.
 */
package com.ixralin.ProtocolSDK.smartsleep;

import android.util.Log;

import com.ixralin.ProtocolSDK.BaseDeviceInterface;
import com.ixralin.ProtocolSDK.CommonCode;
import com.ixralin.ProtocolSDK.DeviceFrameHead;
import com.ixralin.ProtocolSDK.PubEnumDefine.emBrandID;
import com.ixralin.ProtocolSDK.PubEnumDefine.emDeviceType;
import com.ixralin.ProtocolSDK.PubEnumDefine.emMessageType;
import com.ixralin.ProtocolSDK.PubEnumDefine.emRetCode;
import com.ixralin.ProtocolSDK.Result;
import com.ixralin.ProtocolSDK.Utilities;
import com.ixralin.protocol.device.SmartAppliance;

import java.util.ArrayList;

public class SmartBed extends SmartAppliance implements BaseDeviceInterface {
	/**
	 * The values are the sub-command byte that leads every payload; the numbering skips 6 and 8.
	 */
	public static enum emSubCmd {
		SubCmd_MasterIdleStatus(0),
		SubCmd_ControlSet(1),
		SubCmd_TimerSet(2),
		SubCmd_Transmit(3),
		SubCmd_PowerOffProtect(4),
		SubCmd_MasterUpdate(5),
		SubCmd_DevAddDeleteModify(7),
		SubCmd_ControlLed(9);
		
		private int intValue;
		private emSubCmd(int value)
		{
			this.intValue = value;
		}
		public int getIntValue() {
			return intValue;
		}
	}
	/**
	 * Second payload byte of a Transmit control frame, telling the plugin which setting the third
	 * byte carries.
	 */
	public static enum emPluginSpecailCtrlCmd {
		PluginCmd_ControlSocket(0),
		PluginCmd_ControlFramework(1);
		
		private int intValue;
		private emPluginSpecailCtrlCmd(int value)
		{
			this.intValue = value;
		}
		public int getIntValue() {
			return intValue;
		}
	}
	/**
	 * Second payload byte of a Transmit query; parseData reads the same byte back to pick the
	 * reply layout.
	 */
	public static enum emPluginSpecailQueryCmd {
		PluginCmd_QueryDevStatus(0),
		PluginCmd_QueryVersionSn(1);
		
		private int intValue;
		private emPluginSpecailQueryCmd(int value)
		{
			this.intValue = value;
		}
		public int getIntValue() {
			return intValue;
		}
	}
	
	
	/**
	 * Chooses the payload layout in both packaging methods and is overwritten with the reply's
	 * first value by parseData.
	 */
	public int subMsgType;
	/**
	 * Sent as a raw byte in sub-command 1, but parsing maps a reply value of 0 to 3 and any other
	 * value to 4.
	 */
	public int socketAction;
	public int usbAction;
	public int socketKeepSeconds;
	public int usbKeepSeconds;
	
	/**
	 * Degrees, decoded from a little-endian value in hundredths; see parseData for the wrap below
	 * zero.
	 */
	public double temperature;
	public boolean temperatureAlarm;
	public boolean usbProtected;
	
	/**
	 * Decoded from a little-endian value in tenths, so a raw 1000 gives 100.0.
	 */
	public double power;
	
	public int socketPowerOffProtect;
	public int usbPowerOffProtect;
	
	public int mUrlLength;
	public byte[] mUrl = null;
	
	public int applianceSeqNum;
	public int applianceBrand;
	public int applianceType;
	public byte[] applianceIdentify = new byte[6];
	/**
	 * Sent padded with zeros to 32 bytes in sub-command 7.
	 */
	public byte[] pluginName;

	public int operationMode;
	
	public boolean key1;
	public boolean key2;
	public boolean key3;
	public boolean key4;
	
	public boolean led1;
	public boolean led2;
	public boolean led3;
	public boolean led4;
	
	
	public int ledSwitch;
	public int socketTypeId;
	
	public byte[] mSN = new byte[8];
	public byte[] mHardwareVer = new byte[4];
	public byte[] mSoftwareVer = new byte[4];

	public InfraredProtocol infraredProtocol = new InfraredProtocol();
	
	public int specialPluginCtrlCmd;
	public int mSpecialPluginQueryCmd;
	public int mBreathingFreq;
	public int mHeartbeatFreq;
	public int mBodyMoveFreq;
	public boolean mIsInBed;
	public int mTemperature;
	public int mHumidity;
	public int mPressure;
	public int mFrameworkStatus;
	public boolean mSocketOn;
	public int mSnoreStrength;
	
	public int devAddDeleteModifyResult;
	/**
	 * 定时器管理
	 */
	private final int MAX_TIMER_COUNT = 32;
	/**
	 * Reused in order by parseData; a timer-set reply trims the list to the records it holds.
	 */
	public ArrayList<Timer> timers = new ArrayList<Timer>();
	/**
	 * Selects the timer that sub-command 2 sends; 255 means the last timer in the list.
	 */
	public int timerIndex;
	
	
	private static final long serialVersionUID = 2848104822505535086L;
	/**
	 * Shared by packaging and parsing: parseHead fills mainMsgType, which parseData reads right
	 * after.
	 */
	private DeviceFrameHead head;
	
	/**
	 * The head starts with the smart-sleep brand, the socket device type and protocol version
	 * 0xFF.
	 */
	public SmartBed() {
		head = new DeviceFrameHead(
				emBrandID.BRANDID_SmartSleep.getIntValue(),
				emDeviceType.DEVICETYPE_HonyarSmartSocket.getIntValue());
		head.deviceProVer = 0xFF;
	}
	/**
	 * Returns null for sub-commands 5, 7 and any value outside the listed set. Only Transmit adds
	 * a second byte, the plugin query command.
	 */
	@Override
	public byte[] packageQueryData() {
		byte[] buf=null;
		byte[] array=null;
		
		if(subMsgType == emSubCmd.SubCmd_MasterIdleStatus.getIntValue()
		 || subMsgType == emSubCmd.SubCmd_ControlSet.getIntValue()
		 || subMsgType == emSubCmd.SubCmd_TimerSet.getIntValue()
		 || subMsgType == emSubCmd.SubCmd_Transmit.getIntValue()
		 || subMsgType == emSubCmd.SubCmd_PowerOffProtect.getIntValue()
		 || subMsgType == emSubCmd.SubCmd_ControlLed.getIntValue()){
			// Transmit goes to the plugin device type. Any other sub-command restores the socket
			// type, so a type left from an earlier call never leaks through.
			if(subMsgType == emSubCmd.SubCmd_Transmit.getIntValue()) {
				head.deviceType = emDeviceType.DEVICETYPE_Plugin.getIntValue();
			}
			else {
				head.deviceType = emDeviceType.DEVICETYPE_HonyarSmartSocket.getIntValue();
			}
			
			head.deviceProVer = 0xFF;
			
			if(subMsgType == emSubCmd.SubCmd_Transmit.getIntValue())
				array = new byte[]{(byte)subMsgType, (byte)mSpecialPluginQueryCmd};
			else
				array = new byte[]{(byte)subMsgType};
		
			buf = head.addFrame(array, emMessageType.MESSAGETYPE_DeviceQuery.getIntValue());
		}
		
		return buf;
	}

	/**
	 * Writes the payload into a buffer of the largest socket packet size and frames only the first
	 * len bytes. An unlisted sub-command leaves len at 0.
	 */
	@Override
	public byte[] packageControlData() {
		byte[] buf=null;
		int len=0;
		int padding=0;
		
		if(subMsgType == emSubCmd.SubCmd_Transmit.getIntValue()) {
			head.deviceType = emDeviceType.DEVICETYPE_Plugin.getIntValue();
		}
		else {
			head.deviceType = emDeviceType.DEVICETYPE_HonyarSmartSocket.getIntValue();
		}
		
		head.deviceProVer = 0xFF;
		buf = new byte[CommonCode.largestPkgLenForSmartSocket];
		
		switch(subMsgType) {
		//master
		case 1:
			buf[len++]=(byte)subMsgType;
			buf[len++]=(byte)socketAction;
			// int2ByteArray returns the index after the bytes it wrote, so len moves past the
			// four-byte value.
			len=Utilities.int2ByteArray(socketKeepSeconds, buf, len);
			buf[len++]=(byte)usbAction;
			len=Utilities.int2ByteArray(usbKeepSeconds, buf, len);
			break;

		//master
		case 2:
			buf[len++]=(byte)subMsgType;
			// Only 0..31 or 255 are accepted; anything else returns null. 255 selects the last
			// timer in the list. Any other index selects the timer whose id matches, and the last
			// match wins. No such timer returns null.
			if(timerIndex >= 0 && timerIndex < MAX_TIMER_COUNT
					|| timerIndex == 255) {
			}
			else {
				return null;
			}
			// 255 is written as the byte 0xFF; the timer's own id is not written, because toBytes
			// starts with its flags.
			buf[len++] = (byte)timerIndex;
			
			Timer selectedTimer = null;
			if(timerIndex != 255) {
				for(Timer timer: timers) {
					if(timer.id == timerIndex) {
						selectedTimer = timer;
					}
				}
			}
			else if(!timers.isEmpty()) {
				selectedTimer = timers.get(timers.size() - 1);
			}
			if(selectedTimer == null)
				return null;
			
			// Adds the timer's 38 bytes after the index byte.
			len = selectedTimer.toBytes(buf, len);
			
			break;
			
		//plugin
		case 3:
			buf[len++]=(byte)subMsgType;
			
			if(specialPluginCtrlCmd == emPluginSpecailCtrlCmd.PluginCmd_ControlSocket.getIntValue()){
				buf[len++]=(byte)specialPluginCtrlCmd;
				buf[len++]=(byte)(mSocketOn ? 1 : 0);
			}
			else if(specialPluginCtrlCmd == emPluginSpecailCtrlCmd.PluginCmd_ControlFramework.getIntValue()){
				buf[len++]=(byte)specialPluginCtrlCmd;
				buf[len++]=(byte)(mFrameworkStatus);
			}
			else{
				return null;
			}
			break;
			
		//master
		case 4:
			buf[len++]=(byte)subMsgType;
			buf[len++]=(byte)socketPowerOffProtect;
			buf[len++]=(byte)usbPowerOffProtect;
			break;
			
		//master
		case 5:
			// Rejects a negative length, or a non-zero length with no URL bytes. A length of 0
			// sends only the sub-command and a zero length byte.
			if((mUrlLength < 0) ||
					(mUrlLength != 0 && (mUrl == null || mUrl.length==0))){
				return null;
			}
			buf[len++]=(byte)subMsgType;
			// The length is sent as a single byte; the URL bytes follow with no terminator.
			buf[len++]=(byte)mUrlLength;
			
			if(mUrlLength > 0)
				System.arraycopy(mUrl, 0, buf, len, mUrlLength);
			len += mUrlLength;
			break;
			
		//master
		case 7:
			buf[len++]=(byte)subMsgType;
			buf[len++]=(byte)operationMode;
			buf[len++]=(byte)applianceSeqNum;
			// Brand and type go out as 16-bit little-endian values: brand 0x1234 is sent as 0x34
			// then 0x12.
			buf[len++]=(byte)(applianceBrand & 0xFF);
			buf[len++]=(byte)((applianceBrand >> 8) & 0xFF);
			buf[len++]=(byte)(applianceType & 0xFF);
			buf[len++]=(byte)((applianceType >> 8) & 0xFF);
			
			System.arraycopy(applianceIdentify, 0, buf, len, 6);
			len += 6;
			// Block layout: 7 header bytes, 6 identify bytes, then the name padded to 32 bytes.
			for(byte nameByte: pluginName) {
				buf[len++] = nameByte;
			}
			
			// The pre-decrement loop writes exactly padding zeros: a 5-byte name gets 27.
			padding = 32-pluginName.length;
			while((--padding)>=0) {
				buf[len++] = 0;
			}
			break;
			
		//master
		case 9:
			buf[len++]=(byte)subMsgType;
			buf[len++]=(byte)ledSwitch;
			break;
			
		// Sends a control frame whose payload is empty.
		default:	
			break;
		}
		
		return head.addFrame(buf, len, emMessageType.MESSAGETYPE_DeviceControl.getIntValue());
	}


	/**
	 * Returns 0 on success or an emRetCode value. Each length check counts the sub-command value
	 * at index 0, so payload fields start at index 1.
	 */
	@Override
	public int parseData(byte[] buf) {
		int len = 0, ret = 0;
		
		Result result = head.parseHead(buf);
		// An unknown device type is tolerated, so replies from the plugin type still parse.
		if(result.ret != 0 && result.ret != emRetCode.CONTROLLER_DeviceTypeUnknow.getIntValue()){
			return result.ret;
		}
		if(result.content == null)
			return result.ret;
		
		int[] content = result.content;
		String contentText = "";
		for(int i = 0; i < content.length; i++){
			contentText += String.valueOf(content[i])+"  ";
		}
		Log.d("smartbed", contentText);
		
		if(content.length < 1)
			return emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
		
		subMsgType = content[len++];
		if (subMsgType==emSubCmd.SubCmd_ControlSet.getIntValue() &&
				(head.mainMsgType == emMessageType.MESSAGETYPE_DeviceControl.getIntValue() 
						|| head.mainMsgType == emMessageType.MESSAGETYPE_DeviceQuery.getIntValue())){
			// 19 = sub-command, two action bytes, two 4-byte durations, type, temperature and
			// power at 2 each, and two flag bytes.
			if(content.length < 19)
					return emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			
			// The reply carries on/off as 0 or non-zero; this maps it to action code 3 or 4.
			if(content[len++] == 0)
				socketAction = 3;
			else
				socketAction = 4;
			if(content[len++] == 0)
				usbAction = 3;
			else
				usbAction = 4;
			
			socketKeepSeconds = Utilities.intArray2Int(content, len);
			len+=4;
			usbKeepSeconds = Utilities.intArray2Int(content, len);
			len+=4;
			socketTypeId = content[len] | (content[len+1]<<8);
			len+=2;
			temperature = content[len] | (content[len+1]<<8);
			len+=2;
			temperature /= 100.0;
			// Values above 150 are treated as below zero: a raw 25000 gives 250.0 and then -6.0.
			if (temperature > 150)
				temperature -= 256;
			
			// Flag byte: bit 0 is the temperature alarm and bit 1 is USB protection. The next byte
			// holds keys in bits 0-3 and LEDs in bits 4-7.
			temperatureAlarm = (content[len] & 0x01) > 0;
			usbProtected = (content[len++] & 0x02) > 0;
			
			key1 = (content[len] & 0x01) > 0;
			key2 = (content[len] & 0x02) > 0;
			key3 = (content[len] & 0x04) > 0;
			key4 = (content[len] & 0x08) > 0;
			
			led1 = (content[len] & 0x10) > 0;
			led2 = (content[len] & 0x20) > 0;
			led3 = (content[len] & 0x40) > 0;
			led4 = (content[len++] & 0x80) > 0;
			
			// Low byte at len, high byte masked into the top eight bits. Low 0xE8 and high 0x03
			// give 1000, which becomes 100.0.
			power = (content[len+1]<<8) & 0xFF00;
			power += content[len++];
			
			power = power / 10.0;
		}
		else if(subMsgType == emSubCmd.SubCmd_TimerSet.getIntValue() && 
				(head.mainMsgType == emMessageType.MESSAGETYPE_DeviceQuery.getIntValue() 
						|| head.mainMsgType == emMessageType.MESSAGETYPE_DeviceControl.getIntValue())){
			int i=0;
			// Each record is 39 values: id, flags, five time and day values, then a 32-value name.
			// Trailing values shorter than a record are ignored, so a length of 79 gives two
			// timers.
			while(len+ (7+Timer.NAME_MAX)<=content.length){
				// On a bad id, timers already updated in this loop keep their new values.
				if(content[len] <0 || content[len] >=MAX_TIMER_COUNT) {
					return emRetCode.CONTROLLER_DataErr.getIntValue();
				}
				// Existing Timer objects are refilled in place before new ones are appended.
				if(timers.size() > i)
					len = timers.get(i).toObject(content, len);
				else {
					Timer timer = new Timer();
					len = timer.toObject(content, len);
					timers.add(timer);
				}
				i++;
			}
			
			// Removing at index i repeatedly drops every timer past the last record received.
			int surplus = timers.size() - i;
			while(surplus>0) {
				timers.remove(i);
				surplus--;
			}
		}
		else if(subMsgType == emSubCmd.SubCmd_Transmit.getIntValue() && 
				head.mainMsgType == emMessageType.MESSAGETYPE_DeviceControl.getIntValue()){
			// A short reply returns success and leaves the fields unchanged.
			if(content.length < 3)
				return 0;
			
			// content[1] is the plugin control command and content[2] its value; a socket value
			// counts as on only when it equals 1.
			if(content[len] == emPluginSpecailCtrlCmd.PluginCmd_ControlSocket.getIntValue()) {
				mSocketOn = content[len+1] == 1 ? true : false;
			}
			else if(content[len] == emPluginSpecailCtrlCmd.PluginCmd_ControlFramework.getIntValue()) {
				mFrameworkStatus = content[len+1];
			}
		}
		else if(subMsgType == emSubCmd.SubCmd_PowerOffProtect.getIntValue() && 
				(head.mainMsgType == emMessageType.MESSAGETYPE_DeviceQuery.getIntValue() 
				|| head.mainMsgType == emMessageType.MESSAGETYPE_DeviceControl.getIntValue())){
			if(content.length < 3)
				return emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			
			socketPowerOffProtect = content[len++]&0xFF;
			usbPowerOffProtect = content[len++]&0xFF;
		}
		else if(subMsgType == emSubCmd.SubCmd_DevAddDeleteModify.getIntValue() && 
				(head.mainMsgType == emMessageType.MESSAGETYPE_DeviceControl.getIntValue())){
			if(content.length < 2)
				return emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			
			devAddDeleteModifyResult = content[len++]&0xFF;
		}
		else if(subMsgType == emSubCmd.SubCmd_Transmit.getIntValue() && 
				head.mainMsgType == emMessageType.MESSAGETYPE_DeviceQuery.getIntValue()){
			if(content.length < 2)
				return emRetCode.CONTROLLER_BytesBufDatLost4.getIntValue();
			
			if(content[len] == emPluginSpecailQueryCmd.PluginCmd_QueryDevStatus.getIntValue()){
				if(content.length < 13)
					return emRetCode.CONTROLLER_BytesBufDatLost5.getIntValue();
				
				len++;
				mBreathingFreq = content[len++];
				mHeartbeatFreq = content[len++];
				mBodyMoveFreq = content[len++];
				mBodyMoveFreq += content[len++] << 8;
				
				mIsInBed = content[len++] == 1 ? true : false;
				
				// Sign and magnitude: bit 7 marks a negative value, so 0x85 gives -5.
				if((content[len] & 0x80) != 0)
					mTemperature = -((content[len++] & 0x7F));
				else
					mTemperature = content[len++];
				
				mHumidity = content[len++];
				mPressure = content[len++];
				
				mFrameworkStatus = content[len++];
	
				mSocketOn = content[len++] == 1 ? true : false;
				mSnoreStrength = content[len++];
			}
			else if(content[len] == emPluginSpecailQueryCmd.PluginCmd_QueryVersionSn.getIntValue()){
				// 18 = sub-command, query command, 4 hardware, 4 software and 8 serial-number
				// values.
				if(content.length < 18)
					return emRetCode.CONTROLLER_BytesBufDatLost6.getIntValue();
				
				len++;
				Utilities.arrayCopyInt2Byte(content, len, mHardwareVer, 0, 4);
				len += 4;
				Utilities.arrayCopyInt2Byte(content, len, mSoftwareVer, 0, 4);
				len += 4;
				Utilities.arrayCopyInt2Byte(content, len, mSN, 0, 8);
				len += 8;
			}
			
		}
		else if(subMsgType == emSubCmd.SubCmd_ControlLed.getIntValue()){
			if(content.length < 2)
					return emRetCode.CONTROLLER_BytesBufDatLost5.getIntValue();
			
			ledSwitch = content[len++];
		}
		else{
			// Sub-commands 0 and 5, and any sub-command arriving under a main type its branch does
			// not accept, end here.
			return emRetCode.CONTROLLER_MsgTypErr.getIntValue();
		}
		
		return ret;
	}
}
