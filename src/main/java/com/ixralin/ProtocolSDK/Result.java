/*
 * A plain holder: both fields are public and set directly, with no checks.
 */
package com.ixralin.ProtocolSDK;

/**
 * What DeviceFrameHead.parseHead gives back: the return code and the frame's content bytes.
 */
public class Result {
	public int ret;
	public int[] content;
}
