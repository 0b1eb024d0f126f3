/*
 * Computes MD5 digests as lowercase hex: of bytes, of a string's UTF-8 bytes, or of a string
 * followed by a key.
 */
package com.tool.Encrypt;

import com.tool.Charset.CharTools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制文本
 */
public class MD5 {
	public static String getMD5String(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			// toHex writes uppercase, hence the lowering; the 16 digest bytes give 32 characters.
			return CharTools.toHex(d, 0, d.length).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/** 字符串按 UTF-8 取摘要 */
	public static String getMD5String(String text) {
		return getMD5String(text.getBytes(StandardCharsets.UTF_8));
	}
	
	/** 带密钥的签名：文本后接密钥再取摘要 */
	public static String getMD5String(String text, String key) {
		// Plain concatenation, so ("ab", "c") and ("a", "bc") give the same digest.
		return getMD5String(text + key);
	}
}
