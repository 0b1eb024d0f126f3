// Stand-in for Alibaba's cloud push service interface (closed, not served).
package com.alibaba.cchannel.plugin;

import android.content.Context;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;

public interface CloudPushService {

	void register(Context context, RunnableCallbackAdapter<Void> callback);
}
