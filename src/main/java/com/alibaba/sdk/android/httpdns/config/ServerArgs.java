/*
 * Holds static settings for the resolve server: app id, server address and port, access token and
 * the server clock offset. Every public method is static synchronized, so they all share the class
 * lock. updateServerArgs needs setTokenService to have run first. getServerUrl and
 * getRequestHeaders must get the same hosts and timestamp, because the signature covers the joined
 * host list and the timestamp that the URL carries.
 */
package com.alibaba.sdk.android.httpdns.config;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsToken;
import com.alibaba.sdk.android.httpdns.util.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.util.HttpDnsTools;
import com.alibaba.sdk.android.httpdns.util.IPluginTool;
import com.alibaba.sdk.android.httpdns.util.Security;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerArgs{

	public final static String TAG = "httpdns_ServerArgs";
	public final static long retryGetTokenTimes = 100;
	public final static long waitTokenInterval = 50;
	
	public static final String version = "1";
	private static String appId = null;
	private static String serverIp = "140.205.143.143";
	private static String serverHost = "httpdns.aliyuncs.com";
	private static String port = "80";	//服务器端api端口
	
	private static HttpDnsToken httpDnsToken;
	private static IPluginTool pluginTool;
	private static long timeEquationSeconds = 0;	//服务器时间与本地时间相差的秒数
	
	HashMap<String,String> headers=new HashMap<String,String>();
	
	//服务器默认主机示例
	public final static String serverHostConfig = "httpdns.aliyuncs.com";
	public final static String serverIpConfig = "140.205.143.143";
	
	public final static String serverVersion = "1";
	
	public final static String errorCodeKey = "code";
	public final static String timeErrorValue = "RequestTimeTooSkewed";
	
	private static Context context = null;
	/**
	 * Only the first non-null context is kept, and later calls are ignored.
	 */
	public static synchronized void setContext(Context context) {
		if (ServerArgs.context == null) {
			ServerArgs.context = context;
		}
	}

	public static synchronized boolean updateServerArgs() {
		boolean bRet = false;
		// Polls up to 100 times, 50 ms apart, which is about 5 seconds while holding the class
		// lock. It still waits when no plugin is set.
		for (int i = 0; i < retryGetTokenTimes; i++) {
			if (pluginTool != null) {
				httpDnsToken = pluginTool.getToken();
				if (httpDnsToken != null) {
					// An app id that is already set, for example by turnOnTestMode, is kept. If
					// the plugin also gives none, the loop stops and returns false even though a
					// token was stored.
					if (HttpDnsTools.isEmptyOrNull(appId)) {
						appId = pluginTool.getAppId(context);
						HttpDnsLog.Logi(TAG, "appid = " + appId);
						if (HttpDnsTools.isEmptyOrNull(appId)) {
							break;
						}
					}
					pluginTool.reportStatisticalData();
					bRet = true;
					break;
				}
			}
			HttpDnsTools.threadWait(waitTokenInterval);
		}
		return bRet;
	}

	public static synchronized long getCurrentTimeSeconds(){
		return (System.currentTimeMillis() / 1000) + timeEquationSeconds;
	}
	
	/**
	 * Empty or null arguments leave the current value unchanged, so single settings can be
	 * overridden.
	 */
	public static synchronized void turnOnTestMode(String ip, String port, String appid){
		if(!HttpDnsTools.isEmptyOrNull(appid))
			appId = appid;
		if(!HttpDnsTools.isEmptyOrNull(ip))
			serverIp = ip;
		if(!HttpDnsTools.isEmptyOrNull(port))
			ServerArgs.port = port;
	}
	
	public static synchronized String getServerUrl(ArrayList<String> hosts, long timestamp){
		return "http://"+getServerHost()+":"+port+"/resolve?"+"host="+getHost(hosts)+"&version="+version+"&appid="+appId+"&timestamp="+timestamp;
	}
	
	public static synchronized HashMap<String, String> getRequestHeaders(ArrayList<String> hosts, long timestamp){
		String host = getHost(hosts);
		HashMap<String, String> headers=new HashMap<String, String>();
		
		// The value has the form "HTTPDNS keyId:signature". The signature is HMAC-SHA1, keyed by
		// the secret, over version, appId, timestamp, the comma-joined hosts and the security
		// token, joined with no separators.
		headers.put(
				"Authorization", 
				"HTTPDNS "+
				httpDnsToken.getAccessKeyId()+
				":"+
				Security.getHmacSHA1(
						version + appId + timestamp + host + httpDnsToken.getSecurityToken()
						, httpDnsToken.getAccessKeySecret()
						)
				);

		headers.put("X-HTTPDNS-Security-Token", httpDnsToken.getSecurityToken());
		HttpDnsLog.Logd(TAG, "headers : "+headers.keySet().toString());
		return headers;
	}
	
	/**
	 * Example: ["a.com", "b.com"] gives "a.com,b.com", and null or an empty list gives "".
	 */
	private static String getHost(ArrayList<String> hosts){
		String host= "";
		if(hosts==null){
			return host;
		}
		for(int i=0;i<hosts.size();++i){
			if(i>0){
				host+=",";
			}
			host+=hosts.get(i);
		}
		return host;
	}
	
	public synchronized static String getTimestampUrl(){
		return "http://"+getServerHost()+":"+port+"/timestamp";
	}
	
    public synchronized static void setServerTime(long serverTime){
        // Example: server time 1000 with local time 990 gives an offset of 10, so
        // getCurrentTimeSeconds then adds 10 to local seconds.
        timeEquationSeconds = serverTime - (System.currentTimeMillis()/1000);
    }
    
    public synchronized static void setTokenService(IPluginTool plugin) {
    	pluginTool = plugin;
    }
    
    public synchronized static String getServerHost(){
    	// Switches to the host name once HttpDnsArgs has counted 14 failures.
    	if(HttpDnsArgs.getInstance().isConnectByHost()){
    		HttpDnsLog.Logi(TAG, "Connect by host.");
    		return serverHost;
    	}else{
    		return serverIp;
    	}
    }
}
