/*
 * Callback asking the listener to move to another view.
 */
package com.fentalia.emilk.churnmilkmachine.ui.listener;

public interface TGListener {
	/** 滑动下一个 */
	void skipToOtherView();
}
