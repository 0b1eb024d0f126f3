/*
 * Opens HTTP connections for an Android app: requests to plain-HTTP hosts listed in
 * SpdcConfig.hardCodeTestMap go through open(url, 2) and are switched into CAS mode with a
 * federation token, and all other requests open directly. setApplicationContext sets the proxy
 * host to all.cas.aliyuncs.com and builds the time-sync URL. It also starts an HttpDns lookup, a
 * timer task after one minute and a waiting thread, and both of these call proxyRequest while
 * OkHttpClient status is 1. proxyRequest syncs time against the proxy and sets status 3 on
 * success. The first open that gets a token also fetches the CAS domain list over RPC, and later
 * calls check hardCodeTestMap against that list.
 */
package com.alibaba.sdk.android.cas.spdc;

import android.content.Context;

import com.alibaba.cchannel.rpc.DefaultRPCServiceClient;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.sdk.android.cas.client.OkHttpClient;
import com.alibaba.sdk.android.cas.internal.http.HttpURLConnectionImpl;
import com.alibaba.sdk.android.cas.spdu.SpduClient;
import com.alibaba.sdk.android.cas.spdu.SpduLog;
import com.alibaba.sdk.android.dpa.util.HttpdnsMini;
import com.alibaba.sdk.android.tds.FederationToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;

public class SpdcClient extends SpduClient {
    /**
     * Static, so enableInWIFIMode on any instance affects every instance; only
     * degradeToOriginHttpOrNot reads it.
     */
    private static boolean enableSpdcUnderWifi = false;
    private static final String TAG = "SPDU_SpdcClient";
    
    private Context ctx ;
    /**
     * Owned by this client and cancelled in close; it runs the proxyCheckByExpBackoff tasks.
     */
    private Timer timer = new Timer();
    private String initUrlString;
    private String spdcProxyHost;
    /**
     * Static and written only by open, once, from the first non-null federation token; null until
     * then.
     */
    private static String appId;
    /**
     * Process-wide one-shot flag: compareAndSet in open lets exactly one caller start
     * fetchCASDomainList, and nothing resets it, so open never retries a failed fetch.
     */
    private static volatile AtomicBoolean hasTriedFetchDomainList = new AtomicBoolean(false);
    /**
     * Static setting with a getter and setter; nothing else in this class reads it.
     */
    private static Environment environment = Environment.ONLINE;

    public static HttpdnsMini httpDns;
    public enum Environment{
    	TEST,
    	PRE,
    	ONLINE
    }
    
    public static void setEnviroment( Environment e){
    	environment = e;
    }
    
    public static Environment getEnvironment(){
    	return environment;
    }
    
    /**
     * Puts OkHttpClient into status 1, which proxyCheck, proxyCheckWaitedForHttpdns and
     * proxyCheckByExpBackoff require before they call proxyRequest.
     */
    public SpdcClient() {
        super();
        OkHttpClient.Property.setPropery(8);
        OkHttpClient.Status.setStatus(1);
    }
    
    /**
     * Sets up once per instance: after the first non-null context, later calls are ignored because
     * ctx is already set, and a null context on that first call throws. Synchronized so two
     * threads can't both see ctx == null.
     */
    @Override
    public synchronized void setApplicationContext( Context context){
        if( ctx == null){
            if( context == null)    throw new IllegalArgumentException("The application context can't be null!");
            ctx = context;
            super.setApplicationContext( ctx);
		
            SpdcTokenGenerator.getToken();
            spdcProxyHost = "all.cas.aliyuncs.com";
            OkHttpClient.Property.setProxyHost( spdcProxyHost);

            String spdcProxyUrl = "http://" + spdcProxyHost;
            
            initUrlString = spdcProxyUrl + "/timestamp";
               
            // get ip from HttpDns if possible.
            httpDns = HttpdnsMini.getInstance();
            if ( httpDns != null) {
                httpDns.getIpByHostAsync(spdcProxyHost);
            }

            // 1 mins later check exponentially
            timer.schedule( new proxyCheckByExpBackoff(), 60000);
            
            // check once httpdns has resolved the proxy host
            new Thread(new proxyCheckWaitedForHttpdns()).start(); 
        }
    }
    
