/*
 * Encodes one timer schedule into bytes and decodes it back, packing the booleans as bits of two
 * flag bytes. toBytes writes 38 bytes starting at the flag byte and leaves the id out, so the
 * caller writes the id before it. toObject reads 39 bytes starting with the id. Both methods
 * return the position just past the name.
 */
package com.ixralin.ProtocolSDK.honyar;

import com.ixralin.ProtocolSDK.Utilities;

public class HYTimer {
	
	/**
	 * Fixed name length on the wire. Both methods copy exactly this many bytes, so name must hold
	 * at least 32.
	 */
	public static final int NAME_MAX = 32;

	public int id;
	public boolean used; // 0
	public boolean startEnable; // 3
	public boolean endEnable; // 4
	public boolean startAction; // 5
	public boolean endAction; // 6

	public boolean reserved2_7;

	/**
	 * A two-bit value kept in bits 1 and 2 of the flag byte; higher bits are dropped when sent, so
	 * 5 goes out as 1.
	 */
	public int control; // 1:2

	public int startHour;
	public int startMinute;
	
	public boolean monday;
	public boolean tuesday;
	public boolean wednesday;
	public boolean thursday;
	public boolean friday;
	public boolean saturday;
	public boolean sunday;
	public boolean timerEnable; // 7

	public int endHour;
	public int endMinute;

	public byte[] name = new byte[NAME_MAX];

	public int toBytes(byte[] buff, int index) {
		buff[index]=0;
		buff[index] |= used ? 0x01 : 0;//0
		// For example, used true with control 2 gives 0x01 | 0x04 = 0x05.
		buff[index] |= (control & 0x03) << 1;//1~2
		
		buff[index] |= startEnable? 0x01 << 3 : 0;//3
		buff[index] |= endEnable ? 0x01 << 4 : 0;//4
		buff[index] |= startAction ? 0x01 << 5 : 0;//5
		buff[index] |= endAction ? 0x01 << 6 : 0;//6

		buff[index++] |= reserved2_7 ? 0x01 << 7 : 0;

		buff[index++] = (byte) startHour;
		buff[index++] = (byte) startMinute;
		buff[index] = 0;
		// Weekday byte: Monday in bit 0 through Sunday in bit 6, with timerEnable in bit 7. Monday
		// and Friday alone give 0x11.
		buff[index] |= monday ? 1 : 0;
		buff[index] |= tuesday ? 2 : 0;
		buff[index] |= wednesday ? 1 << 2 : 0;
		buff[index] |= thursday ? 1 << 3 : 0;
		buff[index] |= friday ? 1 << 4 : 0;
		buff[index] |= saturday ? 1 << 5 : 0;
		buff[index] |= sunday ? 1 << 6 : 0;
		buff[index] |= timerEnable ? 1 << 7 : 0;
		
		index++;
		buff[index++] = (byte) endHour;
		buff[index++] = (byte) endMinute;
		// The name is copied whole, with no terminator added.
		System.arraycopy(name, 0, buff, index,NAME_MAX);
		
		return index+NAME_MAX;
	}

	public int toObject(int[] msgContent, int index) {
		// The id is read with no range check here; HYSmartSocket checks it before calling.
		id = msgContent[index++];
		used = (msgContent[index] & 0x01) != 0;
		control = ((msgContent[index] >> 1) & 0x03);
		
		startEnable = ((msgContent[index] >> 3) & 0x01) != 0;
		endEnable = ((msgContent[index] >> 4) & 0x01) != 0;
		startAction = ((msgContent[index] >> 5) & 0x01) != 0;
		endAction = ((msgContent[index] >> 6) & 0x01) != 0;

		reserved2_7 = ((msgContent[index] >> 7) & 0x01) != 0;
		
		index++;
		
		startHour = msgContent[index++];
		startMinute = msgContent[index++];

		monday = (msgContent[index] & 0x01) != 0;
		tuesday = (msgContent[index] & 0x02) != 0;
		wednesday = (msgContent[index] & 0x04) != 0;
		thursday = (msgContent[index] & 0x08) != 0;
		friday = (msgContent[index] & 0x10) != 0;
		saturday = (msgContent[index] & 0x20) != 0;
		sunday = (msgContent[index] & 0x40) != 0;
		timerEnable = (msgContent[index++] & 0x80) != 0;
		
		endHour = msgContent[index++];
		endMinute = msgContent[index++];
		
		Utilities.arrayCopyInt2Byte(msgContent, index, name, 0, NAME_MAX);
		// Because this also consumes the id byte, one record read advances index by 39, one more
		// than toBytes writes.
		return index+NAME_MAX;
	}
}
