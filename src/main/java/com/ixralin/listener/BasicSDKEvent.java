/*
 * Each callback gets data as a byte array with a separate length, plus the usrdata value, and
 * returns an int to the native side.
 */
package com.ixralin.listener;

/**
 * The callbacks that the native BasicSDK library calls by these names.
 */
public interface BasicSDKEvent {

	int receive_callback(int sdkfd, int errorC, int cmdC, byte[] data, int len, long usrdata);

	int scan_callback(int sdkfd, String ip, byte[] data, int len, long usrdata);

	int conf_callback(int sdkfd, String ip, byte[] data, int len, long usrdata);
}
