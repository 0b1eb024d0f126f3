// Stand-in for Alibaba's cchannel RPC client (closed, not served): its gateway can't be reached from here.
package com.alibaba.cchannel.rpc;

import com.alibaba.cchannel.rpc.ServiceInvokeException.ServiceInvokeExceptionType;

public class DefaultRPCServiceClient implements RPCServiceClient {

	@Override
	public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
		throw new ServiceInvokeException(ServiceInvokeExceptionType.SERVICE_UNAVAILABLE, "cchannel gateway not available");
	}

	@Override
	public void call(ServiceRequest request, ServiceRequestCallback callback) {
		callback.networkException();
	}
}
