/*
 * Checks that a password is 6 to 16 ASCII letters or digits.
 */
package com.tool.Util;

/**
 * 输入格式校验
 */
public class RegularExpression {
	/** 密码：6 到 16 位字母或数字 */
	public static boolean checkPasswordStyle(String password) {
		// matches needs the whole string to fit, so "abc_12" fails.
		return password != null && password.matches("[A-Za-z0-9]{6,16}");
	}
}
