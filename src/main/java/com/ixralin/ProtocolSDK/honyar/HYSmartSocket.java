/*
 * Holds the state of a device with a main output and a USB output, and converts between these
 * fields and framed messages. That state covers its timer list, protection flags, a URL payload
 * and device-registry records. The public subMsgType picks which command packageQueryData and
 * packageControlData build. parseData overwrites subMsgType with the first body byte of each
 * received frame, so it must be set again before packaging after a parse. Timer records are
 * encoded and decoded by HYTimer, infrared transmit bodies are delegated to the InfraredProtocol
 * created in the constructor, and all framing and header checks go through one DeviceFrameHead.
 */
package com.ixralin.ProtocolSDK.honyar;

import com.ixralin.ProtocolSDK.BaseDeviceInterface;
import com.ixralin.ProtocolSDK.CommonCode;
import com.ixralin.ProtocolSDK.DeviceFrameHead;
import com.ixralin.ProtocolSDK.PubEnumDefine;
import com.ixralin.ProtocolSDK.Result;
import com.ixralin.ProtocolSDK.Utilities;
import com.ixralin.ProtocolSDK.smartsleep.InfraredProtocol;
import com.ixralin.protocol.device.SmartAppliance;

import java.util.ArrayList;

public class HYSmartSocket extends SmartAppliance implements
		BaseDeviceInterface {

	private static final long serialVersionUID = 2848104822505535086L;

	/**
	 * Values of subMsgType, which is the first byte of each command body; 6 has no entry.
	 */
	public enum emSubCmd {

		// 1 控制或者设置命令
		// 2 设置定时命令
		// 3 红外传输命令
		// 4 断电保护命令
		// 5 主控升级命令
		// 7 设备增删改命令

		SubCmd_ControlSet(1), SubCmd_TimerSet(2), SubCmd_Transmit(3), SubCmd_PowerOffProtect(
				4), SubCmd_MasterUpdate(5), SubCmd_DevAddDeleteModify(7);

		private int intValue;

		private emSubCmd(int value) {
			intValue = value;
		}

		public int getIntValue() {
			return intValue;
		}
	};

	public int subMsgType;// 1byte 控制命令或者查询
	public int socketAction; // 1 ON 2 OFF 3 不变 0x11=on 0x12=off //接口一路的操作action
	public int usbAction; // 1 ON 2 OFF 3 不变

	public int socketKeepSeconds;
	
	public int usbKeepSeconds;
	
	public int timerIndex;
	/**
	 * Holds timers in the order they arrive; parseData refills these objects in place and trims
	 * the list to the number of records received.
	 */
	public ArrayList<HYTimer> timers = new ArrayList<HYTimer>();
	public InfraredProtocol infraredProtocol;

	public int applianceSeqNum;
	public int applianceBrand; // 2byte
	public int applianceType; // 2byte
	/**
	 * Sent as exactly six bytes by the add-delete-modify command, so it must hold at least six.
	 */
	public byte[] applianceIdentify = new byte[6];

	public byte[] pluginName;// 0-32
								// 0-0xff 空字符串结束 如果查找成功 结果就是本地电器插件名字 如果匹配电器失败 返回"000"

	public int socketTypeId;

	/**
	 * Timer ids run from 0 to 31. parseData rejects ids outside that range, and packageControlData
	 * accepts only these plus 255.
	 */
	private final int MAX_TIMER_COUNT = 32;

	public int socketPowerOffProtect;
	public int usbPowerOffProtect;
	public double temperature;
	public boolean temperatureAlarm;
	public boolean usbProtected;

	public boolean key1;

	public boolean key2;

	public boolean key3;

	public boolean key4;

	public boolean led1;

	public boolean led2;

	public boolean led3;

	public boolean led4;

	public double power;

	public int mUrlLength;
	public byte[] mUrl = null;

	private DeviceFrameHead head;

	public int devAddDeleteModifyResult;
	public int operationMode;

	public HYSmartSocket() {
		infraredProtocol = new InfraredProtocol();
		head = new DeviceFrameHead(PubEnumDefine.emBrandID.BRANDID_HonYar.getIntValue(),
				PubEnumDefine.emDeviceType.DEVICETYPE_HonyarSmartSocket.getIntValue());
	}

	@Override
	public byte[] packageQueryData() {
		// Only the control, timer and protection sub-commands have a query form, whose body is
		// just the sub-command byte. Any other subMsgType returns null and builds no frame.
		if (subMsgType == emSubCmd.SubCmd_ControlSet.getIntValue()
				|| subMsgType == emSubCmd.SubCmd_TimerSet.getIntValue()
				|| subMsgType == emSubCmd.SubCmd_PowerOffProtect.getIntValue()) {
			final byte[] msgContent = { (byte) subMsgType };
			return head.addFrame(msgContent,
					PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue());
		}

		return null;
	}

	@Override
	public byte[] packageControlData() {
		// The body is built in a fixed-size buffer and only the first index bytes are framed. A
		// subMsgType with no case below leaves index at 0.
		byte[] buff = new byte[CommonCode.largestPkgLenForSmartSocket];
		int index = 0;

		switch (subMsgType) {
		case 1: // control
		{
			buff[index++] = (byte) subMsgType;
			buff[index++] = (byte) socketAction;
			// int2ByteArray writes the keep-seconds value, and its return value becomes the next
			// write position.
			index = Utilities.int2ByteArray(socketKeepSeconds, buff,index);
			
			buff[index++] = (byte) usbAction;
			index = Utilities.int2ByteArray(usbKeepSeconds, buff,index);
		}
			break;
		case 2: // timer
		{
			buff[index++] = (byte) subMsgType;
			// Ids 0 to 31 pick a timer by id, and 255 sends the last one in the list. An
			// out-of-range id, or one that picks no timer, returns null.
			if ((timerIndex >= 0 && timerIndex < MAX_TIMER_COUNT)||timerIndex==255) {
				buff[index++] = (byte) timerIndex;
				HYTimer selectedTimer = null;
				if(timerIndex!=255)
				{
					for (HYTimer item : timers) {
						if (item.id == timerIndex) {
							selectedTimer = item;
						}
					}
				}
				else if(!timers.isEmpty()) {
					// 255 selects the last timer in the list
					selectedTimer=timers.get(timers.size()-1);
				}
				if(selectedTimer==null)
					return null;
				// toBytes appends the flag byte, times, weekday byte and 32-byte name after the id
				// byte written above, 38 bytes in all.
				index = selectedTimer.toBytes(buff, index);
			}
			else {
				return null;
			}
		}
			break;
		
		case 3:// transmit
			if(infraredProtocol==null)
				return null;
			// The infrared body is copied exactly as InfraredProtocol built it, with no
			// sub-command byte in front.
			byte[] infraredByte=infraredProtocol.packageControlData();
			
			if(infraredByte==null)
				return null;
				System.arraycopy(infraredByte, 0, buff, index, infraredByte.length);
			index+=infraredByte.length;
			break;
		case 4://断电保护
		{
			buff[index++] = (byte) subMsgType;
			buff[index++] = (byte) socketPowerOffProtect; // 0没保护 1有
			buff[index++] = (byte) usbPowerOffProtect;
		}
			break;
		
		case 5://主控升级
		{
			// A negative length, or a positive one with no URL bytes, returns null. A length of 0
			// sends only the sub-command and a zero length byte.
			if(mUrlLength<0||(mUrlLength>0&&(mUrl==null||mUrl.length==0)))
				return null;
			buff[index++] = (byte) subMsgType;
			buff[index++] = (byte) mUrlLength;
			if(mUrlLength>0)
				System.arraycopy(mUrl, 0, buff, index, mUrlLength);
			index+=mUrlLength;
		}
			break;
		case 7://设备增删改
		{
			//Byte7*3 字节模式字
			//Byte10*2 品牌id
			//Byte12*2 设备类型id
			//Byte1*6 设备唯一标识符
			//Byte32 设备名称
			buff[index++] = (byte) subMsgType;
			// Every operation mode writes 43 bytes after this byte. Mode 0 sends only zeros, mode
			// 1 sends the sequence number then zeros, and any other mode sends the full record.
			buff[index++] = (byte) operationMode;
			switch (operationMode) {
			case 0:
			{
				for (int i = 0;i<=42; i++)
					buff[index++] = 0;
			}
				break;
			
				case  1:
			{
				buff[index++] = (byte) applianceSeqNum;
				for (int i = 0;i<=41; i++)
					buff[index++] = 0;
			}
				break;
			default:
			{
				// Sequence number, brand, type and identifier take 11 bytes and the padded name
				// 32, giving the same 43 as the other modes.
				buff[index++] = (byte) applianceSeqNum;
				// Brand and type go out low byte first, so 0x0102 is sent as 0x02 then 0x01.
				buff[index++] = (byte)(applianceBrand & 0xFF);
				buff[index++] = (byte) ((applianceBrand >> 8) & 0xFF);
				buff[index++] = (byte)(applianceType & 0xFF);
				buff[index++] = (byte) ((applianceType >> 8) & 0xFF);
				
				System.arraycopy(applianceIdentify, 0, buff, index, 6);
				index+=6;

				for(byte item:pluginName)
					buff[index++] = item;
				// pad the name to 32 bytes
				for (int i = 32-pluginName.length;i>0; i--)
					buff[index++] = 0;
			}
				break;
			}
				
		}
			break;
		}
		return head.addFrame(buff, index,
				PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue());

	}

	@Override
	public int parseData(byte[] originBuf) {
		Result out = head.parseHead(originBuf);
		// An unknown device type reported by the header is accepted and turned into success; any
		// other nonzero code is returned.
		if (out.ret != 0 && out.ret != PubEnumDefine.emRetCode.CONTROLLER_DeviceTypeUnknow.getIntValue() )
		{
			return out.ret;
		} else {
			if (out.ret == PubEnumDefine.emRetCode.CONTROLLER_DeviceTypeUnknow.getIntValue())
				out.ret=0;
		}
		// A success with no body returns 0 and leaves all fields unchanged.
		if (out.ret == 0 && out.content == null)
			return out.ret;

		final int[] msgContent = out.content;
		
		int index = 0;
		if (msgContent.length < 1) {
			return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
		}
		// subMsgType is overwritten here even when a branch below later rejects the frame.
		subMsgType = msgContent[index++];
		if (subMsgType == emSubCmd.SubCmd_ControlSet.getIntValue()
				&& (head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl
						.getIntValue() || head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery
						.getIntValue())) {
			// Reply offsets: 1 socket, 2 USB, 3-6 and 7-10 keep seconds, 11-12 type id, 13-14
			// temperature, 15 alarm bits, 16 key and LED bits, 17-18 power. That layout needs 19
			// bytes.
			if (msgContent.length >= 19) {
				// The received byte is mapped rather than stored: 0 becomes 3, and any other value
				// becomes 4.
				socketAction = (msgContent[index++] == 0)?3:4;
				usbAction = (msgContent[index++] == 0)?3:4;

				socketKeepSeconds = Utilities.intArray2Int(msgContent, index);
				index+=4;
				
				usbKeepSeconds = Utilities.intArray2Int(msgContent, index);
				index+=4;
				
				// Sixteen-bit values are read low byte first; the fixed offsets 12, 14 and 18
				// equal index + 1 at those steps.
				socketTypeId = (msgContent[index] | msgContent[12] << 8);// 预留
				index+=2;

				int rawTemperature = msgContent[index] | msgContent[14] << 8;
				index+=2;
				// The raw value is in hundredths of a degree, so raw 2550 gives 25.5. Results
				// above 150 have 256 subtracted, so raw 25000 gives 250.0 and then -6.0.
				this.temperature = rawTemperature / 100.0;
				if (this.temperature > 150) {
					this.temperature -= 256;
				}
				temperatureAlarm = (msgContent[index] & 0x01) > 0;
				usbProtected = (msgContent[index] & 0x02) > 0;
				index++;
					key1 = (msgContent[index] & 0x01) > 0;
					key2 = (msgContent[index] & 0x02) > 0;

					key3 = (msgContent[index] & 0x04) > 0;
					key4 = (msgContent[index] & 0x08) > 0;

					led1 = (msgContent[index] & 0x10) > 0;
					led2 = (msgContent[index] & 0x20) > 0;

					led3 = (msgContent[index] & 0x40) > 0;
					led4 = (msgContent[index] & 0x80) > 0;
				index++;
				// Power is in tenths of a watt with the high byte at offset 18. Bytes 0x05 at 17
				// and 0x0A at 18 give 0x0A05 = 2565, which becomes 256.5.
				power = ((msgContent[18] << 8 & 0xff00) + msgContent[index++])
						/ 10.0;
				// 客户端显示#.# w 例如实际上电器功率=257.3 w  客户端电器功率显示 257.3W
			} else {
				return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			}
		} else if (subMsgType == emSubCmd.SubCmd_TimerSet.getIntValue()
				&& (head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery
						.getIntValue() || head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl
						.getIntValue())) {
			int copiedLen = 1;
			int count = 0;
			// Each record is NAME_MAX + 7 = 39 bytes: id, flag byte, start hour and minute,
			// weekday byte, end hour and minute, and the name. A trailing part shorter than that
			// is ignored.
			while (copiedLen+(HYTimer.NAME_MAX+7) <= msgContent.length) {
				// The id is checked before its record is read. On a bad id, records already read
				// from this frame stay applied and the list is not trimmed.
				if (msgContent[copiedLen] < 0
						|| msgContent[copiedLen] >= MAX_TIMER_COUNT) {
					return PubEnumDefine.emRetCode.CONTROLLER_DataErr.getIntValue();
				}
				// Existing timer objects are refilled in order, and new ones are appended only
				// when the message holds more records than the list.
				if (timers.size() > count) {
					copiedLen = timers.get(count).toObject(msgContent,
							copiedLen);
				} else {
					HYTimer timer = new HYTimer();
					copiedLen = timer.toObject(msgContent, copiedLen);
					timers.add(timer);
				}
				count++;

			}
			// Removing at position count each time shifts the next extra timer into that slot, so
			// holding 5 and receiving 3 removes two.
			for (int i = timers.size() - count; i > 0; i--) {
				timers.remove(count);
			}
		} else if (subMsgType == emSubCmd.SubCmd_Transmit.getIntValue()
				&& head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl
						.getIntValue()) {

			if(msgContent.length>0&&infraredProtocol!=null)
			{
				// The whole frame is handed over, as the helper reads frame positions, and a
				// nonzero result is returned.
				int res=infraredProtocol.parseData(Utilities.byteArray2IntArray(originBuf));
				if(res!=0)
				return res;
			}
		} else if (subMsgType == emSubCmd.SubCmd_PowerOffProtect.getIntValue()
				&& (head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery
						.getIntValue() || head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl
						.getIntValue())) {
			// Needs two bytes after the sub-command: socket protection, then USB protection, each
			// kept as 0-255.
			if (msgContent.length < index + 2) {
				return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			}
			socketPowerOffProtect = msgContent[index++] & 0xff;
			usbPowerOffProtect = msgContent[index++] & 0xff;
		} else if (subMsgType == emSubCmd.SubCmd_DevAddDeleteModify.getIntValue()
				&& head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue()) {
			if (msgContent.length < index + 1) {
				return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			}
			// The one result byte is stored as 0-255. Transmit and add-delete-modify replies are
			// accepted only with the control main type.
			devAddDeleteModifyResult = msgContent[index++] & 0xff;
		} else {
			// A known sub-command paired with a main type it does not accept also ends here.
			return PubEnumDefine.emRetCode.CONTROLLER_MsgTypErr.getIntValue();
		}
		return 0;
	}

}
