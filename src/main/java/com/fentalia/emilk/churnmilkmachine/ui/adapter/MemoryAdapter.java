/*
 * Feeds a list of baby memory entries: position 0 is a header with the baby, father and mother
 * avatars, and each later entry gets one of four photo layouts chosen by its image count.
 * getItemViewType picks the layout, and getView builds or recycles the matching view through the
 * getViewOne to getViewFour helpers. It then binds the date, age, summary, up to four photos and
 * the edit, show and share actions. Each photo click opens BabyMemoryShowActivity with that
 * photo's index. The adapter reads and writes state on BabyMemoryListActivity, including its image
 * loader, its avatar views and the bitmap field read after getBitmapToPath.
 */
package com.fentalia.emilk.churnmilkmachine.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryEditActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryInitEnjoyActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryListActivity;
import com.fentalia.emilk.churnmilkmachine.ui.BabyMemoryShowActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.widget.CircleImageView;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.List;

public class MemoryAdapter extends BaseAdapter{

    private BabyMemoryListActivity activity;

    private List<MemoryBean> list;

    /**
     * The type values double as image counts: getItemViewType compares an entry's image count
     * directly with TYPE_ONE to TYPE_THREE, and TYPE_SIZE is the number of types reported to the
     * list.
     */
    private final int TYPE_ZERO = 0;
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    private final int TYPE_FOUR = 4;
    private final int TYPE_SIZE = 5;

    public MemoryAdapter(BabyMemoryListActivity activity,List<MemoryBean> list) {

        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view rather than a failure.
        return list != null ? list.size() : 0;
    }

