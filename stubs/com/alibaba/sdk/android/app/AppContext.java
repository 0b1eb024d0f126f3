// Stand-in for the Alibaba SDK's context handed to its plug-ins (closed, not served).
package com.alibaba.sdk.android.app;

import android.content.Context;

import com.alibaba.sdk.android.Environment;

import java.util.Map;

public interface AppContext {

	Environment getEnvironment();

	void registerService(Class<?>[] types, Object service, Map<String, String> properties);

	Context getAndroidContext();
}
