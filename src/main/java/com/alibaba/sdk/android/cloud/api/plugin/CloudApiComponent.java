/*
 * Plugin start hook that connects the cloud API service to the app. It stores the app and plugin
 * contexts in PluginContextholder, then registers a new CloudApiServiceImpl under the
 * CloudApiService interface with one fixed property.
 */
package com.alibaba.sdk.android.cloud.api.plugin;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.cloud.api.CloudApiService;
import com.alibaba.sdk.android.cloud.api.impl.CloudApiServiceImpl;
import com.alibaba.sdk.android.cloud.api.util.PluginContextholder;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;

import java.util.Collections;
import java.util.Map;

public class CloudApiComponent implements PluginSyncLifecycleAdapter {

    public CloudApiComponent() {
    }

    @Override
    public void syncStart(AppContext appContext, PluginContext pluginContext)
            throws PluginLifecycleException {
        // Must happen before any service call, because building a request reads the SDK version
        // from the stored plugin context.
        PluginContextholder.setAppContext(appContext);
        PluginContextholder.setPluginContext(pluginContext);

        Map<String, String> cloudApiServiceProperties = Collections.singletonMap("$isv_scope$", "true");
        appContext.registerService(new Class[] { CloudApiService.class }, new CloudApiServiceImpl(), cloudApiServiceProperties);
    }
}
