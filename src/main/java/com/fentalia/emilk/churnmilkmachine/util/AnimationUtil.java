/*
 * Both methods start a view animation and return at once; nothing is kept, and a later animation
 * on the same view replaces the earlier one.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** The animations of the pairing ring and the warning strips. */
public class AnimationUtil {
    /** Spins the view about its centre until its animation is cleared. */
    public static void rotate(Context context, ImageView view) {
        // One full turn every 1500 ms at even speed, pivoting on the view's centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    /** Makes the view blink for three seconds, then tells the listener. */
    public static void alpha(Context context, View view, Animation.AnimationListener listener) {
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.2f);
        alpha.setDuration(500);
        // Five repeats make six 500 ms runs, three seconds in all; REVERSE alternates fading out
        // and back in, so the last run ends fully opaque.
        alpha.setRepeatCount(5);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setAnimationListener(listener);
        view.startAnimation(alpha);
    }
}
