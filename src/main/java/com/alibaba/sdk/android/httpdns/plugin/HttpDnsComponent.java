/*
 * Runs when the plugin container starts: it registers the HttpDns service under the container with
 * an isv scope property. It then builds the token plugin, hands it to ServerArgs for later token
 * polling, and passes the Android application context to the service.
 */
package com.alibaba.sdk.android.httpdns.plugin;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.config.ServerArgs;
import com.alibaba.sdk.android.httpdns.util.HttpDnsLog;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;

import java.util.Collections;
import java.util.Map;

public class HttpDnsComponent implements PluginSyncLifecycleAdapter {
    @Override
    public void syncStart(AppContext appContext, PluginContext pluginContext)
        throws PluginLifecycleException {
        Map<String, String> serviceProperties = Collections.singletonMap("$isv_scope$",
            "true");
        appContext.registerService(new Class[] { HttpDnsService.class }, HttpDns.getService(),
            serviceProperties);

        //设置Plugin工具类
        HttpDnsPluginTool pluginTool = new HttpDnsPluginTool();
        // The returned token is discarded, but a successful call stores the app id in
        // HttpDnsPluginTool's static field, so getAppId can return it when updateServerArgs asks.
        pluginTool.getToken();
        ServerArgs.setTokenService(pluginTool);
        HttpDns.getService().setApplicationContext(appContext.getAndroidContext());
        HttpDnsLog.Logd("httpdns", "[HttpDnsComponent] onesdk start httpdns success.");
    }
}
