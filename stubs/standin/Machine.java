package standin;

/**
 * Stand-in for the churn milk machine (a device that can't be had here), kept by the stand-in server.
 * It holds the machine's state and answers the frames of the app's ProtocolSDK format: sync 0xAA, length
 * (bytes after the sync byte, low byte at 1, high byte at 4), device type 0x6C, brand 0x102A (little endian),
 * message type at 9, content, checksum = (256 - sum of bytes 1..n-2) & 0xFF. A query (type 3) is answered
 * with the state; a control (type 2) takes the new settings and is answered with the state.
 */
class Machine {
	final String serial;
	/** start, mode, concentration, waterVolume, waterTemperature, autoWash, low/middle/high concentration */
	private final int[] settings = new int[9];
	/** the five exception bits: water cup, electric tube, full machine, leaking water, leaking milk */
	int exceptions;

	Machine(String serial) {
		this.serial = serial;
	}

	/** The answer to one frame, or null when the frame is not one of this machine's. */
	synchronized byte[] answer(byte[] f) {
		int n = f.length;
		if (n < 11 || (f[0] & 0xFF) != 0xAA || (f[2] & 0xFF) != 0x6C || ((f[5] & 0xFF) | (f[6] & 0xFF) << 8) != 0x102A
				|| (f[1] & 0xFF) + ((f[4] & 0xFF) << 8) != n - 1 || f[n - 1] != sum(f))
			return null;
		int type = f[9];
		if (type == 2) {
			if (n < 10 + 10 + 1)
				return null;
			for (int i = 0; i < settings.length; i++)
				settings[i] = f[11 + i] & 0xFF;
		} else if (type != 3)
			return null;
		byte[] r = new byte[10 + 16 + 1];
		r[0] = (byte) 0xAA;
		r[1] = (byte) (r.length - 1);
		r[2] = 0x6C;
		r[5] = 0x2A;
		r[6] = 0x10;
		r[9] = (byte) type;
		for (int i = 0; i < settings.length; i++)
			r[11 + i] = (byte) settings[i];
		r[10 + 13] = (byte) exceptions;
		r[r.length - 1] = sum(r);
		return r;
	}

	private static byte sum(byte[] f) {
		int s = 0;
		for (int i = 1; i < f.length - 1; i++)
			s += f[i];
		return (byte) (256 - s);
	}
}
