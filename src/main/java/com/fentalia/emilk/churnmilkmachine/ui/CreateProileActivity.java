/*
 * Creates a baby profile from an avatar, sex, nickname, weight and birthday, then uploads the
 * avatar for it. Tapping the avatar asks for storage permission and then camera permission before
 * offering the camera or the gallery, and the chosen image comes back through setHeadIcon. The
 * finish button asks for confirmation, then createProfile checks the inputs and calls
 * addBabyArchives. sdkCallBack runs each further step only after the previous one succeeds: fetch
 * the baby list, upload the avatar as PNG for the first entry in that list, then show the
 * seven-page newbie guide. Any non-zero code shows an error prompt and ends the chain.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AlertDialogListener;
import com.fentalia.emilk.churnmilkmachine.ui.widget.CircleImageView;
import com.fentalia.emilk.churnmilkmachine.ui.widget.crop.Crop;
import com.fentalia.emilk.churnmilkmachine.util.AlertDialogUtil;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.fentalia.emilk.churnmilkmachine.util.GuideUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建宝宝档案
 *
 */
public class CreateProileActivity extends BasePhotosActivity implements CompoundButton.OnCheckedChangeListener{
	
	/*头像ImageView*/
	private CircleImageView iconIV;
	/*输入昵称文本框*/
	private EditText inputNicknameET;
	/*输入体重文本框*/
	private EditText inputWeightET;
	/*生日按钮*/
	private Button birthdayBtn;
	/*完成按钮*/
	private Button finishBtn;
	/*昵称相对布局*/
	private RelativeLayout nicknameRL;
	/*体重相对布局*/
	private RelativeLayout weightRL;
	/*生日相对布局*/
	private RelativeLayout birthdayRL;
	/*昵称ImageView*/
	private ImageView nicknameIV;
	/*体重ImageView*/
	private ImageView weightIV;
	/*生日ImageView*/
	private ImageView birthdayIV;
	/*男CheckBox*/
	private CheckBox manCB;
	/*女CheckBox*/
	private CheckBox womanCB;
	/*小孩昵称*/
	private String nickName;
	/*小孩性别*/
	private int sex;
	/*头像位图*/
	private Bitmap iconBitmap;
	/*小孩体重*/
	private Float weight;
	/*小孩出生日期*/
	private String birthday;
	/*新手引导界面*/
	private int[] images;
	
	/*第一个小孩信息*/
	private List<BabyBean> beans;
	
	@Override
	protected void setContentView() {
		super.setContentView();
		setContentView(R.layout.activity_create_proile);
	}
	
