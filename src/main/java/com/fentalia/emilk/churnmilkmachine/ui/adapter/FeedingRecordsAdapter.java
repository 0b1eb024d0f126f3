/*
 * Lays out up to six feeding records as fixed-position views inside a given container rather than
 * acting as a list adapter. The constructor inflates six item views at once and adds them to the
 * container, placing each by its slot's design offsets scaled through setWidgetLP. The first
 * list.size() slots show feed time and water amount, and any later slots stay in the layout but
 * invisible. Data is read only when these views are built.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.bean.FeedingRecordBean;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.List;

public class FeedingRecordsAdapter {
	private Context context;
	private List<FeedingRecordBean> list;
	/**
	 * Offsets are paired by index: slot i is placed at (marginLefts[i]-30, marginTops[i]-200)
	 * before scaling, e.g. slot 0 at (2, 166); both arrays need six entries.
	 */
	private int [] marginLefts = new int [] { 32, 137, 249, 357, 460, 554 };
	private int [] marginTops = new int [] { 366, 283, 246, 251, 293, 371 };

	public FeedingRecordsAdapter(Context context , ViewGroup recordsRL, List<FeedingRecordBean> list){
		this.context = context;
		this.list = list;
		initView(recordsRL);
	}
	
	private void initView(ViewGroup recordsRL) {
		// The slot count is fixed at six to match the offset arrays, so records past the sixth are
		// never shown.
		for (int i = 0; i < 6; i++) {
			recordsRL.addView(getView(i));
		}
	}

	public View getView(int position) {
		ViewHolder holder = new ViewHolder();
		// The view is inflated with no parent, so layout params are built and set explicitly
		// further down.
		View convertView = LayoutInflater.from(context).inflate(R.layout.feeding_records_item, null);
		holder.line = (ImageView) convertView.findViewById(R.id.feeding_records_item_line_iv);
		holder.text = (TextView) convertView.findViewById(R.id.feeding_records_item_tv);
		holder.circle = (ImageView) convertView.findViewById(R.id.feeding_records_item_circle_iv);
		holder.time = (TextView) convertView.findViewById(R.id.feeding_records_item_time);
		
		holder.line.getLayoutParams().width = Constants.setWidgetLP(5);
		holder.line.getLayoutParams().height = Constants.setWidgetLP(124);
		
		holder.text.getLayoutParams().width = Constants.setWidgetLP(90);
		holder.text.getLayoutParams().height = Constants.setWidgetLP(90);
		
		holder.circle.getLayoutParams().width = Constants.setWidgetLP(28);
		holder.circle.getLayoutParams().height = Constants.setWidgetLP(28);
		
	
		convertView.setTag(holder);
		
		// Each record occupies a 130 by 270 box, positioned only by its top and left margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Constants.setWidgetLP(130), Constants.setWidgetLP(270));
		params.setMargins(Constants.setWidgetLP(marginLefts[position]-30), Constants.setWidgetLP(marginTops[position]-200), 0, 0);
		
		convertView.setLayoutParams(params);

		if (position == 0 || position == 1) {
			// Edge slots shift the time text inward: slots 0 and 1 by 50 from the left, slot 4 by
			// 20 and slot 5 by 30 from the right.
			holder.time.setPadding(50, 0, 0, 0);
		} else if (position == 4) {
			holder.time.setPadding(0, 0, 20, 0);
		} else if (position == 5) {
			holder.time.setPadding(0, 0, 30, 0);
		} else {
			holder.time.setPadding(0, 0, 0, 0);
		}

		if (position < list.size()) {
			// Characters 11 to 15 are taken, e.g. "HH:mm" from a "yyyy-MM-dd HH:mm:ss" string;
			// feedTime must be at least 16 characters long.
			holder.time.setText(list.get(position).getFeedTime().substring(11,16));
			holder.text.setText(list.get(position).getWaterAmount() + "\n"+ context.getResources().getString(R.string.ml));
		} else {
			// INVISIBLE keeps the slot's space, so the other slots do not move.
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public class ViewHolder{
		ImageView line, circle;
		TextView text, time;
	}
}
