package com.fentalia.emilk.churnmilkmachine.ui.listener;

/** 对话框点击事件接口 */
public interface AlertDialogListener {
	/** 点击监听 */
	void onClickListener(int which);
}
