/*
 * Keeps the latest DNS result string in a per-process SharedPreferences file, along with the time
 * it was written. It returns that string only while it is younger than
 * HttpDnsArgs.fileResultTimeout. A single shared instance is used. setContext must be given a
 * non-null context before read and write do anything, because both return early without one.
 */
package com.alibaba.sdk.android.httpdns.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.httpdns.config.HttpDnsArgs;
import com.alibaba.sdk.android.httpdns.util.HttpDnsLog;

/**
 * 本地文件存储
 */
public class PersistenceStorage {

    /**
     * setContext adds the process name as a prefix, once. For example, a process named
     * "app:remote" gives "app:remote_httpdns".
     */
    public static String defaultFileName = "httpdns";

    private final String dnsResultKey = "result";
    private final String dnsWriteTimeKey = "updatetime";
    private Context appContext;

    /**
     * Holder class: the instance is created the first time getInstance touches it.
     */
    private static class Singleton {
        static PersistenceStorage instance = new PersistenceStorage();
    }

    private PersistenceStorage() {

    }

    public static PersistenceStorage getInstance() {
        return Singleton.instance;
    }

    /**
     * Only the first non-null context is kept, which also stops the prefix from being added twice.
     * If no running process matches, the name becomes "_httpdns".
     */
    public synchronized void setContext(Context context) {
        if (appContext == null && context != null) {
            defaultFileName = getCurrentProcessName(context) + "_" + defaultFileName;
            HttpDnsLog.Logi("httpdns", "file name : " + defaultFileName);
            appContext = context;
        }
    }

    /**
     * 从文件中读取内容
     *
     * @return 返回dns解析结果，无结果或超时返回空字符串
     */
    public String read() {
        if (appContext == null) {
            return "";
        }
        long writeTime = 0;
        // Mode 0 is the private mode.
        SharedPreferences settings = appContext.getSharedPreferences(defaultFileName, 0);
        try {
            // A missing key gives 0. A read error, such as a value stored as another type, also
            // leaves 0. Either way the check below treats the cache as expired.
            writeTime = settings.getLong(dnsWriteTimeKey, 0);
        } catch (Throwable throwable) {
            HttpDnsLog.Loge("httpdns", "文件内容异常. Message : " + throwable.getMessage());
        }

        // 文件缓存结果超时
        if (writeTime + HttpDnsArgs.fileResultTimeout < System.currentTimeMillis()) {
            HttpDnsLog.Logd("httpdns", "文件缓存结果超时或不存在");
            return "";
        }
        return settings.getString(dnsResultKey, "");
    }

    /**
     * 文件中写入内容
     *
     * @param result 要写入的 dns 解析结果
     */
    public boolean write(String result) {
        if (result == null || result.length() < 0 || appContext == null) {
            return false;
        }
        SharedPreferences settings = appContext.getSharedPreferences(defaultFileName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(dnsResultKey, result);
        editor.putLong(dnsWriteTimeKey, System.currentTimeMillis());
        // apply() writes in the background, so returning true only means the edit was queued.
        editor.apply();
        return true;
    }

    /**
     * 获取当前进程名
     */
    String getCurrentProcessName(Context context) {
        // 获取当前进程号
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for this pid among the running processes and returns "" when none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
