/*
 * Holds a command id, result code and byte payload; the constructor stores the array reference as
 * given.
 */
package com.ixralin.listener;

public class ResponseObject {

	public int retCmd;
	public int retCode;
	public byte[] retData;
	
	public ResponseObject(int retCmd, int retCode, byte[] retData){
		this.retCmd = retCmd;
		this.retCode = retCode;
		this.retData = retData;
	}
}
