// Stand-in for Alibaba's HTTPDNS service interface (closed, not served).
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public interface HttpDnsService {

	void setApplicationContext(Context context);
}
