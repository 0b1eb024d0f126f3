// Stand-in for Alibaba's UT analytics tracker (closed, not served).
package com.ut.mini;

import java.util.Map;

public interface UTTracker {

	void send(Map<String, String> hit);
}
