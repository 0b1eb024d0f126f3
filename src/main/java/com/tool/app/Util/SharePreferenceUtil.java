/*
 * Stores and reads single values in one private preferences file. put picks the typed setter from
 * the value's runtime type, and get picks the typed getter from the default's type.
 */
package com.tool.app.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的共享设置（一个文件，SDK 与界面共用）
 */
public class SharePreferenceUtil {
	private static final String FILE_NAME = "share_data";
	
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/** 按值的类型保存：Integer、Boolean、Long，其余存其文本（null 即删除） */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Other types, such as Float, are stored as text: 1.5f becomes "1.5" and must be read back
		// with a String default.
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/** 按默认值的类型读取，返回值与默认值同类型 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = prefs(context);
		// The stored type must match the default's type, or SharedPreferences throws
		// ClassCastException: a key put as Long and read with an Integer default fails.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A default of any other non-String type fails this cast; a null default gives null for a
		// missing key.
		return sp.getString(key, (String) defaultObject);
	}
}
