/*
 * Shows a vaccination schedule with one row per VaccineAssistantBean and styles each row by its
 * status, which is one of the four ACTION_ constants. The status also serves as the row's view
 * type, so the list recycles a row only into another row with the same status. Row sizes are set
 * once at inflation. Texts, the click listener and the colors and icons from updateView are
 * applied again on every bind. Tapping the action icon toggles the bean's status and sends it
 * through the activity's factoryFunction along with Constants.BABY_ID while a progress dialog is
 * shown.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.VaccineAssistantBean;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.List;

public class VaccineAssistantAdapter extends BaseAdapter {
	public static final int ACTION_WILL=0;	//将要执行
	public static final int ACTION_END=1;	//已完成
	public static final int ACTION_ING=2;	//进行中
	public static final int ACTION_TIME_OUT=3;	//超时
	private BaseActivity activity;
	private List<VaccineAssistantBean>list;
	/**
	 * This must match the number of status values, because getItemViewType has to return a value
	 * from 0 to COUNT_TYPE - 1.
	 */
	private final static int COUNT_TYPE=4;
	public VaccineAssistantAdapter(BaseActivity activity,List<VaccineAssistantBean>list) {
		this.activity=activity;
		this.list=list;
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
	@Override
	public int getViewTypeCount() {
		return COUNT_TYPE;
	}
	@Override
	public int getItemViewType(int position) {
		// The bean's status is returned unchanged as the view type, so any status outside 0..3
		// breaks the list's recycling.
		return list.get(position).getStatus();
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This type decides both which recycled row arrives here and which styling updateView
		// applies at the end.
		final int type = getItemViewType(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.vaccine_assistant_lv_item, null);
			holder.rLayout=(RelativeLayout)convertView.findViewById(R.id.vaccine_assistant_item_rl);
			holder.title=(TextView)convertView.findViewById(R.id.vaccine_assistant_item_title);
			holder.des=(TextView)convertView.findViewById(R.id.vaccine_assistant_item_des);
			holder.iv=(ImageView)convertView.findViewById(R.id.vaccine_assistant_item_iv);
			holder.actionIv=(ImageView)convertView.findViewById(R.id.vaccine_assistant_item_action_iv);
			holder.view=convertView.findViewById(R.id.vaccine_assistant_item_view);
			// Sizes are applied only when a row is inflated, because they stay on the views when
			// the row is recycled.
			holder.rLayout.getLayoutParams().height=Constants.setWidgetLP(120);
			holder.view.getLayoutParams().height=Constants.setWidgetLP(120);
			holder.iv.getLayoutParams().width=Constants.setWidgetLP(12);
			holder.iv.getLayoutParams().height=Constants.setWidgetLP(12);
			holder.actionIv.getLayoutParams().width=Constants.setWidgetLP(74);
			holder.actionIv.getLayoutParams().height=Constants.setWidgetLP(74);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final VaccineAssistantBean bean=list.get(position);
		// The first row has no month, so it only appends the birthday text. Later rows append "("
		// and the month, followed by the month suffix string.
		if(position==0){
			holder.title.setText(bean.getHappenDate()+activity.getResources().getString(R.string.birthday_des));
		}else{
			holder.title.setText(bean.getHappenDate()+"("+bean.getMonth()+activity.getResources().getString(R.string.birthday_month_des));
		}
		
		// The description is the vaccine name with the order number in parentheses, for example a
		// name N with order 2 gives "N(2)".
		holder.des.setText(bean.getVaccineName()+"("+bean.getOrderNumber()+")");
		// A new listener per bind captures this row's bean. ACTION_END becomes ACTION_WILL; any
		// other status, ACTION_ING and ACTION_TIME_OUT included, becomes ACTION_END. The bean is
		// changed in place before the request is sent, and this row is not restyled here.
		holder.actionIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(bean.getStatus()==ACTION_END){
					bean.setStatus(ACTION_WILL);
				}else{
					bean.setStatus(ACTION_END);
				}
				// The progress dialog is shown before the request is sent, and the request carries
				// the bean that has already been changed.
				activity.showProgressDialog(activity.getResources().getString(R.string.request_send_ing));
				activity.factoryFunction.addVaccinated(Constants.BABY_ID, bean);
			}
		});
		updateView(holder, type);
		return convertView;
	}
	/**
	 * Picks text colors and both icons from the status. The small point icon is red only for
	 * ACTION_ING and grey for the other three statuses. An unknown type matches no case, so a
	 * recycled row keeps the styling of its previous bind.
	 */
	private void updateView(ViewHolder holder,int type){
		switch(type){
		case ACTION_WILL:
			holder.title.setTextColor(activity.getResources().getColor(R.color.black));
			holder.des.setTextColor(activity.getResources().getColor(R.color.black));
			holder.iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.grey_point_small));
			holder.actionIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.vaccine_assistant_action_will));
			break;
		case ACTION_ING:
			holder.title.setTextColor(activity.getResources().getColor(R.color.text_pink));
			holder.des.setTextColor(activity.getResources().getColor(R.color.text_pink));
			holder.iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.red_point_small));
			holder.actionIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.vaccine_assistant_action_ing));
			break;
		case ACTION_END:
			holder.title.setTextColor(activity.getResources().getColor(R.color.text_hint));
			holder.des.setTextColor(activity.getResources().getColor(R.color.text_hint));
			holder.iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.grey_point_small));
			holder.actionIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.vaccine_assistant_action_ed));
			break;
		case ACTION_TIME_OUT:
			holder.title.setTextColor(activity.getResources().getColor(R.color.vaccine_assistant_time_out));
			holder.des.setTextColor(activity.getResources().getColor(R.color.vaccine_assistant_time_out));
			holder.iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.grey_point_small));
			holder.actionIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.vaccine_assistant_action_timeout));
			break;
			default:
				break;
		}
	}
	/**
	 * Caches the row's looked-up views. rLayout and view are used only to set their height at
	 * inflation.
	 */
	public class ViewHolder{
		RelativeLayout rLayout;
		TextView title;
		TextView des;
		ImageView iv;
		ImageView actionIv;
		View view;
	}

}
