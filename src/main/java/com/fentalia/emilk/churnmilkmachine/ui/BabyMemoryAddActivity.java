/*
 * Composes and saves one baby memory: a date, optional height, weight and head size, a description
 * and the photos held in the inherited selectedImage list. Saving runs as a chain driven by
 * sdkCallBack. Each photo is uploaded in turn on a worker thread and its returned path collected.
 * Then addBabyMemory sends the memory, then addBabyGrowthInfo sends the measurements only if at
 * least one is nonzero, and addSuccess clears the selection and closes. Any callback with a
 * nonzero errorCode stops the chain and is routed through the handler, which shows the error and
 * restores the save icon.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.GridViewAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AddPhotosListener;
import com.fentalia.emilk.churnmilkmachine.ui.listener.GalleryListener;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.fentalia.emilk.churnmilkmachine.util.DialogUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyMemoryAddActivity extends BasePhotosActivity {
	private LinearLayout heightLL, weightLL, headSizeLL, deleteLL, updateLL;
	private TextView heightTV, weightTV, headSizeTV, dateTV;
	private GridView gridview;
	private EditText desET;
	private List<ImagesBean> beans;
	private List<ImagesBean> deleteList;
	/**
	 * imagePaths receives the result of a single upload; uploadedPaths collects the first path of
	 * each upload, in upload order, for the memory.
	 */
	private List<String> imagePaths, uploadedPaths;
	private BabyBean babyBean;
	private MemoryBean memoryBean;
	/**
	 * Set when save is tapped and cleared by every sdkCallBack, so a second tap is ignored while a
	 * request is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Index into selectedImage of the photo being uploaded; it advances by one on each successful
	 * upload callback.
	 */
	private int uploadIndex;
	/**
	 * Created when the activity is constructed, so it runs messages on the UI thread. msg.what
	 * carries the SDK error code shown to the user.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissProgress();
			setActionBarRight(R.drawable.action_bar_save);
			ToastErrorCode.showErrorPrompt(BabyMemoryAddActivity.this, msg.what);
		}
	};

	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_memory_add);
	}

	@Override
	protected void initView() {
		super.initView();
		heightLL = (LinearLayout) findViewById(R.id.memory_add_heigth_ll);
		weightLL = (LinearLayout) findViewById(R.id.memory_add_weigth_ll);
		headSizeLL = (LinearLayout) findViewById(R.id.memory_add_head_size_ll);
		heightTV = (TextView) findViewById(R.id.memory_add_heigth_tv);
		weightTV = (TextView) findViewById(R.id.memory_add_weigth_tv);
		headSizeTV = (TextView) findViewById(R.id.memory_add_head_size_tv);
		gridview = (GridView) findViewById(R.id.memory_add_gridview);
		desET = (EditText) findViewById(R.id.memory_add_des_et);
		updateLL = (LinearLayout) findViewById(R.id.memory_add_update_ll);
		deleteLL = (LinearLayout) findViewById(R.id.memory_add_delete_ll);
		dateTV = (TextView) findViewById(R.id.memory_add_date_tv);
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	protected void fillView() {
		super.fillView();
		// Today's date with dashes turned into dots. The dots are turned back into dashes before
		// the date is sent or compared.
		dateTV.setText(TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE).replace("-", "."));
		setActionBarRight(R.drawable.action_bar_save);
		setActionBarLeft(R.drawable.action_bar_left);
		heightLL.setOnClickListener(this);
		weightLL.setOnClickListener(this);
		headSizeLL.setOnClickListener(this);
		deleteLL.setOnClickListener(this);
		updateLL.setOnClickListener(this);
	}

	/**
	 * The grid is rebuilt on every onResume, so photos picked in another screen or taken by the
	 * camera (whose result comes after onStart) appear on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}

	private void updateView() {
		if (HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
			setActionBarTitle(HomeEMilkFragment.bean.getName());
		}
		// Copies selectedImage and clears each photo's selection mark, so a rebuild also resets
		// any pending delete choices.
		beans = new ArrayList<ImagesBean>();
		for (ImagesBean bean : selectedImage) {
			bean.setSelect(false);
			beans.add(bean);
		}
		if (beans != null) {
			// While fewer than nine photos are present, an extra tile with the add icon is
			// appended. With nine, no add tile is shown.
			if (beans.size() < 9) {
				ImagesBean bean = new ImagesBean();
				bean.setIcon(R.drawable.memory_edit_add_big);
				beans.add(bean);
			}
		} else {
			ImagesBean bean = new ImagesBean();
			bean.setPath(BabyMemoryListActivity.mCurrentPhotoPath);
			beans.add(bean);
			ImagesBean bean1 = new ImagesBean();
			bean1.setIcon(R.drawable.memory_edit_add_big);
			beans.add(bean1);
		}
		gridview.setAdapter(new GridViewAdapter(this, beans, new AddPhotosListener() {
			@Override
			public void addPhotos() {
				isTakePhoto(1, ImageSelectorActivity.FROM_MEMORY_ADD_ACTIVITY);
			}
		}));
	}

	/**
	 * Uploads only the image at uploadIndex, off the UI thread. imagePaths is replaced for each
	 * upload and read when funId 11023 arrives.
	 */
	private void uploadImage() {
		new Thread() {
			public void run() {
				imagePaths = new ArrayList<String>();
				byte[] images = getLocalImageFile(
						selectedImage.get(uploadIndex).getPath());
				factoryFunction.uploadImage(images, imagePaths);
			}
		}.start();
	}

	private void uploadImageDeal() {
		// Saving needs at least one photo; with none a toast is shown and the save guard is
		// released.
		if (selectedImage != null && selectedImage.size() > 0) {
			// A save after one that failed partway starts again from the first image.
			uploadIndex = 0;
			uploadedPaths = new ArrayList<String>();
			String height = heightTV.getText().toString().trim();
			String weight = weightTV.getText().toString().trim();
			String headSize = headSizeTV.getText().toString().trim();
			float heightValue = 0, weightValue = 0, headSizeValue = 0;
			// A value that is not set (it fails to parse) stays 0.
			try {
				heightValue = Float.valueOf(height);
			} catch (Exception e) {
			}
			try {
				weightValue = Float.valueOf(weight);
			} catch (Exception e) {
			}
			try {
				headSizeValue = Float.valueOf(headSize);
			} catch (Exception e) {
			}
			babyBean = new BabyBean();
			babyBean.setId(Constants.BABY_ID);
			babyBean.setCreatTime(dateTV.getText().toString().trim().replace(".", "-"));
			babyBean.setDays(HomeEMilkFragment.babyDays);
			babyBean.setCurHead(headSizeValue);
			babyBean.setCurHeight(heightValue);
			babyBean.setCurWeight(weightValue);
			setActionBarRight(R.drawable.action_bar_save_click);
			// With three photos the first message reads as the add_image_ing text followed by
			// (1/3).
			showProgress(
					getResources().getString(R.string.add_image_ing) + "(" + (uploadIndex + 1) + "/" + selectedImage.size() + ")");
			// The dialog cannot be cancelled, so the upload chain cannot be abandoned by the back
			// key.
			progressDialog.setCancelable(false);
			uploadImage();
		} else {
			ToastErrorCode.showToast(BabyMemoryAddActivity.this, R.string.update_image_null);
			isLoading = false;
		}
	}

	private void addBabyMemory() {
		memoryBean = new MemoryBean();
		memoryBean.setImages(uploadedPaths);
		String time = dateTV.getText().toString().trim();
		memoryBean.setCreateDate(time.replace(".", "-"));
		// Day count stored with the memory is DateUtil.timeInterval between the chosen date and
		// the baby's birthday, plus one.
		memoryBean.setDays(DateUtil.timeInterval(time.replace(".", "-"), HomeEMilkFragment.bean.getBirthday()) + 1);
		memoryBean.setSummary(desET.getText().toString().trim());
		factoryFunction.addBabyMemory(Constants.BABY_ID, memoryBean);
	}

	private void addBabyGrowthInfo() {
		// When all three measurements are 0, that is none was picked, the growth request is
		// skipped and the save finishes at once.
		if (babyBean.getCurHead() == 0 && babyBean.getCurHeight() == 0 && babyBean.getCurWeight() == 0) {
			addSuccess();
		} else {
			factoryFunction.addBabyGrowthInfo(babyBean);
		}
	}

	private void deleteImageDeal() {
		deleteList = new ArrayList<ImagesBean>();
		for (int i = 0; i < selectedImage.size(); i++) {
			if (selectedImage.get(i).isSelect()) {
				deleteList.add(selectedImage.get(i));
			}
		}
		// Selecting some but not all images offers to delete those images. Selecting all offers to
		// discard the whole memory; selecting none offers nothing.
		if (deleteList.size() > 0 && deleteList.size() != selectedImage.size()) {
			confirmDelete(0, R.string.delete_image_title, R.string.delete_image_des);
		} else if (deleteList.size() > 0) {
			confirmDelete(1, R.string.delete_memory_title, R.string.delete_memory_des);
		}
	}

	private void deleteImage() {
		for (ImagesBean bean : deleteList) {
			// Removes by object identity from selectedImage, so the rebuilt grid no longer shows
			// the deleted photos.
			selectedImage.remove(bean);
		}
		deleteList.clear();
		updateView();
	}

	private void confirmDelete(final int deleteKind, int title, int content) {
		new AlertDialog.Builder(BabyMemoryAddActivity.this).setTitle(getResources().getString(title))
				.setMessage(getResources().getString(content))
				.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Kind 1 discards the memory by closing the screen. The overridden finish
						// also empties selectedImage.
						if (deleteKind == 1) {
							finish();
						} else {
							deleteImage();
						}
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		if (!isLoading) {
			isLoading = true;
			uploadImageDeal();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.memory_add_heigth_ll:
			add(120);
			break;
		case R.id.memory_add_weigth_ll:
			add(121);
			break;
		case R.id.memory_add_head_size_ll:
			add(199);
			break;
		case R.id.memory_add_update_ll:
			getDate();
			break;
		case R.id.memory_add_delete_ll:
			deleteImageDeal();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setDate(String date) {
		super.setDate(date);
		// A date later than now, or earlier than the baby's birthday, is rejected with a toast and
		// the shown date stays unchanged.
		if (DateUtil.timeToMillis(date.replace(".", "-")) > System.currentTimeMillis()) {
			ToastErrorCode.showToast(BabyMemoryAddActivity.this, R.string.edit_memory_time_after_hint);
		} else if (DateUtil.timeToMillis(date.replace(".", "-")) < DateUtil
				.timeToMillis(HomeEMilkFragment.bean.getBirthday().replace(".", "-"))) {
			ToastErrorCode.showToast(BabyMemoryAddActivity.this, R.string.edit_memory_time_before_hint);
		} else {
			dateTV.setText(date);
		}

	}

	// 数据选择
	private void add(final int type) {
		String title = "", unit = "";
		int max = 0, min = 0;
		switch (type) {
		case 120:
			title = getString(R.string.add_height);
			unit = getString(R.string.cm);
			max = 120;
			min = 40;
			break;
		case 121:
			unit = getString(R.string.kg);
			title = getString(R.string.add_weight);
			max = 240;
			min = 0;
			break;
		case 199:
			title = getString(R.string.add_head_size);
			unit = getString(R.string.cm);
			max = 54;
			min = 0;
			break;
		default:
			break;
		}
		// Each picker entry is one value from min up to max minus one. Height gives 80 entries
		// from 40 to 119 cm, and head size gives 54 entries from 0 to 53 cm.
		final String[] datas = new String[max - min];
		for (int i = min; i < max; i++) {
			if (type == 121) {
				// Weight counts in tenths of a kilogram from index 0, so its 240 entries run from
				// 0.0 to 23.9.
				datas[i] = String.format("%.1f", i * 0.1f);
			} else {
				datas[i - min] = String.valueOf(i);
			}
		}
		new DialogUtil().showDialog(this, title, datas, unit, new GalleryListener() {
			@Override
			public void onItemSelected(int position) {
				switch (type) {
				case 120:
					heightTV.setText(datas[position]);
					break;
				case 121:
					weightTV.setText(datas[position]);
					break;
				case 199:
					headSizeTV.setText(datas[position]);
					break;
				default:
					break;
				}
			}
		});

	}

	private void addSuccess() {
		dissProgress();
		selectedImage.clear();
		if (ImageSelectorActivity.instance != null) {
			ImageSelectorActivity.instance.finish();
		}
		// Sets the list screen's static isLoading flag before closing.
		BabyMemoryListActivity.isLoading = true;
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// Every callback, success or failure, releases the save guard.
		isLoading = false;
		if (errorCode == 0) {
			if (funId == factoryFunction.UploadImage) {
				uploadIndex++;
				// Only the first path returned for each upload is kept.
				uploadedPaths.add(imagePaths.get(0));
				// More photos remain, so the message advances, for example to (2/3), and the next
				// upload starts. After the last photo the memory itself is sent.
				if (uploadIndex < selectedImage.size()) {
					progressDialog.setMessage(
							getResources().getString(R.string.add_image_ing) + "(" + (uploadIndex + 1) + "/" + selectedImage.size() + ")");
					uploadImage();
				} else {
					uploadIndex = 0;
					addBabyMemory();
				}
			} else if (funId == factoryFunction.AddBabyMemory) {
				addBabyGrowthInfo();
			} else if (funId == factoryFunction.AddBabyGrowthInfo) {
				addSuccess();
			}
		} else {
			// The error is handed to the handler, which dismisses the progress, restores the save
			// icon and shows the error prompt.
			handler.sendEmptyMessage(errorCode);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Empties the shared selection on every close, so the next memory starts with no photos.
		selectedImage.clear();
	}
}
