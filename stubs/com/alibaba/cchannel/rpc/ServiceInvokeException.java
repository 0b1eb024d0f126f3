// Stand-in for Alibaba's cchannel RPC failure (closed, not served).
package com.alibaba.cchannel.rpc;

public class ServiceInvokeException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum ServiceInvokeExceptionType {
		SERVICE_NOT_FOUND, SERVICE_UNAVAILABLE
	}

	private final ServiceInvokeExceptionType type;

	public ServiceInvokeException(ServiceInvokeExceptionType type, String message) {
		super(message);
		this.type = type;
	}

	public ServiceInvokeExceptionType getExceptionType() {
		return type;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
