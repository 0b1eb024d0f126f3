/*
 * Converts text to URL-encoded form and between bytes and uppercase hex text, using UTF-8 for text
 * throughout. toHex and hexToBytes undo each other for even-length input.
 */
package com.tool.Charset;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 字符编码工具：URL 编码与十六进制文本
 */
public class CharTools {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();
	
	/** 按 UTF-8 做 URL 编码 */
	public static String Utf8URLencode(String text) {
		try {
			// Spaces become '+' and reserved characters %XX: "a b&c" gives "a+b%26c". UTF-8 is
			// always supported, so the catch isn't reached.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/** 字符串的 UTF-8 字节转成十六进制文本 */
	public static String toHexString(String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		return toHex(b, 0, b.length);
	}
	
	/** b[off, off+len) 转成大写十六进制文本 */
	public static String toHex(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			// The mask undoes sign extension: byte 0xAF is -81, -81 >> 4 is -6, and -6 & 0x0F is
			// 10, so the output is "AF".
			sb.append(DIGITS[(b[i] >> 4) & 0x0F]).append(DIGITS[b[i] & 0x0F]);
		}
		return sb.toString();
	}
	
	/** 十六进制文本按 UTF-8 还原成字符串 */
	public static String hexToString(String hex) {
		return new String(hexToBytes(hex), StandardCharsets.UTF_8);
	}
	
	/** 十六进制文本（大小写均可）还原成字节 */
	public static byte[] hexToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Pairs are read from the start, so an odd last digit is ignored; a non-hex pair
			// throws NumberFormatException.
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
