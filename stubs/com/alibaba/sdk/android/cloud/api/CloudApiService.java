// Stand-in for Alibaba's cloud API service interface (closed, not served).
package com.alibaba.sdk.android.cloud.api;

public interface CloudApiService {

	ApiResponse call(ApiRequest request) throws ApiInvokeException;

	void call(ApiRequest request, ApiRequestCallBack callback);
}
