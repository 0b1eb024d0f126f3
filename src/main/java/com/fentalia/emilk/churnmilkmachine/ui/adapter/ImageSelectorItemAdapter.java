/*
 * Binds one group's thumbnails into a grid, one cell per image, each with a checkbox whose changes
 * update the image's select flag and the activity's shared curSelectImages list. Each check must
 * pass a cap of nine photos, counted over BasePhotosActivity.selectedImage plus every selected
 * image in all groups. A rejected check is undone and reported as not all selected. After an
 * accepted change the adapter reports whether every registered checkbox is checked, and
 * setAllSelected lets the parent row drive all boxes at once.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.fentalia.emilk.churnmilkmachine.ui.ImageSelectorActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ListImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.ixralin.app.eMilk.R;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorItemAdapter extends BaseAdapter {

    private ImageSelectorActivity context;
    private List<ImagesBean> list;

    /**
     * Each distinct cell checkbox, added as the grid builds cells; recycled cells reuse their box,
     * so each box appears once.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Counts rejections in a row so only the first shows a toast, as when setAllSelected checks
     * many boxes past the cap; any check that fits resets it.
     */
    private int rejectedChecks = 0;
    private ImageSelectorAdapter.SelectedAllListener listener;
    private List<ListImagesBean> imagesList;
    public ImageSelectorItemAdapter(ImageSelectorActivity context, List<ImagesBean> list,List<ListImagesBean> imagesList, ImageSelectorAdapter.SelectedAllListener listener) {
        this.context = context;
        this.imagesList = imagesList;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ImagesBean getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_imageview, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_imageview);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.image_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = getItem(position).getThumbnail();
        context.imageLoader.displayImage(path, new ImageViewAware(holder.imageView), context.options, null);

        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                list.get(position).setSelect(isChecked);
                if (isChecked) {
                    if(imageSizeLimit(buttonView,list.get(position))) {
                        listener.isSelectedAll(false);
                        return;
                    }
                } else {
                    context.curSelectImages.remove(list.get(position));
                }
                boolean selectAll = true;
                // Caps the scan at the image count when more boxes are registered than images.
                int size = checkBoxes.size() > list.size() ? list.size() : checkBoxes.size();
                for (int i = 0; i < size; i++) {
                    if (!checkBoxes.get(i).isChecked()) {
                        selectAll = false;
                    }
                }
                listener.isSelectedAll(selectAll);
            }
        });

        // The listener is already attached, so checking a selected image here runs it, cap check
        // included.
        if(getItem(position).isSelect()) {
            holder.checkbox.setChecked(true);
        }
        if(!checkBoxes.contains(holder.checkbox)) {
            checkBoxes.add(holder.checkbox);
        }
        return convertView;
    }

    private boolean imageSizeLimit(CompoundButton buttonView,ImagesBean bean) {
        boolean overLimit = false;
        // Rebuilds curSelectImages from the select flags of every group, skipping images already
        // present, so the count includes the image just flagged in the listener.
        for(ListImagesBean listImagesBean : imagesList) {
            List<ImagesBean> list = listImagesBean.getImages();
            for(int i = 0;i < list.size();i++) {
                if(list.get(i).isSelect() && ! context.curSelectImages.contains(list.get(i))){
                    context.curSelectImages.add(list.get(i));
                }
            }
        }
        // Example: with 4 images in selectedImage and 6 gathered here, size is 10, above 9, so the
        // check is undone and the toast carries lastNum 5.
        int size = BasePhotosActivity.selectedImage.size() + context.curSelectImages.size();
        int lastNum = 9 - BasePhotosActivity.selectedImage.size();
        if(size > 9) {
            // This fires the cell listener again with isChecked false, which drops the image from
            // curSelectImages and reports the group state before this method returns.
            buttonView.setChecked(false);
            bean.setSelect(false);
            context.curSelectImages.remove(bean);
            rejectedChecks++;
            if(rejectedChecks == 1) {
                ToastErrorCode.showToast(context,"最多只能选择"+lastNum+"张照片");
            }
            overLimit = true;
        }else {
            rejectedChecks = 0;
        }
        return overLimit;
    }

    /**
     * Each setChecked that changes a box fires that cell's listener, so every box passes the cap
     * check and the all-selected report.
     */
    public void setAllSelected(boolean isSelect) {
        for (CheckBox cb : checkBoxes) {
            cb.setChecked(isSelect);
        }
    }

    public class ViewHolder {
        ImageView imageView;
        CheckBox  checkbox;
    }
}
