/*
 * Same rows as BaseBeanAdapter, unchanged; the hints are whatever BaseBeans the caller puts in the
 * list.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;

import java.util.List;

/**
 * The numbered hints of the pairing-failure screen.
 */
public class NetworkSettingFailureAdapter extends BaseBeanAdapter {

	public NetworkSettingFailureAdapter(List<BaseBean> list) {
		super(list);
	}
}
