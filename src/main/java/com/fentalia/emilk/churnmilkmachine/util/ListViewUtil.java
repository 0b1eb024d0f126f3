/*
 * Measures every row through the adapter and sets the sum as the list's fixed height. Call it
 * after the adapter or its data change, and only once the list has layout parameters.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Lists shown whole inside another list. */
public class ListViewUtil {
    /** Makes the list as tall as all its rows, so that it shows them without scrolling. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Dividers lie only between rows: three rows of 100 px with a 2 px divider give 304, and
        // an empty list gets 0.
        listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.requestLayout();
    }
}
