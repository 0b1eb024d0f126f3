// Stand-in for Alibaba's cchannel RPC callback (closed, not served).
package com.alibaba.cchannel.rpc;

public interface ServiceRequestCallback {

	void onSuccess(ServiceResponse response);

	void onFailed(ServiceInvokeException exception);

	void networkException();
}
