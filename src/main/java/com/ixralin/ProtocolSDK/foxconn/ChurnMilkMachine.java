/*
 * Holds one appliance's settings and fault flags in public int fields, builds framed messages from
 * them, and fills them in again from received frames. All of this goes through a single
 * DeviceFrameHead created in the constructor with a fixed brand id and device-type id. Callers set
 * the fields and call packageControlData, or call packageQueryData to ask for state, and hand each
 * received buffer to parseData, which overwrites the fields in place. The send order and the reply
 * order of the settings bytes match, so the two methods must change together.
 */
package com.ixralin.ProtocolSDK.foxconn;

import com.ixralin.ProtocolSDK.BaseDeviceInterface;
import com.ixralin.ProtocolSDK.DeviceFrameHead;
import com.ixralin.ProtocolSDK.PubEnumDefine;
import com.ixralin.ProtocolSDK.Result;
import com.ixralin.protocol.device.BaseDeviceObject;
import com.ixralin.protocol.device.SmartAppliance;

public class ChurnMilkMachine extends SmartAppliance implements BaseDeviceInterface
{

	private static final long serialVersionUID = -22080714632243318L;

	public int reserve0;
	public int start;//1byte
	
	public int mode;
	public int concentration;
	public int waterVolume;
	public int waterTemperature;//5bytes
	
	public int autoWash;     //  00H 1 不自动清洁 
														//	01H 自动清洁
	public int lowConcentration;
	public int middleConcentration;
	public int highConcentration;
	
	public int reserved10;
	public int reserved11;
	public int reserved12;
	
	public int waterCupException;          //  1 异常 0  正常  接水槽没有放到位====这里的描述不准确，1正常 0 异常
	public int electricTubeException;    //  1 异常 0  正常
	public int maxMachineException;   //  00H 表示正常运转
																		//	01H 表示开机满自动停机
	public int leakWaterException ;    //  00H 正常运行
																	  //	01H 漏水保护 
	public int leakMilkException;     //  00H 表示正常
																//	01H 表示漏奶保护 
	
	public int reserved13;
	public int reserved14;
	
	public int reserved15;
	
	/**
	 * Minimum body length of a control or query reply: 13 setting bytes plus one status byte. The
	 * control body is two bytes longer, 16 in all.
	 */
	final byte msgContentOfQueryLen=14;
	
	/**
	 * parseHead stores the received mainMsgType here, and parseData branches on it right after, so
	 * this head is shared state between parsing and the type checks.
	 */
	DeviceFrameHead head;
	public ChurnMilkMachine()
	{
			head=new DeviceFrameHead(PubEnumDefine.emBrandID.BRANDID_Foxconn.getIntValue(),PubEnumDefine.emDeviceType.DEVICETYPE_ChurnMilkMachine.getIntValue());
	}
	@Override
	public byte[] packageQueryData()
	{
		// The query body is a single zero byte, and no field values are sent.
		byte []msgContent=new byte[1];
		msgContent[0]=0;
		return head.addFrame(msgContent, PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue());
	}

	@Override
	public byte[] packageControlData()
	{
		// Each int is cast to a byte, keeping only its low 8 bits, so a waterVolume of 300 goes
		// out as 44. The write order below is the wire order, one byte per field from reserve0 to
		// reserved15.
		byte []msgContent=new byte[msgContentOfQueryLen+2];
		int index=0;
		msgContent[index++]=(byte)reserve0;//reserved 
		msgContent[index++]=(byte)start;

		msgContent[index++]=(byte)mode;
		msgContent[index++]=(byte)concentration;
		msgContent[index++]=(byte)waterVolume;
		msgContent[index++]=(byte)waterTemperature;
		
		msgContent[index++]=(byte)autoWash;
		msgContent[index++]=(byte)lowConcentration;
		msgContent[index++]=(byte)middleConcentration;
		msgContent[index++]=(byte)highConcentration;
		
		msgContent[index++]=(byte)reserved10;
		msgContent[index++]=(byte)reserved11;
		msgContent[index++]=(byte)reserved12;
		msgContent[index++]=(byte)reserved13;
		msgContent[index++]=(byte)reserved14;
		msgContent[index++]=(byte)reserved15;
		
		return head.addFrame(msgContent, PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue());

	}

	@Override
	public int parseData(byte[] originBuf)
	{
		Result out=head.parseHead(originBuf);
		// A nonzero code from parseHead is passed back as is. A success with no body returns 0 and
		// leaves every field untouched.
		if(out.ret!=0||out.content==null)
			return out.ret;
		int []msgContent=out.content;
		int index=0;
		if(head.mainMsgType==PubEnumDefine.emMessageType.MESSAGETYPE_DeviceControl.getIntValue()||head.mainMsgType==PubEnumDefine.emMessageType.MESSAGETYPE_DeviceQuery.getIntValue())
		{
			// Shorter bodies change nothing and return BytesBufDatLost3, and bytes after the 14th
			// are ignored.
			if(msgContent.length>=msgContentOfQueryLen)
			{
				reserve0=msgContent[index++];
				start=msgContent[index++];
				mode=msgContent[index++];
				concentration=msgContent[index++];
				
				waterVolume=msgContent[index++];
				waterTemperature=msgContent[index++];
				
				
				autoWash=msgContent[index++];
				lowConcentration=msgContent[index++];
				middleConcentration=msgContent[index++];
				highConcentration=msgContent[index++];
				
				reserved10=msgContent[index++];
				reserved11=msgContent[index++];
				reserved12=msgContent[index++];
				
				// The 14th byte packs five fault bits, bit 0 to bit 4. For example, 0x05 sets
				// waterCupException and maxMachineException to 1 and the other three to 0. Only
				// the last of these reads advances index.
				waterCupException=(msgContent[index]>>0)&0x01;
				electricTubeException=(msgContent[index]>>1)&0x01;
				maxMachineException=(msgContent[index]>>2)&0x01;
				leakWaterException=(msgContent[index]>>3)&0x01;
				leakMilkException=(msgContent[index++]>>4)&0x01;


			}
			else
				return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue();
			
		
		}
		else if(head.mainMsgType==PubEnumDefine.emMessageType.MESSAGETYPE_DeviceAbnormalReported.getIntValue())
		{
			// Abnormal reports need two bytes. Byte 0 is skipped and byte 1 holds the same five
			// fault bits as a query reply, while the settings fields keep their old values.
			if(msgContent.length>=2)
			{
				int exceptionFlags=msgContent[1];
				waterCupException=(exceptionFlags>>0)&0x01;
				electricTubeException=(exceptionFlags>>1)&0x01;
				maxMachineException=(exceptionFlags>>2)&0x01;
				leakWaterException=(exceptionFlags>>3)&0x01;
				leakMilkException=(exceptionFlags>>4)&0x01;
				
			}else {
				return PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost4.getIntValue();
			}
		}
		else
		{
			// Message types other than control, query and abnormal report are rejected without
			// touching any field.
			return PubEnumDefine.emRetCode.CONTROLLER_MsgTypErr.getIntValue();
		}
			
		return 0;
	}
	
	@Override
	public int initWithObject(BaseDeviceObject baseDeviceObject) {
		// Returns 0 whatever the superclass call does with the object.
		super.initWithObject(baseDeviceObject);
		return 0;
	}
	
}
