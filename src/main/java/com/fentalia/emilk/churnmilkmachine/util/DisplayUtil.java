/*
 * Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5,
 * so 5.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.content.Context;

/** Density conversions. */
public class DisplayUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
