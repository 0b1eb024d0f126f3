/*
 * Draws each BaseBean of a list as one row of item_base_bean. It reuses the rows the list view
 * hands back, together with their ViewHolder, so the three child views are looked up only once per
 * row.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.ixralin.app.eMilk.R;

import java.util.List;

/**
 * Rows of BaseBeans: the icon (none when 0), the title and the summary.
 */
public class BaseBeanAdapter extends BaseAdapter {
	private List<BaseBean> list;

	public BaseBeanAdapter(List<BaseBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public BaseBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_bean, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon_iv);
			holder.title = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.summary = (TextView) convertView.findViewById(R.id.item_summary_tv);
			// The holder travels with the row as its tag, so a recycled row finds its child views
			// again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseBean bean = list.get(position);
		// Both branches set the visibility because a recycled row may still carry the state of the
		// bean it showed before. GONE lets the title take the icon's space.
		if (bean.getIcon() != 0) {
			holder.icon.setImageResource(bean.getIcon());
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		holder.title.setText(bean.getTitle());
		holder.summary.setText(bean.getSummary());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView summary;
	}
}
