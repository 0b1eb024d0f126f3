/*
 * Callbacks for a dialog's confirm, cancel and network-settings buttons.
 */
package com.fentalia.emilk.churnmilkmachine.ui.listener;

/** 无法加载设备对话框点击事件 */
public interface DialogListener {
	void onClickOk();//点击确定
	void onClickCancel();
	void onClickSetting();//点击设置网络
}
