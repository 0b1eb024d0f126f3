/*
 * Reads a whole text file from the app's assets into a string in the given charset, using the
 * Context kept at construction.
 */
package com.tool.app.Util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读文本文件
 */
public class TxtFileUtil {
	private Context context;
	
	public TxtFileUtil(Context context) {
		this.context = context;
	}
	
	/** 读 assets 里的文本文件，读不到时为 "" */
	public String readFromAsset(String fileName, String charset) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so it also gives "".
			return out.toString(charset);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
