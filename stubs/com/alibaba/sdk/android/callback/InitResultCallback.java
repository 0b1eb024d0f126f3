// Stand-in for Alibaba's SDK init callback (closed, not served).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
