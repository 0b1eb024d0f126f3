/*
 * Formats a whole byte array as uppercase hex through CharTools, two characters per byte.
 */
package com.tool.Charset;

/**
 * 十六进制转换
 */
public class Hex {
	/** 字节数组转成大写十六进制字符串，每字节两位 */
	public static String byte2HexStr(byte[] b) {
		return CharTools.toHex(b, 0, b.length);
	}
}
