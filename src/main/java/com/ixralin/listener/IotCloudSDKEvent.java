/*
 * Renaming these methods or changing a signature breaks the match the native side relies on; each
 * returns an int to it.
 */
package com.ixralin.listener;

/**
 * The callbacks that the native IotCloud library calls by these names.
 */
public interface IotCloudSDKEvent {

	int receiveCallback(int retCode, int retCommand, byte[] retData, int retLen, long contextId);

	int confCallback(String macAddress, byte[] extInfo, int extInfoLen, long contextId);
}
