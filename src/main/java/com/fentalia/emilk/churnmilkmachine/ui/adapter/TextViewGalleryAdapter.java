/*
 * Feeds a Gallery a practically endless strip of text labels by reporting Integer.MAX_VALUE items
 * and mapping each position onto numbers with position % numbers.length, so the labels repeat in a
 * cycle. setSelectItem records the absolute position that is selected and asks for a redraw only
 * when it changes, and getView then draws that one label larger, white and wider. For example,
 * with 10 strings, position 23 shows numbers[3]. An empty array makes every lookup a modulo by
 * zero, which throws ArithmeticException.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.util.Constants;

public class TextViewGalleryAdapter extends BaseAdapter {
	
	private Context mContext;
    private String[] numbers;
    private int maxSize = Integer.MAX_VALUE;
    /**
     * Starts at 0, so position 0 counts as selected until setSelectItem is called.
     */
    private int selectItem;
    
	public TextViewGalleryAdapter(Context context, String[] numbers) {
		this.mContext = context;
		this.numbers = numbers;
		
	}
	@Override
	public int getCount() {
		return maxSize;
	}
	@Override
	public Object getItem(int position) {
		return this.numbers[position % this.numbers.length];
	}
	@Override
	public long getItemId(int position) {
		return position % this.numbers.length;
	}
	public void setSelectItem(int selectItem) {
        // Skipping equal values avoids rebinding every visible label when the selection has not
        // moved.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    public int getSelectItem() {
        return selectItem;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored, so size and color
		// never carry over from another position.
		TextView tv = new TextView(mContext);
		tv.setText(numbers[position%numbers.length]);
        tv.setGravity(Gravity.CENTER);
        // This compares the absolute position, not the wrapped index, so only one copy of a
        // repeating label is highlighted.
        if(getSelectItem() == position){
        	
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,50);
        	tv.setLayoutParams(new Gallery.LayoutParams(
                    Constants.setWidgetLP(236), Constants.setWidgetLP(206)));
        	tv.setTextColor(Color.WHITE);
        }else{
        	
        	// Unselected labels keep the TextView's default text color, since only the selected
        	// branch sets one.
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        	tv.setLayoutParams(new Gallery.LayoutParams(
                    Constants.setWidgetLP(90), Constants.setWidgetLP(206)));
        	
        }
       
		return tv;
	}

}
