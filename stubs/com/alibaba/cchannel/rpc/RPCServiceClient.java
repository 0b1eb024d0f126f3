// Stand-in for Alibaba's cchannel RPC client interface (closed, not served).
package com.alibaba.cchannel.rpc;

public interface RPCServiceClient {

	ServiceResponse call(ServiceRequest request) throws ServiceInvokeException;

	void call(ServiceRequest request, ServiceRequestCallback callback);
}
