// Stand-in for Alibaba's CAS host entry (closed, not served).
package com.alibaba.sdk.android.cas.spdc;

public class SpdcHostObject {

	private final String casDomain;

	public SpdcHostObject(String casDomain) {
		this.casDomain = casDomain;
	}

	public String getCasDomain() {
		return casDomain;
	}

	@Override
	public String toString() {
		return casDomain;
	}
}
