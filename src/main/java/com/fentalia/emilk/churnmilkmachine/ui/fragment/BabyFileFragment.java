/*
 * Shows the baby's archive and lets the user edit it: avatar, title, nickname, birth weight,
 * birthday and sex, plus buttons that open the feeding records and development test screens. Data
 * comes from the shared HomeEMilkFragment.bean. If that bean is missing, updateView asks for the
 * archives and runs again when the handler receives message 11003. Nickname and weight edits go
 * through an input dialog, then createProfile, then addBabyArchives. Avatar changes go from
 * capture or pick, through beginCrop and handleCrop, to modiBabyImage and the upload. Each server
 * reply arrives through the static sdkCallBack, which reads the same static fields the request
 * set.
 */
package com.fentalia.emilk.churnmilkmachine.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.DevelopmentTestActivity;
import com.fentalia.emilk.churnmilkmachine.ui.FeedingRecordsActivity;
import com.fentalia.emilk.churnmilkmachine.ui.MainTabActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseFragment;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AlertDialogListener;
import com.fentalia.emilk.churnmilkmachine.ui.widget.CircleImageView;
import com.fentalia.emilk.churnmilkmachine.ui.widget.crop.Crop;
import com.fentalia.emilk.churnmilkmachine.util.AlertDialogUtil;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 宝宝档案
 */
@SuppressLint("HandlerLeak") 
public class BabyFileFragment extends BaseFragment {

	private static TextView titleTV,nicknameTV,weightTV,birthdayTV;
	private static TextView manTV,womanTV;
	
	private static CircleImageView iconIV;
	
	private Button feedingRecordsBtn,developmentTestBtn;
	
	private RelativeLayout nicknameRL,weightRL,birthdayRL;
	private LinearLayout bottomLL;
	private ImageView nicknameIV,weightIV,birthdayIV;
	
	/**
	 * Copy of HomeEMilkFragment.bean, taken by updateView; edits are allowed only while it has a
	 * positive id.
	 */
	private static BabyBean bean;
	
	private EditText inputET;
	
	/**
	 * Nickname sent by createProfile; sdkCallBack writes it into the shared bean on success, so it
	 * must not change between request and reply.
	 */
	private static String nickName;
	/**
	 * Weight as shown to the user, twice the stored birth weight; it is halved both when sent and
	 * when saved on success.
	 */
	private static float weight;
	
