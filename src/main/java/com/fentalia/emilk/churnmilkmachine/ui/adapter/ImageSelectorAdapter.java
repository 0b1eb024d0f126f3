/*
 * Lists groups of images, each row showing the group's update time, a select-all checkbox and a
 * grid of thumbnails bound through its own ImageSelectorItemAdapter. Selection lives in the beans
 * (the group's selectAll flag and each image's select flag), since every bind builds a fresh item
 * adapter. The grid reports upward through SelectedAllListener, and the row checkbox pushes its
 * state down through setAllSelected. childDriven tells the two directions apart, so unchecking one
 * image does not clear a whole group.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.ImageSelectorActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ListImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.widget.NoScrollGridView;
import com.ixralin.app.eMilk.R;

import java.util.List;

public class ImageSelectorAdapter extends BaseAdapter {

    private ImageSelectorActivity context;
    private List<ListImagesBean> list;
    /**
     * Set while the grid's callback drives the row checkbox, so onCheckedChanged knows the change
     * did not come from a tap; one flag is shared by all rows.
     */
    private boolean childDriven;

    public ImageSelectorAdapter(ImageSelectorActivity context, List<ListImagesBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ListImagesBean getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_image_selector, null);
            holder.allTV = (TextView) convertView.findViewById(R.id.tv_all);
            holder.selectCB = (CheckBox) convertView.findViewById(R.id.image_selector_item_cb);
            holder.imagesGV = (NoScrollGridView) convertView.findViewById(R.id.image_selector_item_gv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ListImagesBean bean = list.get(position);
        final ViewHolder boundHolder = holder;
        // The callback copies the grid's all-selected state into the bean and onto the row
        // checkbox.
        final ImageSelectorItemAdapter adapter = new ImageSelectorItemAdapter(context,list.get(position).getImages(),list, new SelectedAllListener() {

            @Override
            public void isSelectedAll(boolean allSelected) {
                childDriven = true;
                bean.setSelectAll(allSelected);
                boundHolder.selectCB.setChecked(allSelected);
                // A state equal to the checkbox's fires no change, so the flag is cleared here too.
                childDriven = false;
            }
        });
        holder.imagesGV.setAdapter(adapter);
        holder.selectCB
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // When the grid cleared an image, only a single-image group is pushed
                        // down, since clearing its sole image clears the group; larger groups keep
                        // their other images checked. A grid that became fully checked pushes true
                        // down.
                        if (childDriven) {
                            if(isChecked || bean.getImages().size() == 1){
                                adapter.setAllSelected(isChecked);
                            }
                        } else {
                            adapter.setAllSelected(isChecked);
                        }
                        childDriven = false;
                    }
                });
        // The listener is attached first, so a state change here on a recycled row fires it with
        // childDriven false and forwards the bean's state to the new item adapter.
        if (bean.isSelectAll()) {
            holder.selectCB.setChecked(true);
        } else {
            holder.selectCB.setChecked(false);
        }

        holder.allTV.setText(bean.getUpdateTime());
        return convertView;
    }

    public class ViewHolder {
        TextView allTV;
        CheckBox selectCB;
        NoScrollGridView imagesGV;
    }

    public interface SelectedAllListener {
        void isSelectedAll(boolean allSelected);
    }
}
