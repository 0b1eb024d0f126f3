// Stand-in for Alibaba's cloud API callback (closed, not served).
package com.alibaba.sdk.android.cloud.api;

public interface ApiRequestCallBack {

	void onSuccess(ApiResponse response);

	void onFailed(ApiInvokeException exception);

	void networkError();
}