    /**
     * Sends an RPC request for this appId's CAS domain list and returns at once. The callback runs
     * later and copies each returned key with its CAS domain into SpdcConfig.hardCodeTestMap, so
     * open picks the CAS path for a host only after the reply is stored. Repeated keys overwrite
     * earlier entries, and parse errors, failures and network exceptions are only logged.
     */
    public void fetchCASDomainList(final String appId) {
		RPCServiceClient rpcClient = new DefaultRPCServiceClient();
		ServiceRequest request = new ServiceRequest();
		request.setDomain("aliyun").setVersion("1.0.0").setResource("cas_all_resolve_domain")
				.addParameters("appId",appId);
		rpcClient.call(request, new ServiceRequestCallback() {

			@Override
			public void onSuccess(ServiceResponse serviceResponse) {
				SpduLog.Logd(TAG, "[fetchCasDomainList] - success" + serviceResponse.asJSONString());
				try {
					Map<String, SpdcHostObject> ret = SpdcJsonParser.parseReturnHostList(serviceResponse.asJSONString());		
					// A null parse result leaves the map unchanged.
					if (ret != null) {
						SpduLog.Logd(TAG, "[fetchCasDomainList] - domain count: " + ret.size());
					    for( String key : ret.keySet()){
					    	SpduLog.Logd(TAG, "[fetchCasDomainList] - travel: " + ret.get(key).toString());
					    	SpdcConfig.hardCodeTestMap.put(key, ret.get(key).getCasDomain());
					    }
                    }
				} catch (Exception e) {
					SpduLog.Loge(TAG, "[fetchCasDomainList] - parseJsonFailed" + e.toString());
                }
			}

			@Override
			public void onFailed(ServiceInvokeException exception) {
			    SpduLog.Loge(TAG, "[fetchCasDomainList] - failed " + exception.toString());
                if (SpduLog.isPrintLog()) {
                	exception.printStackTrace();
                }
			}

			@Override
			public void networkException() {
			    SpduLog.Loge(TAG, "[getway] - networkException");
			}
		});
	}
    
    /**
     * Chooses per URL between CAS mode and a plain connection. CAS mode needs all of these: no
     * system proxy, an OkHttpClient status other than 1, a non-https URL, no Wi-Fi degrade, the
     * host present in hardCodeTestMap and a non-null token. For example, an https URL, or a host
     * not yet stored by fetchCASDomainList, goes straight to url.openConnection(). A null url
     * throws IllegalArgumentException.
     */
    @Override
    public HttpURLConnection open(URL url) throws IOException {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        
        HttpURLConnection result = null;
        String originHost = url.getHost();

        FederationToken token = SpdcTokenGenerator.getToken();
        // fetch the domain list of the CAS account once
        if( token != null){
        	if (hasTriedFetchDomainList.compareAndSet(false, true)) {
        		appId = token.getAppId();
        		SpduLog.Logd(TAG, "[open] - first time retrieve the appid: " + appId);
            	fetchCASDomainList( appId);
        	}
        }
        if ( getSysProxy() == null
                && OkHttpClient.Status.getStatus() != 1
                && !"https".equals(url.getProtocol())
                && !degradeToOriginHttpOrNot()
                && SpdcConfig.hardCodeTestMap.containsKey( originHost)
                && token != null) {
            //Check in the request whether is time to retry
            if (OkHttpClient.Status.getStatus() == 1 
                    && OkHttpClient.Property.needToUpdateProxy()) {
                SpduLog.Logd(TAG, "[open] - need to update proxy");
                new Thread(new proxyCheck()).start();
            }
            try {
                URI uri = url.toURI();
                URIUtils.rewriteURI(uri, new HttpHost(spdcProxyHost));
                result = open( uri.toURL(), 2);
                // The connection from open(..., 2) is cast to HttpURLConnectionImpl and switched
                // into CAS mode with the original host and the token's security token.
                HttpURLConnectionImpl proxyConnection = (HttpURLConnectionImpl)result;
                proxyConnection.turnOnCasMode(originHost,
                        token.getSecurityToken());
            } catch (URISyntaxException e) {
                // A URL that can't be converted to a URI falls back to a plain connection to the
                // original URL.
                if (SpduLog.isPrintLog()) e.printStackTrace();
                result = (HttpURLConnection) url.openConnection();
            }
        } else {
            SpduLog.Logd(TAG, "[open] - sysProxyNull?: " + getSysProxy()
                    + " statusWhat?:" + OkHttpClient.Status.getStatus()
                    + " degradeOrNot?: " + degradeToOriginHttpOrNot()
                    + " tokenNull?: " + ( token == null)
                    + " containKey?: " + (SpdcConfig.hardCodeTestMap.containsKey(originHost)));
            SpduLog.Logd(TAG, "[open] - via original http mode: " + url.toString());
            result = (HttpURLConnection) url.openConnection();
        }
        return result;
    }

    /**
     * Returns true only if the time sync against initUrlString completes; any exception is logged
     * and yields false instead of propagating.
     */
    private boolean initProxyConnection() {
        boolean connected = false;
        try {
            SpdcTokenGenerator.syncWithStandardTime( this, initUrlString);
            SpduLog.Logd(TAG, "[initProxyConnnection] - init connection success");
            connected = true;
        } catch(Exception e) {
            SpduLog.Logw(TAG, "[initProxyConnnection] - init connection failed: " + e.toString());
            connected = false;
        }
        return connected;
    }

