package com.fentalia.emilk.churnmilkmachine.ui.listener;

/** 疫苗列表对话框点击事件接口 */
public interface AddVaccineAssistantListener {
	/** 点击添加 */
	void clickAdd(int position);
	/** 点击忽略 */
	void clickCancel(int position);
}
