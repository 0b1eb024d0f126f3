/*
 * Backs a photo grid for BasePhotosActivity, where the last list item acts as an "add" cell that
 * calls listener.addPhotos, unless BasePhotosActivity.selectedImage holds exactly 9 entries. Photo
 * cells load cloud or non-.png images through activity.imageLoader, and local .png thumbnails
 * through activity.getBitmapToPath and the activity.bitmap field. Each cell's checkbox writes its
 * checked state back into its item's select flag.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AddPhotosListener;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private BasePhotosActivity activity;
	private List<ImagesBean> list;
	private AddPhotosListener listener;
	/**
	 * View type codes returned by getItemViewType: 0 for the add cell and 1 for a photo.
	 */
	private int ADD_TYPE = 0;
	private int PHOTO_TYPE = 1;
	private int TYPE_COUNT = 2;
	
	public GridViewAdapter(BasePhotosActivity activity,
			List<ImagesBean> list,AddPhotosListener listener) {
		this.activity = activity;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImagesBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * While fewer than 9 are selected, the caller must keep the add entry last in list, since its
	 * icon is read from that item.
	 */
	@Override
	public int getItemViewType(int position) {
		// with 9 photos selected the trailing "add" cell is not shown
		return BasePhotosActivity.selectedImage.size() == 9 ? PHOTO_TYPE : 
			position == list.size()-1 ? ADD_TYPE : PHOTO_TYPE;
	}
	
	@Override
	public int getViewTypeCount() {
		return BasePhotosActivity.selectedImage.size() == 9 ? TYPE_COUNT-1 : TYPE_COUNT;
	}

	public class ViewHolder {
		ImageView imageView;
		CheckBox checkbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.image_checkbox);
			// Cell height is a quarter of the screen width minus 25 pixels, set only when the view
			// is first inflated.
			holder.imageView.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 4 - 25;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced before setChecked runs below, so a recycled view reports
		// changes to this position's item and not a former one.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getItem(position).setSelect(isChecked);
			}
		});
		
		final int type = getItemViewType(position);
		if (type == ADD_TYPE) {
			// The add cell shows the item's icon resource and hides its checkbox while keeping the
			// checkbox's space.
			holder.imageView.setImageResource(getItem(position).getIcon());
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.checkbox.setVisibility(View.INVISIBLE);

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) { 
					listener.addPhotos();
				}
			});
			
		} else if (type == PHOTO_TYPE) {
			String path = "";
			// Cloud items use their path, and local items their thumbnail.
			if(list.get(position).isCloud()){
				path = getItem(position).getPath();
			}else{
				path = getItem(position).getThumbnail();
			}
			
			// The shared activity.bitmap field is read right after getBitmapToPath(path), so these
			// two calls must stay in this order.
			if(getItem(position).isCloud() || !path.endsWith(".png")){
				activity.imageLoader.displayImage(BasePhotosActivity.getFilePath(path), holder.imageView,activity.options);
			}else{
				activity.getBitmapToPath(path);
				holder.imageView.setImageBitmap(activity.bitmap);
			}
			
			// Setting the box from the item's flag also fires the listener above, which writes the
			// same value back.
			if (getItem(position).isSelect()) {
				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
			}
		}

		return convertView;
	}

}
