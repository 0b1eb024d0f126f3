// Stand-in for Alibaba's cchannel RPC request (closed, not served): nothing sends it, so it keeps no values.
package com.alibaba.cchannel.rpc;

public class ServiceRequest {

	public ServiceRequest setDomain(String domain) {
		return this;
	}

	public ServiceRequest setVersion(String version) {
		return this;
	}

	public ServiceRequest setResource(String resource) {
		return this;
	}

	public ServiceRequest setRegion(String region) {
		return this;
	}

	public ServiceRequest setApiType(byte apiType) {
		return this;
	}

	public ServiceRequest setTimeout(int timeout) {
		return this;
	}

	public ServiceRequest addParameters(String key, Object value) {
		return this;
	}

	public void addIntHeader(String key, Integer value) {
	}

	public void addBooleanHeader(String key, Boolean value) {
	}

	public void addStringHeader(String key, String value) {
	}

	public void setCustomParameter(byte[] body) {
	}
}
