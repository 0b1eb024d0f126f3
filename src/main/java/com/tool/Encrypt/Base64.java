/*
 * Encodes bytes as standard Base64 on a single line, using Android's encoder.
 */
package com.tool.Encrypt;

/**
 * Base64 编码
 */
public class Base64 {
	/** 标准 Base64，不换行 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
