// Stand-in for the SwitchLayout library's easing curves (not served).
package com.tandong.swichlayout;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class BaseEffects {

	public static Interpolator getQuickToSlowEffect() {
		return new DecelerateInterpolator();
	}
}
