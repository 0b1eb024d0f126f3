/*
 * Plays a memory's photos as a full-screen slideshow with background music. Creation runs
 * initView, loadData and fillView: it reads the memory from the intent and shows its first photo,
 * date and age. The right action-bar button opens a five-track music list, and the chosen row sets
 * musicIndex. The play button builds a dialog; when the dialog shows, it starts the music and
 * nextAnimation. Each photo-load callback starts a random 5-second animation, and the end of that
 * animation advances imageIndex and loads the next photo. Dismissing the dialog by a tap, at the
 * end of the photos, or when the screen is destroyed releases the player and cancels the animation
 * chain.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.MemoryEnjoyAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ResourceAsColor")
public class BabyMemoryEnjoyActivity extends BaseActivity implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, Animator.AnimatorListener
, ImageLoadingListener,SwichLayoutInterFace{
	private int[] icons;
	private int[] selectIcons;
	private String[] titles;
	private ListView listView;
	private List<BaseBean> list;
	private ImageView iconIV;
	private ImageView playIV;
	private RelativeLayout layoutRL;
	private MemoryBean bean;
	private MemoryEnjoyAdapter adapter;
	private TextView pictureDes;
	private TextView tvMonth;
	private TextView tvDay;
	private TextView tvAll;
	private ImageView showImageView;
	private Dialog dialog;
	private MediaPlayer mPlay;
	/**
	 * Zero-based position of the chosen track. The slideshow plays the asset named musicIndex+1
	 * plus ".mp3", so the default 0 plays 1.mp3.
	 */
	private int musicIndex;
	/**
	 * The running photo animation. It is null before the first show and after each dismiss,
	 * because the dismiss listener cancels it and clears it.
	 */
	private AnimatorSet anim;
	/**
	 * Position of the photo being shown. Only onAnimationEnd advances it, and only the closing
	 * branch of nextAnimation resets it to 0. A show closed by a tap therefore resumes from the
	 * photo where it stopped.
	 */
	private int imageIndex = 0;
	private Random mRandom = new Random();
	private ProgressBar progress;
	private LinearLayout showImageLayout;
	/**
	 * Photo count, used only for the label in fillView. nextAnimation rereads the list size
	 * itself.
	 */
	private int count;
	private int enterEffect;
	
	/**
	 * Set by finish, so an animation that ends afterwards closes the dialog instead of loading the
	 * next photo.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();
		fillView();
		setEnterSwichLayout();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_memory_enjoy);
		listView = (ListView) findViewById(R.id.memory_enjoy_listview);
		iconIV = (ImageView) findViewById(R.id.memory_enjoy_icon);
		layoutRL = (RelativeLayout) findViewById(R.id.memory_enjoy_layout);
		playIV = (ImageView) findViewById(R.id.memory_enjoy_play);
		pictureDes = (TextView) findViewById(R.id.memory_enjoy_picture_des);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvAll = (TextView) findViewById(R.id.tv_all);
	}

	@Override
	protected void loadData() {
		bean = (MemoryBean) getIntent().getSerializableExtra("EXAR_DATA");
		// Defaults to 0 when absent; only 1 (from the intro) turns the screen in, in setEnterSwichLayout.
		enterEffect = getIntent().getIntExtra("INTEGER_DATA", 0);
		// The intent must carry the memory with an image list; a missing extra makes this line
		// throw.
		count = bean.getImages().size();
	}

	/**
	 * Opens an asset as a file descriptor and prepares a new player on it synchronously, so
	 * start() can follow at once. mPlay is replaced before setDataSource, and an IOException is
	 * only printed.
	 */
	private void play(String filename) {
		AssetManager am = getAssets();
		try {
			AssetFileDescriptor afd = am.openFd(filename);
			mPlay = new MediaPlayer();
			mPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlay.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			mPlay.setOnCompletionListener(this);
			mPlay.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void fillView() {
		activity = this;
		// Uses the home screen's selected baby as the title, but only when one with a positive id
		// exists; otherwise the action bar keeps its default title.
		if (HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
			setActionBarTitle(HomeEMilkFragment.bean.getName());			
		}
		setActionBarLeft(R.drawable.action_bar_left);
		setActionBarRightText(R.string.music);
		// createDate must have at least 10 characters; its yyyy-MM-dd prefix is shown as
		// yyyy.MM.dd.
		tvAll.setText(bean.getCreateDate().substring(0, 10).replace("-", "."));
		// Days are split into 30-day months, e.g. 65 days shows 2 months and 5 days, as in the album.
		tvMonth.setText(bean.getDays() / 30 + getString(R.string.month_text));
		tvDay.setText(bean.getDays() % 30 + getString(R.string.day));
		// The first photo serves as the cover, so an empty image list would throw here.
		imageLoader.displayImage(getFilePath(bean.getImages().get(0)), iconIV, options);
		pictureDes.setText("第1张/共"+count+"张");
		playIV.setOnClickListener(this);
		layoutRL.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void doClickRightAction() {
		super.doClickRightAction();
		initAdapter();
	}

	/**
	 * Shows the overlay and rebuilds the music list from scratch each time it opens. The
	 * five-entry icon arrays fix the row count, so the memory_enjoy_music array must hold at least
	 * five titles.
	 */
	private void initAdapter() {
		layoutRL.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		list = new ArrayList<BaseBean>();
		titles = getResources().getStringArray(R.array.memory_enjoy_music);
		icons = new int[] { R.drawable.music_unselect,
				R.drawable.music_unselect, R.drawable.music_unselect,
				R.drawable.music_unselect, R.drawable.music_unselect };
		selectIcons = new int[] { R.drawable.music_select,
				R.drawable.music_select, R.drawable.music_select,
				R.drawable.music_select, R.drawable.music_select };
		for (int i = 0; i < icons.length; i++) {
			BaseBean bean = new BaseBean();
			// Only the row at musicIndex gets id 1, the same mark onItemClick moves, so reopening
			// the list shows the current choice.
			if (i == musicIndex)
				bean.setId(1);
			bean.setIcon(icons[i]);
			bean.setTitle(titles[i]);
			list.add(bean);
		}
		adapter = new MemoryEnjoyAdapter(this, list, selectIcons);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.memory_enjoy_play:
			showImage();
			break;
			
		case  R.id.memory_enjoy_layout:
			// A tap on the overlay around the list hides both the overlay and the list without
			// changing the track.
			listView.setVisibility(View.GONE);
			layoutRL.setVisibility(View.GONE);
			break;
			
		// This id is the dialog's root layout. Dismissing runs the dismiss listener, which stops
		// the music and the animation.
		case  R.id.image_dialog_layout:
			if(dialog!=null)
				dialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Each play builds a fresh dialog and points showImageView, progress and showImageLayout at
	 * its views, which nextAnimation and the load callbacks then use.
	 */
	private void showImage() {
		View view = getLayoutInflater().inflate(R.layout.image_dialog, null);
		showImageLayout = (LinearLayout) view.findViewById(R.id.image_dialog_layout);
		showImageView = (ImageView) view.findViewById(R.id.dialog_image);
		progress = (ProgressBar) view.findViewById(R.id.dialog_progress);
		dialog = new Dialog(this, um.social.lib.R.style.Dialog_Fullscreen);
		showImageLayout.setOnClickListener(this);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (mPlay != null) {
					mPlay.stop();
					mPlay.release();
					mPlay = null;
				}
				if (anim != null) {
					// Listeners are removed first because cancel also reports an end to them.
					// Otherwise onAnimationEnd would load the next photo into the closed dialog.
					anim.removeAllListeners();
					anim.cancel();
					anim = null;
				}
			}

		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The show starts only once the dialog is on screen. Any older player is released
				// before play creates the next one.
				nextAnimation();
				if (mPlay != null) {
					mPlay.stop();
					mPlay.release();
				}
				// Builds the asset name from the chosen track, so musicIndex 2 plays 3.mp3. start
				// follows directly because play prepares synchronously.
				play((musicIndex + 1) + ".mp3");
				mPlay.start();
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only records the choice: onShow reads musicIndex, so the new track is heard from the
		// next slideshow. The loop clears every other row so that exactly one is marked.
		musicIndex = position;
		for (int i = 0; i < list.size(); i++) {
			if (i == position)
				list.get(i).setId(1);
			else
				list.get(i).setId(0);
		}
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.GONE);
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The first natural end restarts the track and switches looping on, so later ends no
		// longer call back here.
		mPlay.start();
		mPlay.setLooping(true);
	}

	@Override
	protected void onDestroy() {
		// The slideshow ends with its screen: the dismiss stops and releases the music and the
		// animation chain, and the window goes while the activity still has it.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Releases the music here too, since finish can come while the dialog still shows.
		// isFinish then stops the animation chain at its next step.
		super.finish();
		if(mPlay != null) {
			mPlay.stop();
			mPlay.release();
			mPlay = null;
		}
		isFinish = true;
	}

	private void nextAnimation() {
		// Show ended or activity finished: close the slideshow
		if(isFinish || imageIndex >= bean.getImages().size()) {
			// Reset so the next show starts again from the first photo.
			imageIndex = 0;
			dialog.dismiss();
			if (mPlay != null) {
				mPlay.stop();
				mPlay.release();
				mPlay = null;
			}
			return;
		}
		anim = new AnimatorSet();
		// Picks one of four random effects: 0 shrinks from full to half size, 1 grows from half to
		// one and a half times, 2 slides down by the screen height, and 3 slides right by the
		// screen width. Each effect sets all four of translationX/Y and scaleX/Y, so whatever the
		// previous effect left on the reused view is overwritten.
		int index = mRandom.nextInt(4);
		switch (index) {
		case 0:
			anim.playTogether(ObjectAnimator.ofFloat(showImageView, "translationY", 0,0), 
					ObjectAnimator.ofFloat(showImageView, "translationX", 0,0), 
					ObjectAnimator.ofFloat(showImageView, "scaleX", 1,0.5f), 
					ObjectAnimator.ofFloat(showImageView, "scaleY", 1,0.5f));
			break;
		case 1:
			anim.playTogether(ObjectAnimator.ofFloat(showImageView, "translationY", 0,0), 
					ObjectAnimator.ofFloat(showImageView, "translationX", 0,0), 
					ObjectAnimator.ofFloat(showImageView, "scaleX", 0.5f,1.5f), 
					ObjectAnimator.ofFloat(showImageView, "scaleY", 0.5f,1.5f));
			break;
		case 2:
			anim.playTogether(ObjectAnimator.ofFloat(showImageView, "translationY", 0,Constants.DEVICE_SCREEN_HEIGHT), 
					ObjectAnimator.ofFloat(showImageView, "translationX", 0,0), 
					ObjectAnimator.ofFloat(showImageView, "scaleX", 1,1), 
					ObjectAnimator.ofFloat(showImageView, "scaleY", 1,1));
			break;
		case 3:
			anim.playTogether(ObjectAnimator.ofFloat(showImageView, "translationY", 0,0), 
					ObjectAnimator.ofFloat(showImageView, "scaleX", 1,1), 
					ObjectAnimator.ofFloat(showImageView, "scaleY", 1,1), 
					ObjectAnimator.ofFloat(showImageView, "translationX", 0,Constants.DEVICE_SCREEN_WIDTH));
			break;
		}
		// The set is not started here. The loader's callbacks call startShow, so the 5 seconds
		// count from when the photo is ready or has failed.
		imageLoader.setDefaultLoadingListener(this);
		imageLoader.displayImage(getFilePath(bean.getImages().get(imageIndex)),showImageView, options);
	}
	
	/**
	 * Cancelled, complete and failed loads all start the timer, so a photo that cannot load still
	 * advances the show after 5 seconds. A null anim leaves the show stopped.
	 */
	private void startShow(AnimatorSet anim) {
		progress.setVisibility(View.GONE);
		showImageView.setVisibility(View.VISIBLE);
		if (anim != null) {
			anim.setDuration(5000);
			anim.addListener(this);
			anim.start();
		}
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Each finished effect moves on by one photo. With 3 photos, the end of the third sets
		// imageIndex to 3, and nextAnimation then closes the show.
		imageIndex++;
		nextAnimation();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}

	@Override
	public void setEnterSwichLayout() {
		switch (enterEffect) {
		case 1:
			SwitchLayout.get3DRotateFromLeft(this, false, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void setExitSwichLayout() {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		startShow(anim);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		startShow(anim);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		startShow(anim);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The spinner replaces the photo while it loads; startShow swaps them back.
		progress.setVisibility(View.VISIBLE);
		showImageView.setVisibility(View.GONE);
	}
}
