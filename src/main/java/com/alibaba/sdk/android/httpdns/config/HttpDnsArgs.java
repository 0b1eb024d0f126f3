/*
 * Keeps process-wide limits and a shared failure counter that decide when resolve queries stop and
 * when the server is reached by host name instead of IP. failCountInc stamps the start of a
 * failure streak. isExceedMaxFailureTime first lets clearFailCount reset the streak once
 * clearFailCountTime has passed since that stamp, and only then compares the count with
 * maxnumTryTime. ServerArgs.getServerHost reads isConnectByHost.
 */
package com.alibaba.sdk.android.httpdns.config;

import com.alibaba.sdk.android.httpdns.util.HttpDnsLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HttpDnsArgs {

	public static final String sdkVersion = "1.0.2";
    /**
     * At 18 failures isExceedMaxFailureTime reports true, and from 14 (18 - 4) isConnectByHost
     * switches to the host name.
     */
    public final int maxnumTryTime = 18;
    public final int maxNumUrlStoreFile = 15;
    public final int maxNumUrlDeal = 50;
    public final int maxNumUrlSendPerTime = 5;
	public static long clearEmptyTableTime = 60 * 60 * 1000;
    public final static long cacheResultTimeoutAvailable = 10 * 60 * 1000;
    public final static long fileResultTimeout = 48*60*60*1000;	// 48 hours
    public final static long clearFailCountTime = 60 * 60 * 1000;
    private final int httpDnsTimeout = 12 * 1000;
    private final int httpDnsConnTimeout = 12 * 1000;
    public final static long serverErrorMaxTimes = 15;
    public static AtomicLong serverErrorTimes = new AtomicLong(0);
    public AtomicBoolean domainTimeoutFlags = new AtomicBoolean(false);
    private AtomicInteger failCount = new AtomicInteger(0);
    private HttpDnsArgs(){}
    /**
     * Starts at construction time, so a first clear can happen an hour after startup even before
     * any failure.
     */
    public AtomicLong firstIncFailCountTime = new AtomicLong(System.currentTimeMillis());
    public AtomicBoolean isLocalFileCache = new AtomicBoolean(true);

    private static class Singleton{
        static HttpDnsArgs instance = new HttpDnsArgs();
    }
    
    public static HttpDnsArgs getInstance(){
        return Singleton.instance;
    }
    
    public int getHttpDnsRequestTimeout(){
        return this.httpDnsTimeout;
    }
    
    public int getHttpDnsConnectionTimeout(){
        return this.httpDnsConnTimeout;
    }
    
    /**
     * getAndIncrement returns the old value, so the timestamp is set only for the first failure of
     * a streak, and the clearing window is measured from that failure.
     */
    public void failCountInc(){
        if(0 == failCount.getAndIncrement()){
        	firstIncFailCountTime.set(System.currentTimeMillis());
        }
    }
    
    public long getFailCount(){
        return failCount.get();
    }
    
    public void setFailCountZero(){
    	serverErrorTimes.set(0);
    	failCount.set(0);
    	firstIncFailCountTime.set(System.currentTimeMillis());
    }
    
    /**
     * The count can already be zero when it is compared, because clearFailCount runs first.
     * Example: 20 failures starting at time t, checked after t + 3,600,000 ms, returns false.
     */
    public boolean isExceedMaxFailureTime(){
    	boolean bRet = false;
    	clearFailCount();
        if(failCount.get() >= maxnumTryTime){
        	bRet = true;
        }
        
    	if(bRet){
    		HttpDnsLog.Logd("httpdns","canHttpDnsQuery fail:" + failCount + " " + maxnumTryTime);
        }
        return bRet;
    }
    
    public boolean isConnectByHost(){
    	if(failCount.get() >= (maxnumTryTime - 4)){
        	return true;
        }
    	return false;
    }
    
    /**
     * Returns true when it reset the counter. The reset also zeroes serverErrorTimes and restarts
     * the timestamp.
     */
    public boolean clearFailCount(){
    	boolean bRet = false;
    	
    	long clear_time = firstIncFailCountTime.get();
        clear_time += HttpDnsArgs.clearFailCountTime;
        if (clear_time < System.currentTimeMillis()){
			setFailCountZero();
			HttpDnsLog.Logd("httpdns","clear failCount");
            bRet = true;
		}
    
    	return bRet;
    }

}
