// Stand-in for Alibaba's UT analytics (closed, not served): there is no tracker here.
package com.ut.mini;

public class UTAnalytics {

	private static final UTAnalytics instance = new UTAnalytics();

	public static UTAnalytics getInstance() {
		return instance;
	}

	public UTTracker getTracker(String trackId) {
		return null;
	}
}
