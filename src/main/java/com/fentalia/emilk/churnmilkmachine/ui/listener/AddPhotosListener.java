package com.fentalia.emilk.churnmilkmachine.ui.listener;

/** 添加照片接口 */
public interface AddPhotosListener {
	/** 添加照片 */
	void addPhotos();
}
