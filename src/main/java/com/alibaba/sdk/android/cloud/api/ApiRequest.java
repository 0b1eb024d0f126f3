/*
 * Describes one API call, built through static factories and chained setters: region, domain, API
 * name, version, timeout, headers, and either key/value parameters or a raw body, never both.
 * getRequest(region) derives the endpoint from the region online and uses it as given elsewhere.
 * getRequest() uses the default endpoint, and getInnerRequest leaves region null and sets a
 * different apiType. Getters return headers and parameters as read-only views.
 */
package com.alibaba.sdk.android.cloud.api;

import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.cloud.api.util.PluginContextholder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    private static final String DEFAULT_REGION = "http://ca.aliyuncs.com/mobile";
    private String region;
    private String domain;
    private String apiName;
    private String version;
    /**
     * Set by the factory used: 3 from both getRequest methods, 2 from getInnerRequest; no setter
     * changes it.
     */
    private byte apiType = 3; //default
    private int timeout = 5000;//默认5秒超时
    private Map<String, Object> headers = new HashMap<String, Object>(); // header
    private Map<String, Object> parameters = new HashMap<String, Object>(); // 传递的参数
    private byte[] body;

    /**
     * Private, so instances come only from the factories.
     */
    private ApiRequest() {
    }

    public static ApiRequest getRequest(String region) {
        if (region == null || region.trim().equals("")) {
            throw new IllegalArgumentException("region can not be empty");
        }
        ApiRequest result = new ApiRequest();
        if( !Environment.ONLINE.equals( PluginContextholder.getAppContext().getEnvironment()) )
            result.region = region;
        else{
            result.region = DEFAULT_REGION.substring(0, 10) + region + DEFAULT_REGION.substring(9);
        }
        result.apiType = 3;
        return result;
    }

    public static ApiRequest getRequest() {
        ApiRequest result = new ApiRequest();
        result.region = DEFAULT_REGION;
        result.apiType = 3;
        return result;
    }

    public static ApiRequest getInnerRequest() {
        ApiRequest result = new ApiRequest();
        result.apiType = 2;
        return result;
    }

    public String getDomain() {
        return domain;
    }

    public ApiRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getApiName() {
        return apiName;
    }

    public ApiRequest setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public String getVersion() {
        return version;
    }

    public ApiRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Rejects zero and negatives; any positive value is kept.
     */
    public ApiRequest setTimeout(int timeout) {
        if (timeout < 1) {
            throw new IllegalArgumentException("the 'timeout' arguments must be a positive number ");
        }
        this.timeout = timeout;
        return this;
    }

    /**
     * Parameters and body exclude each other: each add*Parameter throws once setBody has run, and
     * setBody throws once any parameter exists. Headers have no such rule. Adding an existing key
     * replaces its value.
     */
    public ApiRequest addIntParameter(String key, Integer value) {
        if (body != null) {
            throw new IllegalArgumentException("method can't perform after 'setBody'.");
        }
        parameters.put(key, value);
        return this;
    }

    public ApiRequest addBooleanParameter(String key, Boolean value) {
        if (body != null) {
            throw new IllegalArgumentException("method can't perform after 'setBody'.");
        }
        parameters.put(key, value);
        return this;
    }

    public ApiRequest addStringParameter(String key, String value) {
        if (body != null) {
            throw new IllegalArgumentException("method can't perform after 'setBody'.");
        }
        parameters.put(key, value);
        return this;
    }

    public ApiRequest addIntHeader(String key, Integer value) {
        headers.put(key, value);
        return this;
    }

    public ApiRequest addBooleanHeader(String key, Boolean value) {
        headers.put(key, value);
        return this;
    }

    public ApiRequest addStringHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Rejects null or empty arrays. The array is stored as given, so later changes by the caller
     * show through getBody.
     */
    public ApiRequest setBody(byte[] body) {
        if (body == null || body.length == 0) {
            throw new IllegalArgumentException("body is empty!");
        }
        if (parameters.size() > 0) {
            throw new IllegalArgumentException("method can't perform after 'addStringParameter() or addIntParameter' or 'addIntParameter'.");
        }
        this.body = body;
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Leaves out headers, parameters and body.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ApiRequest{");
        stringBuilder.append("domain='");
        stringBuilder.append(domain);
        stringBuilder.append('\'');
        stringBuilder.append(", apiName='");
        stringBuilder.append(apiName);
        stringBuilder.append('\'');
        stringBuilder.append(", region='");
        stringBuilder.append(region);
        stringBuilder.append('\'');
        stringBuilder.append(", version='");
        stringBuilder.append(version);
        stringBuilder.append('\'');
        stringBuilder.append(", apiType=");
        stringBuilder.append(apiType);
        stringBuilder.append(", timeout=");
        stringBuilder.append(timeout);
        stringBuilder.append('}');

        return stringBuilder.toString();
    }

    /**
     * Read-only view over the live map, so later add*Header calls show through it.
     */
    public Map<String, Object> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    public Map<String, Object> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }
}
