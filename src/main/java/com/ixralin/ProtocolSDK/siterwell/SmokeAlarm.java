/*
 * Builds query and control frames for a smoke alarm and decodes its reply into five status fields.
 * All framing goes through one DeviceFrameHead created with fixed brand and device-type ids.
 * packageControlData sends whatever muteOrTest currently holds. parseData checks the message type
 * on that same head after parseHead, requires exactly five content values, and only then
 * overwrites sm, co, ht, ac and dc.
 */
package com.ixralin.ProtocolSDK.siterwell;

import com.ixralin.ProtocolSDK.BaseDeviceInterface;
import com.ixralin.ProtocolSDK.DeviceFrameHead;
import com.ixralin.ProtocolSDK.PubEnumDefine;
import com.ixralin.ProtocolSDK.Result;
import com.ixralin.protocol.device.BaseDeviceObject;
import com.ixralin.protocol.device.SmartAppliance;

public class SmokeAlarm extends SmartAppliance implements BaseDeviceInterface {
	
	public static final int LowBatteryThreshold = 20;
	final byte msgContentOfQueryLen = 49;
	
	DeviceFrameHead head;
	private static final int N = 30; 
	
	//MessageType = 1, MessageDataConent 格式 
	public int sm;  //烟雾，1:正常；2:报警
	public int co;
	public int ht;  //高温报警，1:正常；2:低温报警;3:高温报警;
	public int ac;	//AC 1:正常；2:N分钟没电；3:电量正常
	public int dc;  //DC,电池电量
	
	//MessageType = 2, MessageDataConent 格式
	public int muteOrTest;  //静音:1，取消静音:2,一键测试:3
	
	public SmokeAlarm(){
		head = new DeviceFrameHead(PubEnumDefine.emBrandID.BRANDID_Siterwell.getIntValue(), PubEnumDefine.emDeviceType.DEVICETYPE_SmokeAlarm.getIntValue());
	}
	
	@Override
	public byte[] packageQueryData() {
		
		byte[] messageContent = new byte[1];
		messageContent[0]=0x00;  //0:查询, 
		
		return head.addFrame(messageContent, PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue());
	}

	@Override
	public byte[] packageControlData() {
		byte[] messageContent = new byte[1];
		
		// Only the low 8 bits of muteOrTest are sent; per the field comment, 1 mutes, 2 unmutes
		// and 3 runs a test.
		messageContent[0] = (byte)muteOrTest;
		
		return head.addFrame(messageContent, PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue());
	}

	@Override
	public int parseData(byte[] data) {
		
		int ret = 0;
		Result result = head.parseHead(data);
		
		// A nonzero head result or null content is returned unchanged as the error code, and the
		// status fields keep their previous values.
		if (result.ret == 0 && result.content != null){
			int[] intBuf = result.content;
			
			if (head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue() 
					||head.mainMsgType == PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue() ){
				
	            int bufLen = intBuf.length;
	            // Any length other than 5 keeps the old values and returns a data-lost code. A
	            // 5-value reply maps in order to sm, co, ht, ac and dc.
	            if (bufLen != 5){
	            	ret = PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost4.getIntValue();
	            }else{
	            	sm= intBuf[0];
	    			co= intBuf[1];
	    			ht = intBuf[2];
	    			ac = intBuf[3];
	    			dc = intBuf[4];
	            }
			}else{
				ret = PubEnumDefine.emRetCode.CONTROLLER_MsgTypErr.getIntValue();
			}
		}else{
			ret = result.ret;
		}
		
		return ret;
	}

	@Override
	public int initWithObject(BaseDeviceObject obj) {
		super.initWithObject(obj);
		return 0;
	}

}
