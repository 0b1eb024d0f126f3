/*
 * Holds one device timer and converts it to and from the wire. toBytes writes 38 bytes: a flag
 * byte, start hour and minute, a weekday mask, end hour and minute, and a 32-byte name. toObject
 * reads 39 values because the incoming record has a leading id. The caller handles the id when
 * sending, so toBytes leaves it out.
 */
package com.ixralin.ProtocolSDK.smartsleep;

import com.ixralin.ProtocolSDK.Utilities;

public class Timer {
	public static final int NAME_MAX = 32;
	
	public int id;
	public boolean used;
	public int control;
	public boolean startEnable;
	public boolean endEnable;
	public boolean startAction;
	public boolean endAction;
	public boolean reserved2_7;
	
	public int startHour;
	public int startMinute;
	public boolean monday;
	public boolean tuesday;
	public boolean wednesday;
	public boolean thursday;
	public boolean friday;
	public boolean saturday;
	public boolean sunday;
	public boolean timerEnable;
	public int endHour;
	public int endMinute;
	public byte[] name = new byte[NAME_MAX];
	
	/**
	 * buf needs 38 free bytes from index, and name must hold at least 32 bytes or arraycopy
	 * throws. The flag byte packs used into bit 0, control into bits 1-2 and the enable and action
	 * flags above them. For example, used, control 2 and startEnable give 0x0D.
	 */
	public int toBytes(byte[] buf, int index) {
		buf[index++]=(byte)(	(used ? 1:0) | ((control & 0x03) << 1)
						|	(startEnable ? 1:0) << 3 | (endEnable ? 1:0) << 4
						|	(startAction ? 1:0) << 5 | (endAction ? 1:0) << 6
						|	(reserved2_7 ? 1:0) << 7);
		
		buf[index++]=(byte)(startHour);
		buf[index++]=(byte)(startMinute);
		// Monday is bit 0 through Sunday at bit 6, and bit 7 is timerEnable; Monday and Friday
		// enabled give 0x91.
		buf[index++]=(byte)((monday ? 1:0) | (tuesday ? 1:0) << 1 | (wednesday ? 1:0) << 2 | (thursday ? 1:0) << 3
						 |(friday ? 1:0) << 4 | (saturday ? 1:0) << 5 | (sunday ? 1:0) << 6 | (timerEnable ? 1:0) << 7);
		buf[index++]=(byte)(endHour);
		buf[index++]=(byte)(endMinute);
		
		System.arraycopy(name, 0, buf, index, NAME_MAX);
		index += NAME_MAX;

		return index;
	}
	
	/**
	 * Consumes 39 values and returns index + 39. Hours and minutes are taken without range checks.
	 */
	public int toObject(int[] content, int index){
		
		// The id is not range-checked here; SmartBed.parseData checks 0..31 before calling.
		id = content[index++];
		
		int flags = content[index++];
		used = (flags & 0x01)!=0;
		control = (flags >> 1)&0x03;
		
		startEnable = (flags >> 3 & 0x01)!=0;
		endEnable = (flags >> 4 & 0x01)!=0;
		startAction = (flags >> 5 & 0x01)!=0;
		endAction = (flags >> 6 & 0x01)!=0;
		reserved2_7 = (flags >> 7 & 0x01)!=0;
		
		startHour = content[index++];
		startMinute = content[index++];
		monday = (content[index] & 0x01) != 0;
		tuesday = (content[index] & 0x02) != 0;
		wednesday = (content[index] & 0x04)!=0;
		thursday = (content[index] & 0x08)!=0;
		friday = (content[index] & 0x10)!=0;
		saturday = (content[index] & 0x20)!=0;
		sunday = (content[index] & 0x40)!=0;
		timerEnable = (content[index++] & 0x80)!=0;
		
		endHour = content[index++];
		endMinute = content[index++];
		
		Utilities.arrayCopyInt2Byte(content, index, name, 0, NAME_MAX); 
		index += NAME_MAX;
		
		return index;
	}
}