	/**
	 * 头像文件夹
	 */
	private static File mTempDir;
	/**
	 * 照片的文件路径
	 */
	public static String mCurrentPhotoPath;
	/**头像图片绝对地址*/
	private static String headIcon;
	/**
	 * Scaled avatar kept from modiBabyImage so sdkCallBack can show it once the upload succeeds.
	 */
	private static Bitmap headBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_baby_file, null);
		
		iconIV = (CircleImageView) rootView.findViewById(R.id.baby_file_icon_iv);
		nicknameTV = (TextView) rootView.findViewById(R.id.baby_file_nickname_tv);
		weightTV = (TextView) rootView.findViewById(R.id.baby_file_weight_tv);
		birthdayTV = (TextView) rootView.findViewById(R.id.baby_file_birthday_tv);
		
		nicknameRL = (RelativeLayout) rootView.findViewById(R.id.baby_file_nickname_rl);
		weightRL = (RelativeLayout) rootView.findViewById(R.id.baby_file_weight_rl);
		birthdayRL = (RelativeLayout) rootView.findViewById(R.id.baby_file_birthday_rl);
		
		nicknameIV = (ImageView) rootView.findViewById(R.id.baby_file_nickname_icon);
		weightIV = (ImageView) rootView.findViewById(R.id.baby_file_weight_icon);
		birthdayIV = (ImageView) rootView.findViewById(R.id.baby_file_birthday_icon);
		
		manTV = (TextView) rootView.findViewById(R.id.baby_file_man_tv);
		womanTV = (TextView) rootView.findViewById(R.id.baby_file_woman_tv);
		bottomLL = (LinearLayout) rootView.findViewById(R.id.baby_file_bottom_ll);
		feedingRecordsBtn = (Button) rootView.findViewById(R.id.baby_file_feeding_records);
		developmentTestBtn = (Button) rootView.findViewById(R.id.baby_file_development_test);
		titleTV = (TextView) rootView.findViewById(R.id.baby_file_title_tv);
		
		init();
		initLayoutParams();
		initViewListener();
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		updateView();
	}
	
	/**
	 * 根据像素密度适配Layout参数
	 * */
	@SuppressWarnings("deprecation")
	private void initLayoutParams(){
		// Icon and row icons get equal width and height, so they stay square.
		int layoutW = Constants.setWidgetLP(268) ;
		iconIV.getLayoutParams().width = layoutW ;
		iconIV.getLayoutParams().height = layoutW ;
		
		int tvW  = Constants.setWidgetLP(134);
		int tvH = Constants.setWidgetLP(56) ;
		manTV.getLayoutParams().width = tvW ;
		manTV.getLayoutParams().height = tvH ;
		womanTV.getLayoutParams().width = tvW ;
		womanTV.getLayoutParams().height = tvH ;
		
		int imageW = Constants.setWidgetLP(54); 
		nicknameIV.getLayoutParams().width = imageW;
		weightIV.getLayoutParams().width = imageW;
		birthdayIV.getLayoutParams().width = imageW;
		nicknameIV.getLayoutParams().height = imageW;
		weightIV.getLayoutParams().height = imageW;
		birthdayIV.getLayoutParams().height = imageW;
		
		layoutW = Constants.setWidgetLP(506);
		int layoutH = Constants.setWidgetLP(96) ;
		nicknameRL.getLayoutParams().width = layoutW;
		nicknameRL.getLayoutParams().height = layoutH ;
		weightRL.getLayoutParams().width = layoutW;
		weightRL.getLayoutParams().height = layoutH ;
		birthdayRL.getLayoutParams().width = layoutW;
		birthdayRL.getLayoutParams().height = layoutH ;
		
		bottomLL.getLayoutParams().width = Constants.setWidgetLP(532);
		bottomLL.getLayoutParams().height = Constants.setWidgetLP(90) ;
	}
	
	private void initViewListener(){
		feedingRecordsBtn.setOnClickListener(this);
		developmentTestBtn.setOnClickListener(this);
		nicknameTV.setOnClickListener(this);
		weightTV.setOnClickListener(this);
		iconIV.setOnClickListener(this);
	}
	
	/**
	 * With no usable bean it requests the archives and returns; the handler calls this again when
	 * they arrive. Sex 1 hides the woman label and any other value hides the man label. Weight is
	 * shown doubled with the jin suffix, e.g. a stored 3.5 shows as 7.0 followed by jin.
	 */
	private static void updateView(){
		bean=HomeEMilkFragment.bean;
		if(bean != null && bean.getId()>0){
			MainTabActivity.instance.imageLoader.displayImage(bean.getHeadPortrait(),iconIV,MainTabActivity.instance.options);
			titleTV.setText(HomeEMilkFragment.title);
			
			if(bean.getSex() == 1){
				womanTV.setVisibility(View.GONE);
			}else{
				manTV.setVisibility(View.GONE);
			}
			nicknameTV.setText(bean.getName());
			weightTV.setText(bean.getBirthWeight()*2 + MainTabActivity.instance.getResources().getString(R.string.jin));
			birthdayTV.setText(bean.getBirthday());
		}else{
			HomeEMilkFragment.getBabyArchives(handler);
		}
	}

	/**
	 * BabyArchivesReponse宝宝档案回复消息
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 11003 triggers a redraw; other messages are ignored.
			if (msg.what == 11003) {
				updateView();
			}
		}
	};
	
	/**
	 * Nickname and weight taps open the dialog only when a baby with a positive id is loaded. The
	 * two bottom buttons first switch the bar background and swap the white and grey text colors,
	 * then open their screen.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.baby_file_nickname_tv:
			// Until the archives arrive (updateView asks for them) there is no baby to edit.
			if(bean != null && bean.getId()>0){
				inputAlertDialog(0,"修改昵称",bean.getName());
			}
			break;
		case R.id.baby_file_weight_tv:
			if(bean != null && bean.getId()>0){
				inputAlertDialog(1,"修改出生体重",String.valueOf(bean.getBirthWeight()*2));
			}
			break;
		case R.id.baby_file_icon_iv:
			MainTabActivity.instance.requestCameraPermission();
			break;
		case R.id.baby_file_feeding_records:
			bottomLL.setBackground(MainTabActivity.instance.getResources().getDrawable(R.drawable.baby_file_bottom_left_bg));
			feedingRecordsBtn.setTextColor(MainTabActivity.instance.getResources().getColor(R.color.white));
			developmentTestBtn.setTextColor(MainTabActivity.instance.getResources().getColor(R.color.c_555555));
			MainTabActivity.instance.gotoActivity(MainTabActivity.instance, FeedingRecordsActivity.class);
			break;
		case R.id.baby_file_development_test:
			bottomLL.setBackground(MainTabActivity.instance.getResources().getDrawable(R.drawable.baby_file_bottom_right_bg));
			feedingRecordsBtn.setTextColor(MainTabActivity.instance.getResources().getColor(R.color.c_555555));
			developmentTestBtn.setTextColor(MainTabActivity.instance.getResources().getColor(R.color.white));
			MainTabActivity.instance.gotoActivity(MainTabActivity.instance, DevelopmentTestActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Type 0 edits the nickname and type 1 edits the weight, which uses a decimal number keyboard.
	 * inputET is kept in a field because getNickName and getWeight read it after the positive
	 * button is pressed. That button closes the dialog and then calls createProfile with the same
	 * type.
	 */
	private void inputAlertDialog(final int type,String title,String text){
		inputET = new EditText(MainTabActivity.instance);
		if(type == 1){
			inputET.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//数字和带小数点的数字       
		}          
		inputET.setText(text);
		AlertDialog.Builder inputDialog =  
				new AlertDialog.Builder(MainTabActivity.instance);  
			    inputDialog.setTitle(title).setView(inputET)  
			    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog,int which) {
			        	dialog.cancel();
			        	createProfile(type);
			        }})
			    .setNegativeButton("取消",new DialogInterface.OnClickListener() {  
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.cancel(); 
			        }
			        }).show();
	}
	
	/**
	 * 检测昵称
	 */
	private boolean getNickName(){
		// Returns true when the trimmed text is empty, which makes createProfile stop after a
		// toast; otherwise it leaves the trimmed text in nickName.
		boolean isEmpty = false;
		nickName = inputET.getText().toString().trim() ;
		if(StringUtils.isEmpty(nickName)){
			isEmpty = true;
			ToastErrorCode.showToast(MainTabActivity.instance, R.string.nickname_empty_text);
		}
		return isEmpty;
	}
	
	/**
	 * 检测体重
	 */
	private boolean getWeight(){
		// Same rule as getNickName: true means empty or no number (e.g. ".") and abort; otherwise
		// the text is parsed into weight.
		boolean isEmpty = false;
		String weightStr = inputET.getText().toString().trim();
		if(StringUtils.isEmpty(weightStr)){
			isEmpty = true;
			ToastErrorCode.showToast(MainTabActivity.instance, R.string.weight_empty_text);
		}else{
			try {
				weight = Float.valueOf(weightStr);
			} catch (NumberFormatException e) {
				isEmpty = true;
				ToastErrorCode.showToast(MainTabActivity.instance, R.string.weight_empty_text);
			}
		}
		return isEmpty;
	}
	
	/**
	 * Only the edited field comes from the dialog, and the other is refilled from the shared bean
	 * so the request carries both. For example, after a nickname edit, weight becomes birthWeight
	 * times 2 and is halved again when sent. Sex and birthday are taken unchanged from bean. A
	 * progress dialog is shown before the request.
	 */
	private void createProfile(int type) {
		if(type == 0){
			weight = HomeEMilkFragment.bean.getBirthWeight()*2;
			if(getNickName()){
				return;
			}
		}else{
			nickName = HomeEMilkFragment.bean.getName();
			if (getWeight()) {
				return;
			}
		}
		MainTabActivity.instance.showProgressDialog(getResources().getString(R.string.request_send_ing));
		//修改宝宝昵称、体重
		MainTabActivity.instance.factoryFunction.addBabyArchives(nickName,bean.getSex(),bean.getBirthday(),weight/2);
	}
	
	/**
	 * 修改宝宝头像并上传
	 */
	private static void modiBabyImage(){
		// Does nothing when no crop path has been set. The cropped image is scaled separately on
		// each axis to 200 by 200, e.g. 400x800 uses factors 0.5 and 0.25, so the aspect ratio is
		// not kept. It is then encoded as PNG at quality 100 and uploaded as bytes.
		if(!StringUtils.isEmpty(headIcon)){
			Bitmap bitmap = getLocalBitmap(headIcon);  //从本地取图片(在cdcard中获取)
			Matrix matrix = new Matrix();  
			matrix.postScale((float)200 / bitmap.getWidth(), (float)200 / bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			headBitmap = bitmap;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); 
			//修改宝宝图像接口
			MainTabActivity.instance.showProgressDialog(MainTabActivity.instance.getResources().getString(R.string.request_send_ing));
			MainTabActivity.instance.factoryFunction.modiBabyImage(baos.toByteArray());
		}	
	}
	
	/**
	 * Must run, as it does from onCreateView, before beginCrop or getImageFromCamera, since both
	 * create files in mTempDir.
	 */
	private void init(){
		// 设置存储头像图片的文件夹，不存在则创建
		mTempDir = new File(getActivity().getFilesDir(), "HeadIcon");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
	}
	
	/**
	 * Returns null when the file cannot be opened or decoded; a failure to close the stream is
	 * only printed.
	 */
	public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);    
			bitmap  = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片      
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;    
	}

	/**
	 * Names the output HeadIcon_ plus the current milliseconds plus .png, and stores its path in
	 * headIcon before the crop starts, because handleCrop later reads that path.
	 */
	@SuppressLint("NewApi") 
	public static void beginCrop(Uri source) {  //进行图像处理
		String fileName = "HeadIcon_" + String.valueOf(System.currentTimeMillis()) + ".png";
		File cropFile = new File(mTempDir, fileName);
		Uri outputUri = Uri.fromFile(cropFile);
		headIcon = outputUri.getPath();
		new Crop(source).output(outputUri).setCropType(true).start(MainTabActivity.instance);
	}

	/**
	 * A result other than RESULT_OK leaves the avatar unchanged.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") 
	public static void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			modiBabyImage();
		} 
	}

	/**
	 * Writes into mTempDir with the same naming scheme as beginCrop and keeps the path in
	 * mCurrentPhotoPath. The result is delivered to MainTabActivity with request code 1458.
	 */
	@SuppressWarnings("unused")
	protected static void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  

		String fileName = "HeadIcon_" + String.valueOf(System.currentTimeMillis()) + ".png";
		File cropFile = new File(mTempDir, fileName);
		// The camera app writes through the app's FileProvider (a file Uri cannot leave the app).
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainTabActivity.instance,
				MainTabActivity.instance.getPackageName() + ".fileprovider", cropFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mCurrentPhotoPath = cropFile.getPath();

		MainTabActivity.instance.startActivityForResult(intent, 1458);
	}

	/**
	 * 显示上传头像菜单对话框
	 */
	public static void showAvatarDialog() {
		// Position 0 of the picture_settings menu starts the camera and position 1 starts the
		// image picker; any other position does nothing.
		String[] items = MainTabActivity.instance.getResources().getStringArray(R.array.picture_settings);
		new AlertDialogUtil(MainTabActivity.instance, items, new AlertDialogListener() {
			@Override
			public void onClickListener(int position) {
				switch (position) {
				case 0:
					getImageFromCamera();
					break;
				case 1:
					Crop.pickImage(MainTabActivity.instance);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		MainTabActivity.instance.setActionBarTitle(R.string.baby_file_title);
	}
	
	
	/**
	 * 结果回调判断
	 * @param errorCode
	 */
	public static void sdkCallBack(int funId, int errorCode) {
		// Returns at once if the activity or its factoryFunction is gone, because every branch
		// below goes through them.
		if (MainTabActivity.instance == null || MainTabActivity.instance.factoryFunction == null) {
			return;
		}
		// After a successful upload the new bitmap is shown at once, and the archives are
		// requested again so the stored portrait URL can be refreshed.
		if(funId == MainTabActivity.instance.factoryFunction.ModiBabyImage){
			if(errorCode == 0){
				iconIV.setImageBitmap(headBitmap);
				HomeEMilkFragment.getBabyArchives(handler);
				updateView();
			}else{
				//回调错误处理
				ToastErrorCode.showErrorPrompt(MainTabActivity.instance, errorCode);
			}
		}else if(funId == MainTabActivity.instance.factoryFunction.AddBabyArchives){
			// On success the shared bean takes the new name and the halved weight. The title is
			// rebuilt from the name, the di string, babyDays and the day string, so that
			// updateView shows the new values.
			if(errorCode == 0){
				HomeEMilkFragment.bean.setName(nickName);
				HomeEMilkFragment.bean.setBirthWeight(weight/2);
				HomeEMilkFragment.title = bean.getName() + MainTabActivity.instance.getResources().getString(R.string.di) + HomeEMilkFragment.babyDays + MainTabActivity.instance.getResources().getString(R.string.day);
				updateView();
			}else{
				//回调错误处理
				ToastErrorCode.showErrorPrompt(MainTabActivity.instance, errorCode);
			}
		}
			
	}
	

}
