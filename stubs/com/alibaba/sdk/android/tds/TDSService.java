// Stand-in for Alibaba's TDS token service (closed, not served).
package com.alibaba.sdk.android.tds;

import com.alibaba.sdk.android.tds.config.TDSServiceType;

public interface TDSService {

	FederationToken distributeToken(TDSServiceType type);
}