	@Override
	protected void initView() {
		super.initView();
		iconIV = (CircleImageView) findViewById(R.id.create_proile_icon_iv);
		inputNicknameET = (EditText) findViewById(R.id.create_proile_nickname_et);
		inputWeightET = (EditText) findViewById(R.id.create_proile_weight_et);
		birthdayBtn = (Button) findViewById(R.id.create_proile_birthday_btn);
		nicknameRL = (RelativeLayout) findViewById(R.id.create_proile_nickname_rl);
		weightRL = (RelativeLayout) findViewById(R.id.create_proile_weight_rl);
		birthdayRL = (RelativeLayout) findViewById(R.id.create_proile_birthday_rl);
		nicknameIV = (ImageView) findViewById(R.id.create_proile_nickname_icon);
		weightIV = (ImageView) findViewById(R.id.create_proile_weight_icon);
		birthdayIV = (ImageView) findViewById(R.id.create_proile_birthday_icon);
		finishBtn = (Button) findViewById(R.id.create_proile_finish_btn);
		manCB = (CheckBox) findViewById(R.id.create_proile_man_cb);
		womanCB = (CheckBox) findViewById(R.id.create_proile_woman_cb);
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		int iconLP = Constants.setWidgetLP(268);
		iconIV.getLayoutParams().width = iconLP;
		iconIV.getLayoutParams().height = iconLP;
		int cbWidth = Constants.setWidgetLP(134);
		int cbHeight = Constants.setWidgetLP(56);
		manCB.getLayoutParams().width = cbWidth;
		manCB.getLayoutParams().height = cbHeight;
		womanCB.getLayoutParams().width = cbWidth;
		womanCB.getLayoutParams().height = cbHeight;
		int ivLP = Constants.setWidgetLP(54);
		nicknameIV.getLayoutParams().width = ivLP;
		weightIV.getLayoutParams().width = ivLP;
		birthdayIV.getLayoutParams().width = ivLP;
		nicknameIV.getLayoutParams().height = ivLP;
		weightIV.getLayoutParams().height = ivLP;
		birthdayIV.getLayoutParams().height = ivLP;
		int width = Constants.setWidgetLP(506);
		int height = Constants.setWidgetLP(96);
		nicknameRL.getLayoutParams().width = width;
		nicknameRL.getLayoutParams().height = height;
		weightRL.getLayoutParams().width = width;
		weightRL.getLayoutParams().height = height;
		birthdayRL.getLayoutParams().width = width;
		birthdayRL.getLayoutParams().height = height;
		finishBtn.getLayoutParams().width = width;
		finishBtn.getLayoutParams().height = height;
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The seven guide pages that GuideUtil shows once the avatar upload succeeds.
		images = new int[]{R.drawable.newbie_guide1,R.drawable.newbie_guide2,R.drawable.newbie_guide3,R.drawable.newbie_guide4,
				R.drawable.newbie_guide5,R.drawable.newbie_guide6,R.drawable.newbie_guide7};
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.create_baby_proile);
		setActionBarLeft(R.drawable.action_bar_left);
		iconIV.setOnClickListener(this);
		birthdayBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		manCB.setOnCheckedChangeListener(this);
		womanCB.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void setDate(String date) {
		super.setDate(date);
		// Dates arrive with '.' separators and go out as yyyy-MM-dd. A date later than now only
		// shows a toast and leaves the birthday and the button text unchanged.
		if(DateUtil.timeToMillis(date)<=System.currentTimeMillis()){
			// birthday stays unset until a date passes this check, and createProfile tests it
			// before sending.
			birthday = date.replace(".", "-");
			birthdayBtn.setText(date);
		}else{
			ToastErrorCode.showToast(this, R.string.birth_hint);
		}
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}
	
	/**
	 * 判断昵称
	 * @return true时，昵称为空
	 */
	private boolean getNickName(){
		// Trimmed, so a name made only of spaces counts as empty.
		nickName = inputNicknameET.getText().toString().trim();
		boolean invalid = true;
		if(StringUtils.isEmpty(nickName)){
			ToastErrorCode.showToast(this, R.string.nickname_empty_text);
		}else{
			invalid = false;
		}
		
		return invalid;
	}
	
	/**
	 * 判断体重
	 * @return true时，体重为空或不是数字
	 */
	private boolean getWeight(){
		boolean invalid = true;
		// Parsed with Float.valueOf, e.g. "7.4" → 7.4; text that is not a number shows the same
		// toast as an empty field.
		String weightStr = inputWeightET.getText().toString().trim();
		if(StringUtils.isEmpty(weightStr)){
			ToastErrorCode.showToast(this, R.string.weight_empty_text);
		}else{
			try {
				weight = Float.valueOf(weightStr);
				invalid = false;
			} catch (NumberFormatException e) {
				ToastErrorCode.showToast(this, R.string.weight_empty_text);
			}
		}
		
		return invalid;
	}
	
	/**
	 * 判断头像
	 * @return true时，头像为空
	 */
	private boolean getHeadIcon(){
		boolean invalid = true;
		// headIcon is the inherited field. The bitmap that is actually uploaded later is
		// iconBitmap, which setHeadIcon sets.
		if(StringUtils.isEmpty(headIcon)){
			ToastErrorCode.showToast(this, R.string.head_icon_null);
		}else{
			invalid = false;
		}
		return invalid;
	}
	
	/**
	 * 获取性别
	 * @return true时，性别选择错误
	 */
	private boolean getSex(){
		boolean invalid = false;
		// Woman is tested first and gives 2, and man gives 1. onCheckedChanged hides the other box
		// while one is checked, so normally only one can be set. If neither is checked, the input
		// is invalid.
		if(womanCB.isChecked()){
			sex = 2;
		}else if(manCB.isChecked()){
			sex = 1;
		}else{
			invalid = true;
			ToastErrorCode.showToast(this, R.string.sex_hint);
		}
		return invalid;
		
	}
	
