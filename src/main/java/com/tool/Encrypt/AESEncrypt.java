/*
 * Encrypts a byte range with AES, using a key made from a string's UTF-8 bytes.
 */
package com.tool.Encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding），密钥为 16 个字符
 */
public class AESEncrypt {
	/** 加密 data[offset, offset+len)，返回密文 */
	public static byte[] encryptData(String key, byte[] data, int offset, int len) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 length must be 16, 24 or 32 bytes, or init throws; the error is
			// rethrown unchecked.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// Padding always adds bytes: 16 input bytes give 32, and 0 give 16.
			return cipher.doFinal(data, offset, len);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
