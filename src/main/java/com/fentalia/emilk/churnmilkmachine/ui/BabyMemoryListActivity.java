/*
 * Lists a baby's memories in pages of ten and lets the user add photos or change the parents' and
 * baby's pictures. reload queries the first page into a fresh list whose first entry is an empty
 * MemoryBean. sdkCallBack hands each answer to updateView, which appends memories that have images
 * and rebuilds the adapter. Pull-down reloads, while load-more asks for the page after the last
 * memory received. A picked baby picture is scaled and uploaded, and appears once the server
 * accepts it.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.MemoryAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.listener.OnRefreshListener;
import com.fentalia.emilk.churnmilkmachine.ui.widget.CircleImageView;
import com.fentalia.emilk.churnmilkmachine.ui.widget.RefreshListView;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.Util.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 记忆详情
 */
@SuppressWarnings("deprecation")
public class BabyMemoryListActivity extends BasePhotosActivity implements
		OnRefreshListener {
	private MemoryAdapter adapter;
	private Bitmap babyHead;

	private RefreshListView listview;
	/**
	 * Paging cursor: the days and creation time of the memory the next query starts from.
	 */
	private int days;
	private String createDate;
	public CircleImageView fatherIcon,motherIcon,babyIcon;
	public TextView nickNameTV;
	private List<MemoryBean> beans;
	private int refreshGesture;
	private Button nonBtn;
	private LinearLayout nonLL;
	/**
	 * The raw page the last query was asked to fill. Memories without images are still counted
	 * here.
	 */
	private List<MemoryBean> pageBean;
	/**
	 * Public and static, so other code can set it to make the next onStart reload. onPause clears
	 * it, so a plain return keeps the current list.
	 */
	public static boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_memory_details);
	}

	@Override
	protected void initView() {
		super.initView();
		listview = (RefreshListView) findViewById(R.id.memory_details_list_view);
		nonLL = (LinearLayout) findViewById(R.id.memory_details_non_ll);
		nonBtn = (Button) findViewById(R.id.memory_details_non_btn);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
	}

	@Override
	protected void loadData() {
		super.loadData();
		isLoading = true;
		listview.setOnRefreshListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(isLoading) {
			reload();
		}
	}

	/** The album from its first page: from now, or from the time of the memory the chart's photo passes. */
	private void reload() {
		if(HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
			days = HomeEMilkFragment.babyDays;		
		}
		createDate = TimeUtils.getCurrentTimeInString(TimeUtils.DEFAULT_DATE_FORMAT);
		BabyBean bean = (BabyBean) getIntent().getSerializableExtra("EXAR_DATA");
		if(bean != null && !StringUtils.isEmpty(bean.getCreatTime()))
			createDate = bean.getCreatTime();
		beans = new ArrayList<MemoryBean>();
		// Placeholder at index 0, so the list holds real memories only when its size exceeds 1. A
		// reload replaces the list, while load-more appends to it.
		beans.add(new MemoryBean());
		getQueryBabyMemory(days, createDate, 1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isLoading = false;
	}

	@Override
	protected void fillView() {
		super.fillView();	
		if(HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
			setActionBarTitle(HomeEMilkFragment.bean.getName());
		} else {
			setActionBarTitle(R.string.is_null);
		}
		setActionBarLeft(R.drawable.action_bar_left);
		setActionBarRight(R.drawable.ic_camera_dark);
		nonBtn.setOnClickListener(this);
	}

	private void updateView() {
		// Appends to beans, so a load-more page adds below earlier pages. Only memories with at
		// least one image are kept.
		if(pageBean != null && pageBean.size() > 0) {
			for(MemoryBean bean:pageBean) {
				if(bean.getImages() != null && bean.getImages().size() >0)
					beans.add(bean);
			}						
		}
		adapter = new MemoryAdapter(this,beans);
		listview.setAdapter(adapter);
		// When only the placeholder is left, the empty view shows and sliding is banned.
		if (beans.size() > 1) {
			nonLL.setVisibility(View.GONE);
			listview.setBanSliding(false);
		} else {
			listview.setBanSliding(true);
			nonLL.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void setHeadIcon(int type, Bitmap bitmap) {
		super.setHeadIcon(type, bitmap);
		// Type 2 sets the mother's picture and type 3 the father's. Any other type is uploaded as
		// the baby's picture.
		if (type == 2) {
			motherIcon.setImageBitmap(bitmap);
		} else if(type == 3) {
			fatherIcon.setImageBitmap(bitmap);
		}else {
			modiBabyImage(bitmap);
		}
	}

	/**
	 * 修改头像
	 */
	private void modiBabyImage(Bitmap bitmap) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// Scales each side to 200 pixels without keeping the aspect ratio; for example,
			// 400x300 uses factors 0.5 and about 0.667 to reach 200x200. The PNG bytes are sent,
			// and babyHead is kept for when the upload succeeds.
			matrix.postScale(200f / bitmap.getWidth(), 200f / bitmap.getHeight());
			babyHead = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			babyHead.compress(Bitmap.CompressFormat.PNG, 100, baos);
			showProgressDialog(MainTabActivity.instance.getResources().getString(
					R.string.request_send_ing));
			factoryFunction.modiBabyImage(baos.toByteArray());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.memory_details_non_btn:
				// Passes code 1 with this screen's origin. The camera icon shows its open state
				// until one of the photo dialog's rows is tapped.
				isTakePhoto(1, ImageSelectorActivity.FROM_MEMORY_LIST_ACTIVITY);
				setActionBarRight(R.drawable.ic_camera_dark_open);
				break;
			case R.id.dia_take_photo_ll:
				setActionBarRight(R.drawable.ic_camera_dark);
				break;
			case R.id.dia_take_photo_grapha_ll:
				setActionBarRight(R.drawable.ic_camera_dark);
				break;
			case R.id.dia_take_photo_out_ll:
				setActionBarRight(R.drawable.ic_camera_dark);
				break;
			case R.id.iv_father:
				isTakePhoto(3, ImageSelectorActivity.FROM_MEMORY_LIST_ACTIVITY);
				break;
			case R.id.iv_baby:
				isTakePhoto(4, ImageSelectorActivity.FROM_MEMORY_LIST_ACTIVITY);
				break;
			case R.id.iv_mother:
				isTakePhoto(2, ImageSelectorActivity.FROM_MEMORY_LIST_ACTIVITY);
				break;
			default:
				break;
		}
	}

	
	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		isTakePhoto(1, ImageSelectorActivity.FROM_MEMORY_LIST_ACTIVITY);
		// The icon follows the isTakePhoto field as it stands after the call above.
		if (isTakePhoto)
			setActionBarRight(R.drawable.ic_camera_dark_open);
		else
			setActionBarRight(R.drawable.ic_camera_dark);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// refreshGesture records which gesture started the request (1 pull-down, 2 load-more), so the
		// matching header or footer is hidden, whether the query worked or not.
		if (funId == factoryFunction.QueryBabyMemory) {// 查询宝宝记忆
			if (refreshGesture == 1) {
				listview.hideHeaderView();
			} else if (refreshGesture == 2) {
				listview.hideFooterView();
			}
			if (errorCode == 0) {
				updateView();
			} else {
				ToastErrorCode.showErrorPrompt(BabyMemoryListActivity.this,
						errorCode);
			}
		} else if(funId == factoryFunction.ModiBabyImage){//设置宝宝头像
			if(errorCode == 0) {
				// The scaled image goes on screen only after the upload succeeds, and then the
				// home screen's archives are fetched again.
				babyIcon.setImageBitmap(babyHead);
				HomeEMilkFragment.getBabyArchives(null);
			}else {
				ToastErrorCode.showErrorPrompt(BabyMemoryListActivity.this, errorCode);
			}
		}
	}

	private void getQueryBabyMemory(int days,String createDate,int direction) {
		// Each query gets a new pageBean, so onLoadingMore always inspects the latest page. The 10
		// here is the page size that onLoadingMore compares against.
		pageBean = new ArrayList<MemoryBean>();
		showProgressDialog(getResources().getString(R.string.request_send_ing));
		factoryFunction.queryBabyMemory(Constants.BABY_ID, days, createDate, 10, direction, pageBean);
	}

	@Override
	public void onDownPullRefresh() {
		refreshGesture = 1;
		reload();
	}

	@Override
	public void onLoadingMore() {
		// Only a full page of 10 implies more data may exist; the next page comes before its last item.
		if(pageBean != null && pageBean.size() == 10) {			
			// The last memory of the raw page sets the cursor, including any memory that
			// updateView dropped for lacking images.
			days = pageBean.get(pageBean.size()-1).getDays();
			createDate = pageBean.get(pageBean.size()-1).getCreateDate();
			refreshGesture = 2;
			getQueryBabyMemory(days, createDate, 1);
		}else {
			// Reached with fewer than 10 memories, for example a final page of 4, or before any
			// page has arrived.
			listview.hideFooterView();
			ToastErrorCode.showToast(this, com.tool.R.string.data_load_finish);
		}
	}
}