	/**
	 * 创建档案
	 */
	private void createProfile(){
		// The checks run in order (avatar, sex, nickname, weight, then birthday) and stop at the
		// first failure, so only one toast shows. Each helper returns true for invalid input and
		// fills its field on success, and the request below reads those fields; a weight entered
		// as 12 is sent as 6.0.
		if(!getHeadIcon() && !getSex() && !getNickName() && !getWeight()){
			if(StringUtils.isEmpty(birthday)){
				ToastErrorCode.showToast(this, R.string.birth_hint);
				return;
			}
			showProgressDialog(getResources().getString(R.string.request_send_ing));
			// The weight is entered in jin and stored in kg, as the baby file shows and edits it.
			factoryFunction.addBabyArchives(nickName, sex, birthday, weight / 2);
		}
	}
	
	/**
	 * 获取第一个小孩信息
	 */
	private void getBabyList(){
		// A new list is passed to factoryFunction.getBabyList, and modiBabyImage reads its first
		// entry once that call reports success.
		beans = new ArrayList<BabyBean>();
		showProgressDialog(getResources().getString(R.string.request_send_ing));
		factoryFunction.getBabyList(beans);
	}
	
	/**
	 * 上传宝宝头像
	 */
	private void modiBabyImage(){
		// If the list is empty, nothing is uploaded and the guide is never shown. The first
		// entry's id is written to Constants.BABY_ID before the upload. The avatar is sent as PNG
		// bytes; PNG is lossless, so the quality value of 100 has no effect.
		if(beans !=null && beans.size()>0){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			showProgressDialog(getResources().getString(R.string.request_send_ing));
			Constants.BABY_ID = beans.get(0).getId();
			factoryFunction.modiBabyImage(baos.toByteArray());
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.create_proile_icon_iv: // 头像
			// Storage permission is asked first. Its success handler asks for the camera, and the
			// camera's success handler opens the avatar dialog.
			requestSDCardPermission();
			break;
		case R.id.create_proile_birthday_btn: // 设置生日
			getDate();
			break;
		case R.id.create_proile_finish_btn: // 确认生日
			// The finish button opens a confirmation dialog, and createProfile runs only from its
			// positive button.
			sureBirthday();
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 获取相机权限成功，显示头像选择对话框
	 */
	@Override
	protected void requestPermissionCameraSuccess() {
		showAvatarDialog();
	}
	
	
	@Override
	public void requestPermissionSDcardSuccess() {
		requestCameraPermission();
	}
	
	
	
	/**
	 * 确认宝宝生日
	 */
	private void sureBirthday(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.birthday_content));
		builder.setPositiveButton(getResources().getString(R.string.birthday_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				createProfile();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.birthday_cancel),null);
		builder.show();
	}

	@Override
	protected void setHeadIcon(int type, Bitmap bitmap) {
		// modiBabyImage uploads iconBitmap once the profile exists; the view only previews it.
		iconBitmap = bitmap;
		iconIV.setImageBitmap(bitmap);
	}
	
	/**
	 * 显示更换头像选择对话框
	 */
	private void showAvatarDialog(){
		// Sets the inherited type field before either source is opened; setHeadIcon here ignores
		// the type it receives.
		type = 4;
		String[] items = getResources().getStringArray(R.array.picture_settings);
		new AlertDialogUtil(this, items, new AlertDialogListener() {
			@Override
			public void onClickListener(int position) {
				// Positions 0 and 1 follow the order of the picture_settings array, and any other
				// position does nothing.
				switch (position) {
				case 0: // 拍照
					getImageFromCamera();
					break;
				case 1: // 相册
					Crop.pickImage(CreateProileActivity.this);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void sdkCallBack(int funId, int errorCode) {
		// Each step starts only after the previous one reports 0, so a failure at any stage stops
		// the chain after its error prompt.
		if(errorCode == 0){
			// 添加成功
			if(funId == factoryFunction.AddBabyArchives){
				getBabyList();
			}else if(funId == factoryFunction.GetBabyList){
				// 获取第一个小孩ID
				modiBabyImage();
			}else if(funId == factoryFunction.ModiBabyImage){
				// 上传头像成功
				new GuideUtil(this, 2, images, null);
			}
		}else{
			ToastErrorCode.showErrorPrompt(this, errorCode);
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		// Checking one sex hides the other box and unchecking shows it again, so tapping cannot
		// leave both checked.
		if(womanCB.equals(view)){
			if(checked){
				manCB.setVisibility(View.GONE);
			}else{
				manCB.setVisibility(View.VISIBLE);
			}
		}else{
			if(checked){
				womanCB.setVisibility(View.GONE);
			}else{
				womanCB.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
