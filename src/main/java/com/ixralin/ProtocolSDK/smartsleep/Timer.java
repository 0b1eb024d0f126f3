package com.ixralin.ProtocolSDK.smartsleep;

import com.ixralin.ProtocolSDK.Utilities;

/**
 * One timer record. toBytes writes 38 bytes without the id; toObject reads the id first and then
 * the same 38.
 */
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
	
	public int toBytes(byte[] buf, int len) {
		// Bit 0 is used, bits 1-2 are control (masked to two bits), bits 3-6 are the start/end
		// enables and actions, and bit 7 is reserved2_7.
		buf[len++]=(byte)(	(used ? 1:0) | ((control & 0x03) << 1)
						|	(startEnable ? 1:0) << 3 | (endEnable ? 1:0) << 4
						|	(startAction ? 1:0) << 5 | (endAction ? 1:0) << 6
						|	(reserved2_7 ? 1:0) << 7);
		
		buf[len++]=(byte)(startHour);
		buf[len++]=(byte)(startMinute);
		// Bit 0 is Monday through bit 6 Sunday; bit 7 is timerEnable.
		buf[len++]=(byte)((monday ? 1:0) | (tuesday ? 1:0) << 1 | (wednesday ? 1:0) << 2 | (thursday ? 1:0) << 3
						 |(friday ? 1:0) << 4 | (saturday ? 1:0) << 5 | (sunday ? 1:0) << 6 | (timerEnable ? 1:0) << 7);
		buf[len++]=(byte)(endHour);
		buf[len++]=(byte)(endMinute);
		
		// Exactly NAME_MAX bytes are copied, so name must be at least that long.
		System.arraycopy(name, 0, buf, len, NAME_MAX);
		len += NAME_MAX;

		return len;
	}
	
	/**
	 * Consumes 39 values and returns len + 39. Hours and minutes are taken without range checks.
	 */
	public int toObject(int[] cnt, int len){
		
		id = cnt[len++];
		
		int b = cnt[len++];
		used = (b & 0x01)!=0;
		control = (b >> 1)&0x03;
		
		startEnable = (b >> 3 & 0x01)!=0;
		endEnable = (b >> 4 & 0x01)!=0;
		startAction = (b >> 5 & 0x01)!=0;
		endAction = (b >> 6 & 0x01)!=0;
		reserved2_7 = (b >> 7 & 0x01)!=0;
		
		startHour = cnt[len++];
		startMinute = cnt[len++];
		monday = (cnt[len] & 0x01) != 0;
		tuesday = (cnt[len] & 0x02) != 0;
		wednesday = (cnt[len] & 0x04)!=0;
		thursday = (cnt[len] & 0x08)!=0;
		friday = (cnt[len] & 0x10)!=0;
		saturday = (cnt[len] & 0x20)!=0;
		sunday = (cnt[len] & 0x40)!=0;
		timerEnable = (cnt[len++] & 0x80)!=0;
		
		endHour = cnt[len++];
		endMinute = cnt[len++];
		
		Utilities.arrayCopyInt2Byte(cnt, len, name, 0, NAME_MAX); 
		len += NAME_MAX;
		
		return len;
	}
}
