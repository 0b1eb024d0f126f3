/*
 * Reads the current Wi-Fi connection's IPv4 address as dotted text, and its SSID.
 */
package com.tool.app.Util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前 Wi-Fi 连接的信息
 */
public class NetUtil {
	private static WifiInfo wifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo();
	}
	
	/** 本机在 Wi-Fi 上的 IPv4 地址，如 192.168.1.5 */
	public static String getLocalIPAddress(Context context) {
		int ip = wifiInfo(context).getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
	
	/** 当前 SSID，系统给出的原样（可能带引号或为 &lt;unknown ssid&gt;） */
	public static String getSSID(Context context) {
		return wifiInfo(context).getSSID();
	}
}
