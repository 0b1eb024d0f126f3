// Stand-in for Alibaba's cchannel task callback (closed, not served).
package com.alibaba.cchannel.core.task;

public interface RunnableCallbackAdapter<T> {

	void onSuccess(T result);

	void onFailed(Exception exception);
}
