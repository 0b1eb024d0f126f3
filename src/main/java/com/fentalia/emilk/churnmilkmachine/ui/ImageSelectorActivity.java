/*
 * Lets the user pick device images for the memory screens. loadData reads the caller's type and
 * creates empty lists. fillView fills imagesList on a background thread, and the handler then
 * shows the progress dialog's result by binding the list to ImageSelectorAdapter. curSelectImages
 * is public. The right action copies it into BasePhotosActivity.selectedImage, while the left
 * action and the back key clear it and close the screen without copying.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.ImageSelectorAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ListImagesBean;
import com.fentalia.emilk.churnmilkmachine.util.ImagesUtil;
import com.ixralin.app.eMilk.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends BaseActivity {
    public static final int FROM_MEMORY_ADD_ACTIVITY = 1010;
    public static final int FROM_MEMORY_EDIT_ACTIVITY = 1011;
    public static final int FROM_MEMORY_ACTIVITY = 1012;
    public static final int FROM_MEMORY_LIST_ACTIVITY = 1013;

    /**
     * Static handle set in initView and cleared in onDestroy only if it still refers to this
     * activity; the loading thread passes it to ImagesUtil.
     */
    public static ImageSelectorActivity instance;

    private ListView listview;
    /**
     * Static, but rebuilt empty in loadData each time, before fillView's thread fills it.
     */
    private static List<ListImagesBean> imagesList;

    private int fromType;

    public List<ImagesBean> curSelectImages;

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_image_selector);
        instance = this;
        listview = (ListView) findViewById(R.id.image_selector_listview);
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Caller's origin code. Only FROM_MEMORY_ACTIVITY and FROM_MEMORY_LIST_ACTIVITY open
        // BabyMemoryAddActivity on confirm; any other value, including the default 0, just closes.
        fromType = getIntent().getIntExtra("EXAR_DATA", 0);
        imagesList = new ArrayList<ListImagesBean>();
        curSelectImages = new ArrayList<ImagesBean>();
    }

    @Override
    protected void fillView() {
        super.fillView();
        setActionBarTitle(R.string.image_selector);
        setActionBarLeft(R.drawable.action_bar_left);
        setActionBarRight(R.drawable.action_bar_save);
        showProgressDialog(getResources().getString(R.string.image_selector_ing));
        // Images are loaded off the UI thread; the handler fills the list afterwards
        new Thread() {
            public void run() {
                new ImagesUtil(instance).getImages(imagesList);
                handler.sendEmptyMessage(0);
            }
        }.start();

    }

    private Handler handler = new Handler() {
        // The message value is not checked; the one empty message from the loading thread
        // dismisses the dialog and binds the filled list.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            listview.setAdapter(new ImageSelectorAdapter(ImageSelectorActivity.this, imagesList));
        }
    };

    @Override
    public void doClickRightAction() {
        super.doClickRightAction();
        switch (fromType) {
            case FROM_MEMORY_ACTIVITY:
                gotoActivity(this, BabyMemoryAddActivity.class);
                break;
            case FROM_MEMORY_LIST_ACTIVITY:
                gotoActivity(this, BabyMemoryAddActivity.class);
                break;
        }
        // The selection is copied before it is cleared, so the shared selectedImage keeps the
        // picks after this screen finishes.
        for (ImagesBean b : curSelectImages) {
            BasePhotosActivity.selectedImage.add(b);
        }
        curSelectImages.clear();
        finish();
    }

    @Override
    public void doClickLeftAction() {
        super.doClickLeftAction();
        curSelectImages.clear();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            curSelectImages.clear();
            finish();
            // Back clears and finishes here and returns false, so super.onKeyDown is not called
            // for it.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A later selector may have taken the place already.
        if (instance == this)
            instance = null;
    }

    @Override
    public void sdkCallBack(int funId, int retCode) {
    }
}
