/*
 * Checks the milk machine codec the way the app uses it. Public fields are set and the packed
 * query and control frames compared byte for byte, then reply frames are fed to parseData and the
 * fields and exception bits it fills are read. The last test changes one header byte at a time of
 * a valid reply to show which error code each check returns. The local frame helper fixes the
 * machine's device type and brand, so only the message type and content vary.
 */
package com.ixralin.ProtocolSDK.foxconn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixralin.ProtocolSDK.PubEnumDefine.emRetCode;

import org.junit.Test;

/** The milk machine's codec as the app drives it: set fields, package, parse the reply. */
public class ChurnMilkMachineTest {

	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
		return out;
	}

	/** Frame of the given message type and content with a right checksum. */
	private static byte[] frame(int type, int... content) {
		byte[] f = new byte[11 + content.length];
		// Index 1 holds the length without the sync byte; 0x6C is the device type and 0x2A, 0x10
		// the brand, low byte first.
		f[0] = (byte) 0xAA; f[1] = (byte) (f.length - 1); f[2] = 0x6C; f[5] = 0x2A; f[6] = 0x10; f[9] = (byte) type;
		for (int i = 0; i < content.length; i++) f[10 + i] = (byte) content[i];
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++) sum += f[i] & 0xFF;
		// The byte cast of 256 − sum makes bytes 1 through the checksum total a multiple of 256.
		f[f.length - 1] = (byte) (256 - sum);
		return f;
	}

	@Test
	public void queryAndControlFramesAreByteExact() {
		ChurnMilkMachine machine = new ChurnMilkMachine();
		// Query checksum: 0x0B + 0x6C + 0x2A + 0x10 + 0x03 = 180, and 256 − 180 = 76 = 0x4C.
		assertArrayEquals(bytes(0xAA, 0x0B, 0x6C, 0, 0, 0x2A, 0x10, 0, 0, 0x03, 0x00, 0x4C), machine.packageQueryData());

		machine.start = 1;
		machine.mode = 1;
		machine.concentration = 2;
		machine.waterVolume = 60;
		machine.waterTemperature = 45;
		machine.lowConcentration = 3;
		machine.middleConcentration = 4;
		machine.highConcentration = 5;
		// Content is a zero, start, mode, concentration, volume 60 (0x3C), temperature 45 (0x2D),
		// a zero, the three presets and six zeros; bytes 1 to 25 sum to 315, which is 59 mod 256,
		// and 256 − 59 = 197 = 0xC5.
		assertArrayEquals(bytes(0xAA, 0x1A, 0x6C, 0, 0, 0x2A, 0x10, 0, 0, 0x02,
				0x00, 0x01, 0x01, 0x02, 0x3C, 0x2D, 0x00, 0x03, 0x04, 0x05, 0, 0, 0, 0, 0, 0, 0xC5),
				machine.packageControlData());
	}

	@Test
	public void replyFillsFieldsAndExceptionBits() {
		ChurnMilkMachine machine = new ChurnMilkMachine();
		// After a leading zero come start, mode, concentration, volume, temperature, auto wash,
		// the three presets, three zero bytes and the exception byte.
		int ret = machine.parseData(frame(3, 0, 1, 2, 3, 90, 50, 1, 4, 5, 6, 0, 0, 0, 0x15));
		assertEquals(0, ret);
		assertEquals(1, machine.start);
		assertEquals(2, machine.mode);
		assertEquals(3, machine.concentration);
		assertEquals(90, machine.waterVolume);
		assertEquals(50, machine.waterTemperature);
		assertEquals(1, machine.autoWash);
		assertEquals(6, machine.highConcentration);
		// 0x15 = bits 0, 2 and 4
		assertEquals(1, machine.waterCupException);
		assertEquals(0, machine.electricTubeException);
		assertEquals(1, machine.maxMachineException);
		assertEquals(0, machine.leakWaterException);
		assertEquals(1, machine.leakMilkException);

		// an abnormal report carries the bits in its second byte
		assertEquals(0, machine.parseData(frame(6, 0, 0x0A)));
		// 0x0A sets bits 1 and 3, and bit 0 now reads 0, so each report rewrites every flag rather
		// than adding to the earlier ones.
		assertEquals(0, machine.waterCupException);
		assertEquals(1, machine.electricTubeException);
		assertEquals(1, machine.leakWaterException);
		// a query reply too short for the fields
		assertEquals(emRetCode.CONTROLLER_BytesBufDatLost3.getIntValue(), machine.parseData(frame(3, 0, 1, 2)));
	}

	@Test
	public void parseHeadRefusesBadFrames() {
		ChurnMilkMachine machine = new ChurnMilkMachine();
		byte[] good = frame(3, new int[14]);

		byte[] noSync = good.clone();
		noSync[0] = 0x55;
		assertEquals(emRetCode.CONTROLLER_SyncHeadErr.getIntValue(), machine.parseData(noSync));

		byte[] shortFrame = new byte[good.length - 3];
		System.arraycopy(good, 0, shortFrame, 0, shortFrame.length);
		// Dropping three bytes leaves fewer bytes than the length byte claims.
		assertEquals(emRetCode.CONTROLLER_BytesBufDatLost1.getIntValue(), machine.parseData(shortFrame));

		byte[] badSum = good.clone();
		// Adding one to the checksum breaks the sum while the length still matches.
		badSum[badSum.length - 1]++;
		assertEquals(emRetCode.CONTROLLER_CkSumErr.getIntValue(), machine.parseData(badSum));

		byte[] otherBrand = frame(3, new int[14]);
		// Changing only the brand's low byte is enough to be refused.
		otherBrand[5] = 0x2D;
		assertEquals(emRetCode.CONTROLLER_BrandIdUnknow.getIntValue(), machine.parseData(otherBrand));

		byte[] otherType = frame(3, new int[14]);
		otherType[2] = 0x6B;
		assertEquals(emRetCode.CONTROLLER_DeviceTypeUnknow.getIntValue(), machine.parseData(otherType));

		assertEquals(emRetCode.CONTROLLER_MsgTypUnknown.getIntValue(), machine.parseData(frame(7, new int[14])));
		// a known type the milk machine does not answer
		assertEquals(emRetCode.CONTROLLER_MsgTypErr.getIntValue(), machine.parseData(frame(5, new int[14])));
	}
}
