/*
 * Draws its rows exactly as BaseBeanAdapter does: the icon, title and summary of each BaseBean
 * given.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;

import java.util.List;

/**
 * The rows of the personal centre: icon, title and its value (serial, version).
 */
public class PersonalCenterAdapter extends BaseBeanAdapter {

	public PersonalCenterAdapter(List<BaseBean> list) {
		super(list);
	}
}
