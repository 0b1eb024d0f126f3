/*
 * Null-tolerant string checks: emptiness that treats null like "", and equality that treats two
 * nulls as equal.
 */
package com.tool.Charset;

/**
 * 字符串工具
 */
public class StringUtils {
	/** null 与 "" 同样算空 */
	public static boolean isEmpty(CharSequence str) {
		// Whitespace counts as content: " " is not empty.
		return str == null || str.length() == 0;
	}
	
	/** 两个字符串相等（都为 null 也算相等） */
	public static boolean isEquals(String actual, String expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}
}
