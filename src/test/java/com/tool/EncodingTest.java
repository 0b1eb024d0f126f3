/*
 * Checks the tool package's MD5, AES, hex and URL helpers, either against fixed expected outputs
 * or by decoding their output again with the JDK's own Cipher and URLDecoder. Each test stands
 * alone, and the tests share no state.
 */
package com.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tool.Charset.CharTools;
import com.tool.Charset.Hex;
import com.tool.Encrypt.AESEncrypt;
import com.tool.Encrypt.MD5;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The digests, cipher and text encodings that the SDK signs and sends with. */
public class EncodingTest {

	@Test
	public void md5GivesKnownDigestsInEachForm() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5String(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5String("abc"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5String("abc".getBytes(StandardCharsets.UTF_8)));
		// The two-string form gives the digest of "abc", so its pieces are hashed as if joined.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5String("ab", "c"));
	}

	@Test
	public void aesOutputDecryptsWithTheSameKey() throws Exception {
		// Sixteen hex characters make 16 ASCII bytes, which is an AES-128 key. The cipher below
		// gets the same key from the string's UTF-8 bytes.
		String key = MD5.getMD5String("appKey1234").substring(0, 16);
		byte[] data = "xx<request funName=\"registerUser\"/>yy".getBytes(StandardCharsets.UTF_8);
		// Offset 2 and length 37 - 4 = 33 take only the request text between "xx" and "yy". The
		// plain ECB/PKCS5 decrypt below gives back exactly those 33 bytes.
		byte[] enc = AESEncrypt.encryptData(key, data, 2, data.length - 4);

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		assertEquals("<request funName=\"registerUser\"/>", new String(cipher.doFinal(enc), StandardCharsets.UTF_8));
	}

	@Test
	public void hexAndUrlEncodingGoBothWays() throws Exception {
		// Signed bytes print as unsigned uppercase pairs: -1 as FF, -128 as 80, and 0 keeps its
		// leading zero.
		assertEquals("00FF7F80", Hex.byte2HexStr(new byte[] {0, -1, 127, -128}));
		// Offset 1 and length 2 take bytes 1 and 2 only.
		assertEquals("FF7F", CharTools.toHex(new byte[] {0, -1, 127, -128}, 1, 2));
		assertArrayEquals(new byte[] {0, -1, 127, -128}, CharTools.hexToBytes("00ff7F80"));
		String text = "奶机 A&B=1";
		assertEquals(text, CharTools.hexToString(CharTools.toHexString(text)));

		// Non-ASCII characters become uppercase %XX escapes, the space becomes '+', and '&' and
		// '=' are escaped, so URLDecoder reads the text back unchanged.
		String url = CharTools.Utf8URLencode(text);
		assertEquals("%E5%A5%B6%E6%9C%BA+A%26B%3D1", url);
		assertEquals(text, URLDecoder.decode(url, "UTF-8"));
	}
}
