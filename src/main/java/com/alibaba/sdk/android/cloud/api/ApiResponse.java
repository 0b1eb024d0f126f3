/*
 * Read-only wrapper that forwards every getter to the wrapped ServiceResponse.
 */
package com.alibaba.sdk.android.cloud.api;

import com.alibaba.cchannel.rpc.ServiceResponse;

import java.util.Map;

public class ApiResponse {
    private ServiceResponse response;

    public ApiResponse(ServiceResponse response) {
        this.response = response;
    }

    /**
     * Leaves response null, and no setter exists, so any getter on such an instance throws
     * NullPointerException.
     */
    public ApiResponse() {
    }

    public int getCode() {
        return response.getServiceStatusCode();

    }

    public String getJsonResult() {
        return response.asJSONString();
    }

    public byte[] getBinaryResult() {
        return response.getServiceRawResult();
    }

    public Map<String, Object> getHeaders() {
        return response.getHeaders();
    }

    public int getIntHeader(String name, int defaultValueIfNotExists) {
        return response.getIntHeader(name, defaultValueIfNotExists);
    }

    public String getStringHeader(String name) {
        return response.getStringHeader(name);
    }

    public Boolean getBooleanHeader(String name, boolean defaultValueIfNotExists) {
        return response.getBooleanHeader(name, defaultValueIfNotExists);
    }
}