    @Override
    public MemoryBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With five types reported, the list recycles a row only into a view of the same layout, so
     * each helper can rely on the tag of any convertView it gets.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_SIZE;
    }

    /**
     * Position 0 is always the header, whatever its entry holds. Otherwise 1, 2 or 3 images map to
     * the type of that number, and any other count, such as 4 or 9, maps to TYPE_FOUR.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ONE;
        if(position == 0) {
            type = TYPE_ZERO;
        }else {
            MemoryBean item = getItem(position);
            int size = item.getImages().size();
            if(size == TYPE_ONE) {
                type = TYPE_ONE;
            }else if(size == TYPE_TWO) {
                type = TYPE_TWO;
            }else if(size == TYPE_THREE){
                type = TYPE_THREE;
            }else {
                type = TYPE_FOUR;
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final int type = getItemViewType(position);
        // The header returns at once: it carries no ViewHolder, and the entry at index 0 is never
        // bound as a photo row.
        switch (type) {
            case TYPE_ZERO:
                view = getViewZero(convertView);
                return view;
            case TYPE_ONE:
                view = getViewOne(convertView);
                break;
            case TYPE_TWO:
                view = getViewTwo(convertView);
                break;
            case TYPE_THREE:
                view = getViewThree(convertView);
                break;
            case TYPE_FOUR:
                view = getViewFour(convertView);
                break;
        }

        // Every photo layout sets a ViewHolder as its tag when inflated, so this cast holds for
        // types one to four.
        ViewHolder holder = (ViewHolder) view.getTag();

        final MemoryBean bean = list.get(position);
        holder.oneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoActivity(activity, BabyMemoryShowActivity.class,bean, 0);
            }
        });
        String time = bean.getCreateDate();
        // Keeps the first ten characters, the yyyy-MM-dd part, with dashes turned to dots. A null
        // or shorter date clears the text, which a recycled row may still hold.
        if(time != null && time.length() > 9) {
            holder.tvAll.setText(time.substring(0,10).replace("-","."));
        } else {
            holder.tvAll.setText("");
        }

        // Age splits into 30-day months and leftover days, e.g. 75 days shows 2 months and 15
        // days.
        holder.tvDay.setText(bean.getDays()%30 + activity.getString(R.string.day));
        holder.tvMonth.setText(bean.getDays()/30 + activity.getString(R.string.month_text));

        // A missing or empty summary clears the title, so a recycled row never shows another
        // entry's text.
        String des = bean.getSummary();
        if(!StringUtils.isEmpty(des)) {
            holder.tvTitle.setText(des);
        } else {
            holder.tvTitle.setText("");
        }

        List<String> images = bean.getImages();
        // Set again on every bind, so the activity receives the loader's default load events.
        activity.imageLoader.setDefaultLoadingListener(activity);
        // The first photo is bound for every photo row; the blocks below add the second, third and
        // fourth only where the layout has those views.
        activity.imageLoader.displayImage(BabyMemoryListActivity.getFilePath(images.get(0)), holder.oneIcon,activity.options);

        // Types two to four have a second slot.
        if(type != TYPE_ONE) {
            activity.imageLoader.displayImage(BabyMemoryListActivity.getFilePath(images.get(1)), holder.twoIcon,activity.options);
            holder.twoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoActivity(activity, BabyMemoryShowActivity.class,bean, 1);
                }
            });
        }
        // Only types three and four have a third slot.
        if( !(type == TYPE_ONE || type == TYPE_TWO)) {
            activity.imageLoader.displayImage(BabyMemoryListActivity.getFilePath(images.get(2)), holder.threeIcon,activity.options);
            holder.threeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoActivity(activity, BabyMemoryShowActivity.class,bean, 2);
                }
            });
        }
        // Only TYPE_FOUR has the fourth slot and the count label, which shows the full image
        // count, e.g. 7 for an entry with 7 images, though only four are drawn.
        if( !(type == TYPE_ONE || type == TYPE_TWO || type == TYPE_THREE)) {
            activity.imageLoader.displayImage(BabyMemoryListActivity.getFilePath(images.get(3)), holder.fourIcon,activity.options);
            holder.imageNum.setText(String.valueOf(images.size()));
            holder.fourIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.gotoActivity(activity, BabyMemoryShowActivity.class,bean, 3);
                }
            });
        }
        holder.editLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoActivity(activity, BabyMemoryEditActivity.class, bean);
            }
        });
        holder.showLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoActivity(activity, BabyMemoryInitEnjoyActivity.class, bean);
            }
        });

        // Listeners are set anew on every bind, so the share action captures the row view as bound
        // to this entry; that view is passed to getViewImage and the result is shared.
        final View finalView = view;
        holder.shareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.shareUtil.share(null, null, activity.getViewImage(finalView));
            }
        });
        return view;
    }

    /**
     * Ignores convertView and inflates a new header on each call, then stores its three avatars on
     * the activity, which also handles their clicks. Father and mother images come from paths kept
     * in shared preferences and are shown only when activity.bitmap is non-null after
     * getBitmapToPath. The baby avatar loads from HomeEMilkFragment.bean's head portrait when that
     * bean exists with a positive id.
     */
    private View getViewZero(View convertView) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_photo_zero, null);

        activity.babyIcon = (CircleImageView) view.findViewById(R.id.iv_baby);
        activity.fatherIcon = (CircleImageView) view.findViewById(R.id.iv_father);
        activity.motherIcon = (CircleImageView) view.findViewById(R.id.iv_mother);

        activity.babyIcon.setOnClickListener(activity);
        activity.fatherIcon.setOnClickListener(activity);
        activity.motherIcon.setOnClickListener(activity);

        String fatherUrl = (String) SharePreferenceUtil.get(activity, activity.fatherHead, "");
        if (!StringUtils.isEmpty(fatherUrl)) {
            activity.getBitmapToPath(fatherUrl);
            if (activity.bitmap != null) {
                activity.fatherIcon.setImageBitmap(activity.bitmap);
            }
        }
        String motherUrl = (String) SharePreferenceUtil.get(activity, activity.motherHead, "");
        if (!StringUtils.isEmpty(motherUrl)) {
            activity.getBitmapToPath(motherUrl);
            if (activity.bitmap != null) {
                activity.motherIcon.setImageBitmap(activity.bitmap);
            }
        }

        if (HomeEMilkFragment.bean != null && HomeEMilkFragment.bean.getId() > 0) {
            activity.imageLoader.displayImage(HomeEMilkFragment.bean.getHeadPortrait(), activity.babyIcon,activity.options);
        }

        return view;
    }

    /**
     * Inflates the one-photo layout on first use and makes the photo as tall as the screen is
     * wide; a recycled view keeps that height and is returned with its holder.
     */
    private View getViewOne(View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_one, null);

            holder.oneIcon = (ImageView) convertView.findViewById(R.id.photo_icon_one_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tv_all);
            holder.editLL = (LinearLayout) convertView.findViewById(R.id.photo_edit_ll);
            holder.showLL = (LinearLayout) convertView.findViewById(R.id.photo_show_ll);
            holder.shareLL = (LinearLayout) convertView.findViewById(R.id.photo_share_ll);

            holder.oneIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private View getViewTwo(View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_two, null);

            holder.oneIcon = (ImageView) convertView.findViewById(R.id.photo_icon_one_iv);
            holder.twoIcon = (ImageView) convertView.findViewById(R.id.photo_icon_two_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tv_all);
            holder.editLL = (LinearLayout) convertView.findViewById(R.id.photo_edit_ll);
            holder.showLL = (LinearLayout) convertView.findViewById(R.id.photo_show_ll);
            holder.shareLL = (LinearLayout) convertView.findViewById(R.id.photo_share_ll);

            // Two photos, each half the screen width tall, e.g. 540 px on a 1080 px wide screen.
            holder.oneIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 2;
            holder.twoIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 2;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private View getViewThree(View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_three, null);

            holder.oneIcon = (ImageView) convertView.findViewById(R.id.photo_icon_one_iv);
            holder.twoIcon = (ImageView) convertView.findViewById(R.id.photo_icon_two_iv);
            holder.threeIcon = (ImageView) convertView.findViewById(R.id.photo_icon_three_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tv_all);
            holder.editLL = (LinearLayout) convertView.findViewById(R.id.photo_edit_ll);
            holder.showLL = (LinearLayout) convertView.findViewById(R.id.photo_show_ll);
            holder.shareLL = (LinearLayout) convertView.findViewById(R.id.photo_share_ll);

            // The lead photo is two thirds of the screen width tall and the other two a third
            // each, e.g. 720 and 360 on a 1080 px screen.
            holder.oneIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH * 2 / 3;
            holder.twoIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 3;
            holder.threeIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 3;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private View getViewFour(View convertView) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_four, null);

            holder.oneIcon = (ImageView) convertView.findViewById(R.id.photo_icon_one_iv);
            holder.twoIcon = (ImageView) convertView.findViewById(R.id.photo_icon_two_iv);
            holder.threeIcon = (ImageView) convertView.findViewById(R.id.photo_icon_three_iv);
            holder.fourIcon = (ImageView) convertView.findViewById(R.id.photo_icon_four_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tv_all);
            holder.imageNum = (TextView) convertView.findViewById(R.id.tv_image_num);
            holder.editLL = (LinearLayout) convertView.findViewById(R.id.photo_edit_ll);
            holder.showLL = (LinearLayout) convertView.findViewById(R.id.photo_show_ll);
            holder.shareLL = (LinearLayout) convertView.findViewById(R.id.photo_share_ll);

            // Four photos, each half the screen width tall; only this layout finds imageNum.
            holder.oneIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 2;
            holder.twoIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 2;
            holder.threeIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 2;
            holder.fourIcon.getLayoutParams().height = Constants.DEVICE_SCREEN_WIDTH / 2;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Holds the views of one photo row; slots a layout lacks stay null, which is why getView binds
     * them by type.
     */
    public class ViewHolder {

        ImageView oneIcon;
        ImageView twoIcon;
        ImageView threeIcon;
        ImageView fourIcon;
        TextView tvTitle;
        TextView tvDay;
        TextView tvMonth;
        TextView tvAll;
        TextView imageNum;

        LinearLayout editLL;
        LinearLayout showLL;
        LinearLayout shareLL;
    }
}
