package com.fentalia.emilk.churnmilkmachine.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.VaccineAssistantActivity;
import com.fentalia.emilk.churnmilkmachine.ui.adapter.BabyBookAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseFragment;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBookBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.listener.OnRefreshListener;
import com.fentalia.emilk.churnmilkmachine.ui.widget.RefreshListView;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 婴儿手账
 */
public class BabyBookFragment extends BaseFragment implements OnRefreshListener{
	
	/**
	 * State is static so the loaded list and the views outlive one fragment instance and can be
	 * reached from the static sdkCallBack; each onCreateView replaces listview with the new view.
	 */
	private static BabyBookAdapter adapter;
	private static RefreshListView listview;
	/**
	 * Never cleared here: every successful 11018 result appends more groups, so later pages add to
	 * what is already shown.
	 */
	private static List<BabyBookBean> babybooks = new ArrayList<BabyBookBean>();
	/** The last page loaded; a page asked for (askedBeans) takes its place only when it arrives. */
	private static List<BaseBean> baseBeans, askedBeans;
	private static List<MemoryBean> pageBean;
	
	private TextView needleTV;
	private static TextView photosTV;
	
	private LinearLayout vaccineAssistantLL,photoLL;
	
	/**
	 * Start value for getTendingknowledges; onLoadingMore moves it to the last loaded item's
	 * startDays.
	 */
	private static int pageStart = 0 ;
	public final static int PAGE_SIZE =10 ;
	/**
	 *刷新状态：1刷新最新、2加载更多
	 */
	private static int refreshGesture = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_baby_book, container, false);
		listview = (RefreshListView) rootView.findViewById(R.id.baby_book_lv);
		vaccineAssistantLL = (LinearLayout) rootView.findViewById(R.id.baby_book_vaccine_assistant_ll);
		photoLL = (LinearLayout) rootView.findViewById(R.id.baby_book_photo_ll);
		needleTV = (TextView) rootView.findViewById(R.id.baby_book_vaccine_assistant_day);
		photosTV = (TextView) rootView.findViewById(R.id.baby_book_photos_day);
		
		init();
		initLayoutParams();
		

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// An empty list means nothing was loaded yet; otherwise the cached groups are reattached
		// through a new adapter, because listview is a new view.
		if(babybooks.size() == 0){
			getTendingknowledge();
		}else{
			adapter = new BabyBookAdapter(MainTabActivity.instance, babybooks);
			listview.setAdapter(adapter);
		}
	}
	
	private void getQueryBabyMemory(){
		pageBean = new ArrayList<MemoryBean>() ;
		
		int day = 0;
		// Only a baby record with a positive id gives a valid babyDays; otherwise the query uses
		// day 0.
		if(HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId()>0){
			day = HomeEMilkFragment.babyDays;
		}
		String createDate = TimeUtils.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_FORMAT) ;
		// Results fill pageBean asynchronously and are read in sdkCallBack under funId 11021.
		MainTabActivity.instance.factoryFunction.queryBabyMemory(Constants.BABY_ID, day, createDate, PAGE_SIZE, 1, pageBean);
	}
	
	/**
	 * The adapter is built once over babybooks for each list view; later calls only notify it,
	 * since updateView adds to that same list.
	 */
	private static void fillView(){
		if(adapter == null || listview.getAdapter() == null){
			if(babybooks != null){
				adapter = new BabyBookAdapter(MainTabActivity.instance, babybooks);
				listview.setAdapter(adapter);
			}
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * 根据像素密度适配Layout参数
	 * */
	@SuppressWarnings("deprecation")
	private void initLayoutParams(){
		int layoutW = Constants.setWidgetLP(270) ;
		int layoutH = Constants.setWidgetLP(264) ;
		vaccineAssistantLL.getLayoutParams().width = layoutW ;
		vaccineAssistantLL.getLayoutParams().height = layoutH ;
		photoLL.getLayoutParams().width = layoutW ;
		photoLL.getLayoutParams().height = layoutH ;
	}
	
	private void init(){
		vaccineAssistantLL.setOnClickListener(this); 
		photoLL.setOnClickListener(this); 
		listview.setOnRefreshListener(this);
		
		// Example: interval -3 shows "3".
		if(HomeEMilkFragment.ingIndex >-1){
			needleTV.setText(String.valueOf(HomeEMilkFragment.interval*-1));
		}
	}
	
	private static void getTendingknowledge(){
		askedBeans = new ArrayList<BaseBean>() ;
		// Asynchronous; sdkCallBack makes askedBeans baseBeans when funId 11018 reports success.
		MainTabActivity.instance.factoryFunction.getTendingknowledges(Constants.BABY_ID, pageStart, PAGE_SIZE,askedBeans);
	}
	
	/**
	 * Groups consecutive beans with equal startDays into one BabyBookBean, so equal startDays must
	 * be adjacent in baseBeans. Example: startDays 3,3,5 gives a day-3 group of two and a day-5
	 * group of one. A page goes on from the day of the last group shown (the server sends that
	 * day again in full): its entries of that day not yet shown join that group. Otherwise the -1
	 * start value makes the first bean always open a group.
	 */
	private static void updateView(){
		int lastStartDays = -1;
		List<BaseBean> listBean = null;
		if(babybooks.size() > 0){
			listBean = babybooks.get(babybooks.size()-1).getList();
			lastStartDays = listBean.get(0).getStartDays();
		}
		for (BaseBean bean : baseBeans) {
			int startDays = bean.getStartDays();
			if(startDays != lastStartDays){
				BabyBookBean dayGroup = new BabyBookBean();
				listBean = new ArrayList<BaseBean>();
				String info;
				// TOP_TYPE marks the group whose startDays equals the bean's birth value; only it
				// gets the R.string.today_to_line prefix.
				if(startDays == bean.getBirth()){
					dayGroup.setType(BabyBookAdapter.TOP_TYPE);
					info = MainTabActivity.instance.getResources().getString(R.string.today_to_line) + MainTabActivity.instance.getResources().getString(R.string.di) + startDays + MainTabActivity.instance.getResources().getString(R.string.day);
				}else{
					dayGroup.setType(BabyBookAdapter.OTHER_TYPE);
					info = MainTabActivity.instance.getResources().getString(R.string.di) + startDays + MainTabActivity.instance.getResources().getString(R.string.day);
				}
				dayGroup.setInfo(info);
				listBean.add(bean);
				dayGroup.setList(listBean);
				babybooks.add(dayGroup);
			}else if(!isShown(listBean, bean)){
				listBean.add(bean);
			}
			lastStartDays = startDays;
		}
		fillView();
	}

	private static boolean isShown(List<BaseBean> list, BaseBean bean){
		for (BaseBean shown : list) {
			if(shown.getId() == bean.getId()){
				return true;
			}
		}
		return false;
	}

	/**
	 * 结果回调判断
	 * @param errorCode
	 */
	public static void sdkCallBack(int funId, int errorCode) {
		// refreshGesture only decides whether the header or the footer is hidden; the data is merged
		// whatever its value.
		if(funId == MainTabActivity.instance.factoryFunction.GetTendingknowledge){
			if(errorCode == 0){
				baseBeans = askedBeans;
				if(refreshGesture == 1){
					listview.hideHeaderView();
					ToastErrorCode.showToast(MainTabActivity.instance, com.tool.R.string.the_data_up_to_date);
				}else if(refreshGesture == 2){
					listview.hideFooterView();
				}
				updateView();
			}else{
				if(refreshGesture == 2){
					listview.hideFooterView();
				}
				//回调错误处理
				ToastErrorCode.showErrorPrompt(MainTabActivity.instance, errorCode);
			}
		}else if(funId == MainTabActivity.instance.factoryFunction.QueryBabyMemory){
			if(errorCode == 0){
				if (pageBean != null && pageBean.size() > 0) {
					// Example: babyDays 30 and a first memory at day 25 show "5".
					photosTV.setText(String.valueOf((HomeEMilkFragment.babyDays - pageBean.get(0).getDays())));
				}
			}else{
				//回调错误处理
				ToastErrorCode.showErrorPrompt(MainTabActivity.instance, errorCode);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.baby_book_vaccine_assistant_ll:
			MainTabActivity.instance.gotoActivity(MainTabActivity.instance, VaccineAssistantActivity.class);//疫苗助手
			break;
		case R.id.baby_book_photo_ll:
			MainTabActivity.instance.gotoActivity(MainTabActivity.instance, BabyMemoryActivity.class);//宝宝相册
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onStart() {
		super.onStart();
		
		MainTabActivity.instance.setActionBarTitle(R.string.baby_book_title);
		
		getQueryBabyMemory();
	}


	//刷新最新
	@Override
	public void onDownPullRefresh() {
		// Pull-down requests nothing; it only closes the header.
		listview.hideHeaderView();
		ToastErrorCode.showToast(MainTabActivity.instance, com.tool.R.string.the_data_up_to_date);
		
	}

	//刷新更多
	@Override
	public void onLoadingMore() {
		// Only a full page (PAGE_SIZE items) whose last item has non-zero startDays may
		// have more; anything shorter ends paging.
		if(baseBeans != null && baseBeans.size() == PAGE_SIZE && baseBeans.get(baseBeans.size()-1).getStartDays() != 0 ){
			pageStart = baseBeans.get(baseBeans.size()-1).getStartDays();
			refreshGesture = 2;
			getTendingknowledge();
		}else{
			listview.hideFooterView();
			ToastErrorCode.showToast(MainTabActivity.instance, com.tool.R.string.data_load_finish);
		}
		
	}

}
