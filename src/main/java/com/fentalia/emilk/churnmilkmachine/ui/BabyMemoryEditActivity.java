/*
 * Edits one saved memory entry passed in through the intent: its photos, its summary text and its
 * date, or deletes the entry outright. The grid shows the entry's stored image paths, then the
 * photos picked in this session, then an add tile. Saving is a chain driven by sdkCallBack. Each
 * picked photo is uploaded in turn, and the returned paths are merged into the entry. The kind of
 * change is then worked out and sent, and only after that succeeds are the cloud images marked for
 * deletion removed. Any failure ends the chain, rolls back the merged paths and reports the error
 * through the handler.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.adapter.GridViewAdapter;
import com.fentalia.emilk.churnmilkmachine.ui.base.BasePhotosActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.ui.listener.AddPhotosListener;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.fentalia.emilk.churnmilkmachine.util.DateUtil;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyMemoryEditActivity extends BasePhotosActivity {

    private GridView gridview;
    private LinearLayout updateLL, deleteLL;
    private MemoryBean memoryBean;
    private TextView dateTV;
    private GridViewAdapter adapter;
    private EditText summaryET;
    /**
     * Cells shown in the grid, rebuilt on each resume: cells marked cloud hold stored paths, the
     * rest are picked local photos, and a trailing cell with only an icon is the add tile.
     */
    private List<ImagesBean> allImages;
    /**
     * Selected cells taken from allImages when delete is tapped; deleteImage consumes and empties
     * it.
     */
    private List<ImagesBean> deleteList;
    /**
     * Filled by the upload now running; sdkCallBack reads its first entry as the stored path of
     * the photo just uploaded.
     */
    private List<String> imagePaths;
    /**
     * Stored paths of the photos uploaded in this save, in upload order; null before the first
     * save and again after a failed one.
     */
    private List<String> uploadedPaths;
    /**
     * Copy of the entry's image paths as loaded, compared by position against the final list to
     * tell whether the photos changed.
     */
    private List<String> oldList = new ArrayList<String>();
    /**
     * Comma-terminated list of cloud paths removed in the grid, e.g. "a," then "a,b,"; sent only
     * after the edit itself is saved.
     */
    private String deletePath = "";
    /**
     * Position in selectedImage of the photo being uploaded.
     */
    private int uploadIndex;
    private boolean isLoading = false;
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_memory_edit);
    }

    @Override
    protected void initView() {
        super.initView();
        updateLL = (LinearLayout) findViewById(R.id.memory_edit_update_ll);
        deleteLL = (LinearLayout) findViewById(R.id.memory_edit_delete_ll);
        gridview = (GridView) findViewById(R.id.memory_edit_gridview);
        summaryET = (EditText) findViewById(R.id.memory_edit_title_et);
        dateTV = (TextView) findViewById(R.id.memory_edit_date_tv);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The entry must be present, and the copy is taken before any grid edit, so the later
        // comparison sees the images as they were stored.
        memoryBean = (MemoryBean) getIntent().getSerializableExtra("EXAR_DATA");
        /*
         * 备份原来的值
         */
        for (String string : memoryBean.getImages()) {
            oldList.add(string);
        }
    }

    @Override
    protected void fillView() {
        super.fillView();
        if (HomeEMilkFragment.bean != null) {
            setActionBarTitle(HomeEMilkFragment.bean.getName());
        }
        setActionBarRight(R.drawable.action_bar_save);
        setActionBarLeft(R.drawable.action_bar_left);

        deleteLL.setOnClickListener(this);
        updateLL.setOnClickListener(this);
        if(memoryBean.getSummary() != null){
            summaryET.setText(memoryBean.getSummary());
        }
        if(memoryBean.getCreateDate() != null){
            // Only the first 10 characters (the day part) are shown; a create date shorter than
            // that would throw here.
            dateTV.setText(memoryBean.getCreateDate().subSequence(0, 10));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every onResume, so the grid is rebuilt from memoryBean plus the current
        // selection after returning from the photo picker or the camera (whose result comes
        // after onStart); the text and the date being edited stay.
        updateView();
    }

    /**
     * Cloud cells are rebuilt as fresh, unselected beans from memoryBean, so a cell removed by
     * deleteImage stays gone. Picked photos follow with their selection cleared. The add tile
     * appears while fewer than 9 photos are picked: 8 picked still shows it, 9 hides it.
     */
    private void updateView() {
        if (memoryBean != null && memoryBean.getImages().size() > 0) {

            allImages = new ArrayList<>();

            for (int i = 0; i < memoryBean.getImages().size(); i++) {
                ImagesBean imagesBean = new ImagesBean();
                imagesBean.setPath(memoryBean.getImages().get(i));
                imagesBean.setCloud(true);
                imagesBean.setSelect(false);
                allImages.add(imagesBean);
            }

        }
        if (selectedImage != null && selectedImage.size() > 0) {
            for (ImagesBean bean : selectedImage) {
                bean.setSelect(false);
                allImages.add(bean);
            }
        }

        if (selectedImage != null) {
            if (selectedImage.size() < 9) {
                ImagesBean bean = new ImagesBean();
                bean.setIcon(R.drawable.memory_edit_add_big);
                allImages.add(bean);
            }
            adapter = new GridViewAdapter(BabyMemoryEditActivity.this, allImages, new AddPhotosListener() {

                @Override
                public void addPhotos() {
                    isTakePhoto(1, ImageSelectorActivity.FROM_MEMORY_EDIT_ACTIVITY);
                }
            });

            gridview.setAdapter(adapter);
        }
    }

    /**
     * 最后的编辑处理
     */
    private void modiBabyMemoryDeal(){

        // Works out the edit kind sent to the server: -1 nothing changed, 0 only the title, 1 only
        // the photos, 2 both photos and title. With an unchanged date, one new upload and a new
        // title, type becomes 1 and then 2.
        String date = dateTV.getText().toString().trim();
        String title = summaryET.getText().toString().trim();
        /*
         * 将已上传图片的路径与memoryBean中的图片合并
         * */
        if(uploadedPaths != null){
            int size = uploadedPaths.size();
            for (int i = 0; i < size; i++) {
                memoryBean.getImages().add(uploadedPaths.get(i));
            }
        }

        /*
         * 与原来的图片列表比较，判断图片是否有修改
         * */

        boolean isEdit = false;
        int type = -1;

        // The check goes by position, so the same paths in another order also count as an edit;
        // after the merge above, any upload makes the sizes differ.
        if(oldList.size() == memoryBean.getImages().size()){
            for (int i = 0; i < oldList.size(); i++) {
                if(!oldList.get(i).equals(memoryBean.getImages().get(i))){
                    isEdit = true;
                }
            }
        }else{
            isEdit = true;
        }

        if(isEdit){
            type = 1;
        }

        // A changed date always sends type 2, whatever the image and title results were, with the
        // title as it is now. The first 10 characters of the stored create date are compared with
        // the displayed date, so the stored value must be at least that long.
        if(!StringUtils.isEquals(date, memoryBean.getCreateDate().subSequence(0, 10).toString())){
            /*
             * 需要重新计算第几天
             * 传参的时候需要传递现在的时间
             * */
            int dayNumber = DateUtil.timeInterval(date.replace(".", "-"), HomeEMilkFragment.bean.getBirthday()) + 1;
            // The day count is one more than DateUtil.timeInterval gives for the new date, with
            // its dots turned to dashes, and the birthday; HomeEMilkFragment.bean must be set.
            memoryBean.setDays(dayNumber);
            memoryBean.setSummary(title);
            type = 2;
        }else{
            if(!StringUtils.isEquals(title, memoryBean.getSummary())){
                /*
                 * 表明标题有修改
                 * */
                if(type == -1){
                    type = 0;
                }else{
                    type = 2;
                }
                memoryBean.setSummary(title);
            }
        }

        if(type == -1){
            //表明没有修改
            closeActivity();
        }else{
            // The success callback for this goes on to deleteCloudImage, so removed cloud images
            // are deleted only once the edit is stored.
            factoryFunction.modiBabyMemory(Constants.BABY_ID, memoryBean, type,date);
        }
    }

    private void uploadImage(){
        new Thread(){

            @Override
            public void run() {
                imagePaths = new ArrayList<String>();
                // Runs off the main thread with a fresh imagePaths for each photo; the result
                // arrives through sdkCallBack.
                factoryFunction.uploadImage(getLocalImageFile(selectedImage.get(uploadIndex).getPath()), imagePaths);
            }
        }.start();
    }

    private void uploadImageDeal(){
        //上传
        if(selectedImage != null && selectedImage.size() > 0){
            // A save after one that failed partway starts again from the first image.
            uploadIndex = 0;
            // The counter reads e.g. (1/3) for the first of three photos, and the dialog cannot be
            // cancelled, so it stays up until dissProgress.
            showProgress(getResources().getString(R.string.add_image_ing) + "(" + (uploadIndex +  1) + "/" +selectedImage.size() + ")");
            progressDialog.setCancelable(false);
            uploadedPaths = new ArrayList<>();
            uploadImage();
        }else{
            // With no picked photos nothing is uploaded and the edit is worked out at once.
            modiBabyMemoryDeal();
        }
    }

    /**
     * 删除选择的图片
     */
    private void deleteImage() {
        //需要先判断
        for (int i = 0; i < deleteList.size(); i++) {
            // A cloud cell leaves the grid and the entry now but is deleted on the server only
            // after a save. The last stored image is not removed this way; the dialog for deleting
            // the whole entry is shown instead.
            if(deleteList.get(i).isCloud()){
                //判断在memoryBean中的图片数量
                if(memoryBean.getImages().size() == 1){
                    confirmDelete(1,R.string.delete_memory_title,R.string.delete_memory_des);
                }else{
                    deletePath += deleteList.get(i).getPath() + ",";
                    allImages.remove(deleteList.get(i));
                    memoryBean.getImages().remove(deleteList.get(i).getPath());
                }
            }else{
                // Picked photos are only dropped from the selection.
                selectedImage.remove(deleteList.get(i));
            }
        }

        deleteList.clear();

        // Selection marks are cleared so the next delete starts with nothing selected.
        for (ImagesBean bean : allImages) {
            bean.setSelect(false);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 删除云端的图片，需要传递参
     */
    private void deleteCloudImage(){
        if(!StringUtils.isEmpty(deletePath)){
            // The trailing comma is cut, so "a,b," is sent as "a,b".
            factoryFunction.deleteImage(deletePath.substring(0, deletePath.length() - 1));
        }else{
            closeActivity();
        }
    }

    /**
     * 删除本条亲子日记
     */
    private void deleteMemory(){
        showProgress(getResources().getString(R.string.delete_ing));
        // Deletes the whole entry by its id; success closes the screen through sdkCallBack.
        factoryFunction.deleteBabyMemory(memoryBean.getId());
    }

    private void deleteImageDeal(){
        deleteList = new ArrayList<ImagesBean>();
        for (int i = 0; i < allImages.size(); i++) {
            if(allImages.get(i).isSelect()){
                deleteList.add(allImages.get(i));
            }
        }

        // Compares with the count of all photo cells. With 3 stored and 2 picked, selecting 1 to 4
        // removes images, selecting all 5 deletes the entry, and an empty selection does nothing.
        if(deleteList.size() > 0 && (deleteList.size() != (memoryBean.getImages().size()+selectedImage.size()))){
            //当前图片不是全选的
            confirmDelete(0,R.string.delete_image_title,R.string.delete_image_des);

        }else if(deleteList.size() > 0){
            //全选了，删除当天日记，
            confirmDelete(1,R.string.delete_memory_title,R.string.delete_memory_des);
        }
    }

    /**
     * deleteKind 1 deletes the whole entry and any other value removes the selected images;
     * nothing happens until the delete button is pressed.
     */
    private void confirmDelete(final int deleteKind, int title, int content){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(title)).setMessage(getResources().getString(content))
                .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deleteKind == 1) {
                            // 删除在本条记忆
                            deleteMemory();
                        } else {
                            // 删除具体的记忆
                            deleteImage();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.memory_edit_update_ll:
                //编辑
                getDate();
                break;
            case R.id.memory_edit_delete_ll:
                //删除相片
                deleteImageDeal();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setDate(String date) {
        super.setDate(date);
        //由当前时间，判断是否超出时间范围
        if(DateUtil.timeToMillis(date.replace(".", "-"))> System.currentTimeMillis()){
            ToastErrorCode.showToast(BabyMemoryEditActivity.this, R.string.edit_memory_time_after_hint);
        }else if(DateUtil.timeToMillis(date.replace(".", "-")) < DateUtil.timeToMillis(HomeEMilkFragment.bean.getBirthday().replace(".", "-"))){
            ToastErrorCode.showToast(BabyMemoryEditActivity.this, R.string.edit_memory_time_before_hint);
        }else{
            // shown as the server's dates are (yyyy-MM-dd), so that an unchanged date compares equal
            dateTV.setText(date.replace(".", "-"));
        }
    }

    @Override
    public void doClickLeftAction() {
        super.doClickLeftAction();
        finish();
    }

    @Override
    public void doClickRightAction() {
        super.doClickRightAction();

        // A tap during a running save is ignored; the swapped icon is put back by the handler on
        // failure.
        if(!isLoading){
            isLoading = true;
            //加载数据
            setActionBarRight(R.drawable.action_bar_save_click);
            uploadImageDeal();
        }
    }

    @Override
    public void sdkCallBack(int funId, int errorCode) {

        // Cleared first for every callback, including each single upload and the delete results.
        isLoading = false;

        if (errorCode == 0) {
            if (funId == factoryFunction.UploadImage) {
                //图片上传成功
                uploadIndex++;
                // With 3 photos picked, after the second success uploadIndex is 2 and the third
                // upload starts showing (3/3).
                uploadedPaths.add(imagePaths.get(0));
                if(uploadIndex < selectedImage.size()){
                    progressDialog.setMessage(getResources().getString(R.string.add_image_ing) + "(" + (uploadIndex +  1) + "/" +selectedImage.size() + ")");
                    uploadImage();
                }else{
                    //图片上传完毕，最后的编辑处理
                    uploadIndex = 0;
                    modiBabyMemoryDeal();
                }

            } else if(funId == factoryFunction.ModiBabyMemory){
                deleteCloudImage();
            } else if (funId == factoryFunction.DeleteImage) {
                // Both deletions end the screen the same way as a saved edit.
                closeActivity();
            }else if (funId == factoryFunction.DeleteBabyMemory){
                closeActivity();
            }
        } else {
            // A failed save takes back the uploaded paths it merged into memoryBean, so that the
            // next save uploads and merges the new images once.
            if(uploadedPaths != null){
                memoryBean.getImages().removeAll(uploadedPaths);
                uploadedPaths = null;
            }
            // The error code travels as the message's what field.
            handler.sendEmptyMessage(errorCode);
        }

    }

    /**
     * Common end of every successful path: it drops the picked photos, shows the success toast,
     * and sets the list screen's static isLoading flag. It also finishes the image picker if its
     * static instance is still set.
     */
    private void closeActivity(){
        dissProgress();
        selectedImage.clear();
        ToastErrorCode.showToast(BabyMemoryEditActivity.this, R.string.edit_success);
        BabyMemoryListActivity.isLoading = true;
        if(ImageSelectorActivity.instance != null){
            ImageSelectorActivity.instance.finish();
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the back action, empties the picked photos.
        selectedImage.clear();
    }

    /**
     * Created with the activity on the main thread, so the error handling below runs there: it
     * hides progress, restores the save icon and shows the prompt for the code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissProgress();
            setActionBarRight(R.drawable.action_bar_save);
            ToastErrorCode.showErrorPrompt(BabyMemoryEditActivity.this, msg.what);
        }
    };

}
