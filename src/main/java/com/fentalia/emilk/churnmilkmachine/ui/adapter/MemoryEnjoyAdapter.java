/*
 * Binds a list of BaseBean entries to rows that each show an icon and a title, reusing inflated
 * rows through a ViewHolder kept in the row's tag. A bean whose id is 1 is drawn as selected, with
 * its icon taken from selectIcons at the same position and a pink title. Every other bean uses its
 * own icon and a black title.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.List;

public class MemoryEnjoyAdapter extends BaseAdapter{
	private Context context;
	private int selectIcons[];
	private List<BaseBean> list;
	public MemoryEnjoyAdapter(Context context,List<BaseBean> list,int selectIcons[]) {
		this.context=context;
		this.list=list;
		this.selectIcons=selectIcons;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null==convertView){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.memory_enjoy_item, null);
			holder.icon=(ImageView)convertView.findViewById(R.id.memory_enjoy_item_icon);
			holder.title=(TextView)convertView.findViewById(R.id.memory_enjoy_item_title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The icon size is set on every bind, fresh or recycled, with 18 passed through
		// Constants.setWidgetLP for both sides.
		holder.icon.getLayoutParams().width=Constants.setWidgetLP(18);
		holder.icon.getLayoutParams().height=Constants.setWidgetLP(18);
		BaseBean bean=list.get(position);
		// An id of 1 marks the selected row, so any number of rows can look selected at once.
		if(bean.getId()==1){
			// selectIcons is indexed by list position rather than by bean, so it needs an entry at
			// every position whose bean id is 1 or this throws ArrayIndexOutOfBoundsException.
			holder.icon.setImageResource(selectIcons[position]);
			holder.title.setTextColor(context.getResources().getColor(R.color.text_pink));
		}else{
			holder.icon.setImageResource(list.get(position).getIcon());
			holder.title.setTextColor(context.getResources().getColor(R.color.black));
		}
		// The title is set after the branch because both cases show the same text and differ only
		// in color.
		holder.title.setText(bean.getTitle());
		return convertView;
	}
	public class ViewHolder{
		ImageView icon;
		TextView title;
	}

}
