// Stand-in for Alibaba's cchannel RPC reply (closed, not served).
package com.alibaba.cchannel.rpc;

import java.util.Map;

public interface ServiceResponse {

	String asJSONString();

	int getServiceStatusCode();

	byte[] getServiceRawResult();

	Map<String, Object> getHeaders();

	int getIntHeader(String name, int defaultValue);

	String getStringHeader(String name);

	Boolean getBooleanHeader(String name, boolean defaultValue);
}
