/*
 * Coordinates are truncated to ints, and Rect.contains counts left and top edges but not right and
 * bottom: (9.9, 5) is inside (0,0,10,10), (10, 5) is not.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.graphics.PointF;
import android.graphics.Rect;

/** Hit tests. */
public class MathUtils {
    /** Whether the point lies inside the rectangle. */
    public static boolean pointInPolygon(Rect rect, PointF point) {
        return rect.contains((int) point.x, (int) point.y);
    }
}
