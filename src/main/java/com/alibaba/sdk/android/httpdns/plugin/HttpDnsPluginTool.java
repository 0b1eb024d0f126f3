/*
 * Adapts the platform token service to IPluginTool and reports a usage event once. getToken turns
 * a federation token into an HttpDnsToken and rejects it when any of its three parts is empty. On
 * success it records the token's app id in a static field that getAppId returns, so getAppId
 * yields null until a complete token has been fetched. reportStatisticalData sends the SDK version
 * event, retrying on each call until a tracker is found.
 */
package com.alibaba.sdk.android.httpdns.plugin;

import android.content.Context;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.httpdns.HttpDnsToken;
import com.alibaba.sdk.android.httpdns.config.HttpDnsArgs;
import com.alibaba.sdk.android.httpdns.util.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.util.HttpDnsTools;
import com.alibaba.sdk.android.httpdns.util.IPluginTool;
import com.alibaba.sdk.android.tds.FederationToken;
import com.alibaba.sdk.android.tds.TDSService;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDnsPluginTool implements IPluginTool{
    
    /**
     * Static, so one successful report covers every instance in the process.
     */
    private static AtomicBoolean isReportStatisticalData = new AtomicBoolean(false);
    
    private static String appId = null;
    
    /**
     * The context is not used. The result is whatever the last complete token carried.
     */
    public synchronized String getAppId(Context context){
        return appId;
    }
    
    public synchronized HttpDnsToken getToken(){
        HttpDnsToken mToken = null;
        // Returns null when the token service is not available.
        TDSService mTDSService = AlibabaSDK.getService(TDSService.class);
        if(mTDSService != null){
            FederationToken token = mTDSService.distributeToken(TDSServiceType.HTTPDNS_TOKEN);
            if (null != token) {
            	mToken = new HttpDnsToken(
            			token.getSecurityToken(),
            			token.getAccessKeySecret(),
            			token.getAccessKeyId()
            			);
            	HttpDnsLog.Logi("httpdns", "AccessKeyId="+token.getAccessKeyId());
            	// Any empty part discards the whole token and leaves the stored appId unchanged.
            	if(
            			HttpDnsTools.isEmptyOrNull(token.getSecurityToken())||
            			HttpDnsTools.isEmptyOrNull(token.getAccessKeySecret())||
            			HttpDnsTools.isEmptyOrNull(token.getAccessKeyId())
            			)
            	{
            		HttpDnsLog.Loge("httpdns_HttpDnsTokenTool", "token = null");
            		mToken = null;
            	}else{
            		appId = token.getAppId();
            	}
            } else {
                HttpDnsLog.Loge("httpdns_HttpDnsTokenTool", "token = null");
            }
        }
        return mToken;
    }

    /**
     * Always returns true. The flag is set only when commitEventToUT found a tracker, so failed
     * attempts are retried on later calls.
     */
    public boolean reportStatisticalData(){
    	if(!isReportStatisticalData.get()){
	        if(commitEventToUT(66681, "httpdns", HttpDnsArgs.sdkVersion, "", null)){
	        	isReportStatisticalData.set(true);
	        	HttpDnsLog.Logd("httpdns", "httpdns report success");
	        }
    	}
    	
        return true;
    }
    
	/**
	 * Returns true once a tracker was found and send was called. The outcome of send itself is not
	 * checked.
	 */
	synchronized static boolean commitEventToUT(
			int eventID, 
			String arg1, 
			String arg2, 
			String arg3,
			Map<String, String> param
			)
	{
		boolean bRet = false;
	  	UTOriginalCustomHitBuilder oBuilder = new UTOriginalCustomHitBuilder(
	  			null,
	  			eventID, 
	  			arg1,
	  			arg2,
	  			arg3,
	  			param
	  			); 
	  	
		UTTracker tracker = UTAnalytics.getInstance().getTracker("aliyun-mbaas");
		if (null != tracker) {
			tracker.send(oBuilder.build());

			HttpDnsLog.Logd("httpdns", "report : eventId=" + eventID + ", arg1=" + arg1 + ", arg2=" + arg2
					+ ", arg3=" + arg3);

			bRet = true;
		} else {
			HttpDnsLog.Loge("httpdns", "httpdns get ut service fail");
		}

		return bRet;
	}
}
