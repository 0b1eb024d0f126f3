/*
 * Adds nothing to BaseBeanAdapter: its rows look and behave exactly like that adapter's, over the
 * list given.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;

import java.util.List;

/**
 * The articles of one day in the baby book: title and summary.
 */
public class BabyBookAdapterInAdapter extends BaseBeanAdapter {

	public BabyBookAdapterInAdapter(List<BaseBean> list) {
		super(list);
	}
}