    /**
     * Does nothing if a system proxy is set, under Wi-Fi degrade, or before OkHttpClient has a
     * proxy address. Otherwise a successful time sync sets status 3, and a failed one leaves the
     * status as it was. The unbraced if covers the whole try statement.
     */
    public void proxyRequest() {
        if( getSysProxy() == null && !degradeToOriginHttpOrNot())
            try {
            if (OkHttpClient.Property.getSpdcProxyAddr() == null){
            	return;
            }
                    
            if( initProxyConnection()){
                SpduLog.Logd(TAG, "[proxyRequest] - spdy proxy enabled.");
                //spdy proxy available here
                OkHttpClient.Status.setStatus( 3);
            }
        } catch( Exception e) {
            SpduLog.Logw(TAG, "[proxyRequest] - Can't upgrade to proxy mode. Catch Exception: " + e.getMessage());
        }
    }

    /**
     * Same guards as proxyRequest, but it re-syncs only when the proxy address's IP differs from
     * oldIp. For example, an oldIp equal to the current host address does nothing, and so does a
     * null address.
     */
    public void proxyRequestIfIpChanged(String oldIp) {
        if( getSysProxy() == null && !degradeToOriginHttpOrNot())
            try {    
                if ((OkHttpClient.Property.getSpdcProxyAddr() != null)
                    && !OkHttpClient.Property.getSpdcProxyAddr().getAddress().getHostAddress().equals(oldIp)){
                    if( initProxyConnection()){
                        SpduLog.Logd(TAG, "[proxyRequestIfIpChanged] - spdy proxy available.");
                        //spdy proxy available here
                        OkHttpClient.Status.setStatus( 3);
                    }
                }
            } catch( Exception e) {
                SpduLog.Logw(TAG, "[proxyRequestIfIpChanged] - spdy proxy unavailable. Catch Exception: " + e.getMessage());
            }
    }

    /**
     * Runs on the caller's thread and blocks it for about ten seconds before it signals the
     * network change and retries proxyRequest; an interrupt just cuts the wait short.
     */
    protected void netWorkChangeAction() {
        super.netWorkChangeAction();
        
        OkHttpClient.Property.getSpdcProxyAddr();
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
        }
        
        OkHttpClient.Property.sendNetworkChangeSignal();
       
        // retry the proxy after the network change
        proxyRequest();
    }
   
    public void enableInWIFIMode() {
        enableSpdcUnderWifi = true;
    }
    
    public void disableAutoDegrade() {
        HttpURLConnectionImpl.isCasAutoDegrade=false;
    }
    
    /**
     * True on Wi-Fi unless enableInWIFIMode was called; open and both proxyRequest methods then do
     * nothing with the proxy.
     */
    protected boolean degradeToOriginHttpOrNot() {
        return !enableSpdcUnderWifi && isWifiNetwork();
    }
    
    public String getSpdcProxyHost() {
        return spdcProxyHost;
    }
    
    public static String getAppId(){
    	return appId;
    }

    /**
     * A cancelled Timer accepts no new tasks, so this instance's backoff checks stop for good.
     */
    @Override
    public void close() {
        timer.cancel();
        super.close();
    }
    /**
     * Reschedules itself with a new task on each run. While status is 1 it calls proxyRequest and
     * doubles its interval, capped at maxInterval, so 60000 becomes 120000; otherwise it resets to
     * 60000.
     */
    private class proxyCheckByExpBackoff extends TimerTask {
        private int checkInterval = 60000; // 1 min
        private int maxInterval = 10*60000; // 10 mins
        public void run() {
            SpduLog.Logi(TAG, "[spdyCheckByExpBackoff] - ");
            if ( OkHttpClient.Status.getStatus() == 1) {
                proxyRequest();
                checkInterval = checkInterval*2 > maxInterval ? maxInterval : checkInterval*2;
            } else {
                checkInterval = 60000;
            }
            timer.schedule(new proxyCheckByExpBackoff(), checkInterval);
        }
    }

    /**
     * One-shot check started by open; it acts only while status is 1.
     */
    private class proxyCheck implements Runnable {
        public void run() {
            SpduLog.Logf(TAG, "[spdyCheck] - ");
            if ( OkHttpClient.Status.getStatus() == 1) {
                proxyRequest();
            }   
        }
    }

    /**
     * Polls once a second while OkHttpClient has no proxy address, at most 15 times, since
     * counter++ < 15 passes for 0 through 14, so the wait lasts up to about 15 seconds. Then, if
     * status is still 1, it calls proxyRequest, which returns early if the address is still
     * missing.
     */
    private class proxyCheckWaitedForHttpdns implements Runnable {
        private int counter = 0;

        public void run() {
            while (OkHttpClient.Property.getSpdcProxyAddr() == null && (counter++) < 15) {
                try {
                    SpduLog.Logi(TAG, "[spdyCheckWaitedForHttpdns] - " + counter);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    if ( SpduLog.isPrintLog()) e.printStackTrace();
                }
            }
            if ( OkHttpClient.Status.getStatus() == 1) {
                proxyRequest();
            }
        }
    }
}
