/*
 * Callback receiving the index of each newly selected gallery item.
 */
package com.fentalia.emilk.churnmilkmachine.ui.listener;

public interface GalleryListener {
	/** 滑动下一个 */
	void onItemSelected(int index);
}
