/*
 * Checks the SmartBed and HYSmartSocket codecs by building reply frames by hand and feeding them
 * to parseData, so only the frame layout and the parsed fields are under test. The frame helper
 * fills the header, length and checksum. Each test then checks one reading rule: field offsets
 * after the command byte, skipping stray leading bytes, refusing a frame cut before its checksum,
 * packing nothing for an empty timer set, handing the whole frame to the infrared helper, and
 * reading lengths above 255.
 */
package com.ixralin.ProtocolSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixralin.ProtocolSDK.honyar.HYSmartSocket;
import com.ixralin.ProtocolSDK.smartsleep.SmartBed;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies of the other codecs, built by hand from their layouts and read through parseData. */
@RunWith(RobolectricTestRunner.class) // SmartBed logs through android.util.Log
public class DeviceCodecsTest {

	/**
	 * Message-type bytes for a query reply and a control reply.
	 */
	private static final int QUERY = 3, CONTROL = 2;

	/** Frame of the given brand, device type, message type and content, length in both bytes, right checksum. */
	private static byte[] frame(int brand, int type, int msgType, int... content) {
		// Eleven bytes of header and checksum surround the content; len is the index of the last
		// byte, where the checksum goes.
		byte[] f = new byte[11 + content.length];
		int len = f.length - 1;
		// The length is split low byte at index 1 and high byte at index 4, not in adjacent bytes;
		// the brand goes into indexes 5 and 6, low byte first.
		f[0] = (byte) 0xAA; f[1] = (byte) len; f[2] = (byte) type; f[4] = (byte) (len >> 8);
		f[5] = (byte) brand; f[6] = (byte) (brand >> 8); f[9] = (byte) msgType;
		for (int i = 0; i < content.length; i++) f[10 + i] = (byte) content[i];
		int sum = 0;
		for (int i = 1; i < len; i++) sum += f[i] & 0xFF;
		// Negating the sum makes bytes 1 to len add up to a multiple of 256, which the parsers
		// accept.
		f[len] = (byte) -sum;
		return f;
	}

	@Test
	public void smartBedStatusReplyStepsOverTheQueryCommand() {
		SmartBed bed = new SmartBed();
		// Content byte 0 is the command being answered and is stepped over, with fields from
		// content index 2; body movement reads bytes 2 then 1 low byte first, 2 + 1 × 256 = 258.
		assertEquals(0, bed.parseData(frame(0x2714, 0x6B, QUERY, 3, 0, 16, 72, 2, 1, 1, 85, 55, 101, 2, 1, 9)));
		assertEquals(16, bed.mBreathingFreq);
		assertEquals(72, bed.mHeartbeatFreq);
		assertEquals(258, bed.mBodyMoveFreq);
		assertTrue(bed.mIsInBed);
		assertEquals(85, bed.mTemperature);
		assertEquals(55, bed.mHumidity);
		assertEquals(101, bed.mPressure);
		assertEquals(9, bed.mSnoreStrength);
	}

	@Test
	public void frameAfterOtherBytesIsReadOnlyWhenWhole() {
		byte[] reply = frame(0x2714, 0x6B, QUERY, 9, 1);
		byte[] late = new byte[reply.length + 1];
		System.arraycopy(reply, 0, late, 1, reply.length);
		// A stray byte before the sync byte is skipped, and the frame after it is read.
		assertEquals(0, new SmartBed().parseData(late));
		// the checksum byte has not come yet
		assertEquals(PubEnumDefine.emRetCode.CONTROLLER_BytesBufDatLost1.getIntValue(),
				new SmartBed().parseData(Arrays.copyOf(late, reply.length)));
	}

	@Test
	public void socketTimerControlWithNoTimersPacksNothing() {
		HYSmartSocket socket = new HYSmartSocket();
		socket.subMsgType = 2;
		socket.timerIndex = 255;
		// Timer index 255 with the timer sub-command leaves nothing to send, shown by a null
		// result rather than an empty frame.
		assertNull(socket.packageControlData());
	}

	@Test
	public void socketHandsTheInfraredHelperTheWholeFrame() {
		HYSmartSocket socket = new HYSmartSocket();
		// send acknowledgement: the data format follows the command
		assertEquals(0, socket.parseData(frame(0x102D, 0x6B, CONTROL, 3, 2, 7)));
		assertEquals(7, socket.infraredProtocol.dataFormat);

		// receive reply: content index k is frame index k + 10; two level times from frame index 105
		int[] content = new int[99];
		// Content 3, 1 is the receive reply, where 3, 2 above was the send acknowledgement.
		content[0] = 3; content[1] = 1;
		content[27] = 26;                   // ac_temp, frame index 37
		content[93] = 2;                    // level_count, frame index 103
		// Level times are two bytes low first: 0x2C + 1 × 256 = 300 and 0xF4 + 1 × 256 = 500.
		content[95] = 0x2C; content[96] = 1; // 300
		content[97] = 0xF4; content[98] = 1; // 500
		assertEquals(0, socket.parseData(frame(0x102D, 0x6B, CONTROL, content)));
		assertEquals(26, socket.infraredProtocol.ac_temp);
		assertEquals(Arrays.asList(300, 500), socket.infraredProtocol.wave.level_times);
	}

	@Test
	public void frameLongerThan255WithLowLengthByteUnder11IsRead() {
		// 13 timer records of 39 bytes after the sub-command: frame length 0x206
		int[] content = new int[1 + 13 * 39];
		// Sub-command 2, then each 39-byte record starts with its id, set here to its position.
		content[0] = 2;
		for (int i = 0; i < 13; i++) content[1 + i * 39] = i;
		byte[] reply = frame(0x102D, 0x6B, QUERY, content);
		// 508 content bytes + 11 = 519, so the length is 518 = 0x206 and the low byte is only
		// 0x06, less than the 11-byte frame overhead; reading must use the high byte at index 4.
		assertEquals(0x06, reply[1]);
		HYSmartSocket socket = new HYSmartSocket();
		assertEquals(0, socket.parseData(reply));
		assertEquals(13, socket.timers.size());
		assertEquals(12, socket.timers.get(12).id);
	}
}
