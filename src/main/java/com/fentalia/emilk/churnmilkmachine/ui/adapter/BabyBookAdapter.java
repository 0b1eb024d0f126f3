/*
 * Builds a list of baby-book sections where each row holds a text line, a small dot and a nested
 * MyListView filled by BabyBookAdapterInAdapter from the section's child list. Rows whose type is
 * TOP_TYPE are pink with a red dot, and all others black with a grey dot. Tapping a nested item
 * opens BabyBookDetailsActivity with that child item, and each nested list's height is set by
 * ListViewUtil after its adapter is attached.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.BabyBookDetailsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBookBean;
import com.fentalia.emilk.churnmilkmachine.ui.widget.MyListView;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.ListViewUtil;
import com.ixralin.app.eMilk.R;

import java.io.Serializable;
import java.util.List;

public class BabyBookAdapter extends BaseAdapter{
	public static final int TOP_TYPE = 0;
	public static final int OTHER_TYPE = 1;
	/**
	 * Must equal the number of distinct values getItemViewType returns, so recycled rows only come
	 * back for the same type.
	 */
	private static final int COUNT_TYPE = 2;
	/**
	 * The activity supplies resources and gotoActivity for the nested click handler.
	 */
	private MainTabActivity activity;
	private List<BabyBookBean> list;
	
	public BabyBookAdapter(MainTabActivity activity, List<BabyBookBean> list){
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0; getView reads rows straight from list
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return COUNT_TYPE;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Any type other than TOP_TYPE maps to OTHER_TYPE, which keeps results inside 0..COUNT_TYPE-1.
		return list.get(position).getType() == TOP_TYPE ? TOP_TYPE : OTHER_TYPE;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final int type = getItemViewType(position);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.baby_book_lv_item, null);
			holder.info = (TextView) convertView.findViewById(R.id.baby_book_item_tv);
			holder.iv = (ImageView) convertView.findViewById(R.id.baby_book_item_iv);
			holder.lv = (MyListView) convertView.findViewById(R.id.baby_book_item_lv);
			
			// The dot is sized to 8 by 8 through setWidgetLP only when a row is first inflated;
			// recycled rows keep that size.
			holder.iv.getLayoutParams().width = Constants.setWidgetLP(8);
			holder.iv.getLayoutParams().height = Constants.setWidgetLP(8);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listener below keeps the bean bound to this row at bind time.
		final BabyBookBean bean  = list.get(position);
		holder.info.setText(bean.getInfo());
		
		
		switch (type) {
		case TOP_TYPE:
			holder.info.setTextColor(activity.getResources().getColor(R.color.text_pink));
			holder.iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.red_point_small));
			break;
		case OTHER_TYPE:
			holder.info.setTextColor(activity.getResources().getColor(R.color.black));
			holder.iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.grey_point_small));
			break;
		}
		
		// A new inner adapter and listener are set on every bind, replacing whatever a recycled
		// row held before.
		holder.lv.setAdapter(new BabyBookAdapterInAdapter(bean.getList()));
		holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition,long itemId) {
				// The cast requires every item in bean.getList() to be Serializable, or the tap
				// throws ClassCastException.
				activity.gotoActivity(activity, BabyBookDetailsActivity.class, (Serializable) bean.getList().get(itemPosition));
			}
		});
		// The height is measured after the adapter is set, since it depends on the nested
		// children.
		ListViewUtil.setListViewHeightBasedOnChildren(holder.lv);
		return convertView;
	}
	
	public class ViewHolder{
		ImageView iv;
		TextView info;
		MyListView lv;
	}
}
