package com.fentalia.emilk.churnmilkmachine.ui.listener;

import android.widget.TextView;

/** 无牛奶对话框接口 */
public interface NoMilkDialogListener {
	/**
	 * 品牌spinner点击事件监听
	 * @param tv 品牌
	 */
	void onClickBrandTV(TextView tv);
	/**
	 * 系列spinner点击事件监听
	 * @param tv 系列
	 */
	void onClickSeriesTV(TextView tv);
	/**
	 * 段数spinner点击事件监听
	 * @param tv 段数
	 */
	void onClickSegmentsTV(TextView tv);
	/**
	 * 对话框确定按钮点击事件监听
	 */
	void onClickSureBtn();
}
