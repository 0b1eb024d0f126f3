// Stand-in for the SwitchLayout library (not served): animates the activity's content view; isEnd plays it leaving.
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class SwitchLayout {

	private static final int DURATION = 500;

	public static void getSlideFromBottom(Activity activity, boolean isEnd, Interpolator interpolator) {
		float from = isEnd ? 0f : 1f;
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 1f - from);
		slide.setDuration(DURATION);
		slide.setFillAfter(isEnd);
		if (interpolator != null)
			slide.setInterpolator(interpolator);
		activity.findViewById(android.R.id.content).startAnimation(slide);
	}

	public static void get3DRotateFromLeft(Activity activity, boolean isEnd, Interpolator interpolator) {
		View content = activity.findViewById(android.R.id.content);
		content.setPivotX(0f);
		content.setRotationY(isEnd ? 0f : 90f);
		content.animate().rotationY(isEnd ? 90f : 0f).setDuration(DURATION).setInterpolator(interpolator);
	}
}
