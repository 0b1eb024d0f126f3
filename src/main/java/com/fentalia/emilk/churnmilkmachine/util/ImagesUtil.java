/*
 * Reads every image in external MediaStore storage, newest date taken first, and groups them by
 * formatted date into the list the caller passes in. Rows whose file no longer exists on disk are
 * skipped. Each image gets a name, a path, a date string and a thumbnail URI. The thumbnail comes
 * from a second MediaStore query per image and falls back to the image's own content URI. A new
 * date opens a new group at the end of the list, and later images with the same date join that
 * group.
 */
package com.fentalia.emilk.churnmilkmachine.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fentalia.emilk.churnmilkmachine.ui.bean.ImagesBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ListImagesBean;
import com.tool.Charset.StringUtils;
import com.tool.Util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesUtil {

    //查询字段
    private static final String [] STORE_IMAGES = {
        MediaStore.Images.Media.DISPLAY_NAME, //显示名称 0 
        MediaStore.Images.Media.DATE_MODIFIED,//修改时间 1
        MediaStore.Images.Media.DATE_ADDED,   //添加时间 2
        MediaStore.Images.Media.DATE_TAKEN,   //创建时间 3
        MediaStore.Images.Media.DATA,         //磁盘路径 4
        MediaStore.Images.Media.LONGITUDE,    //经度    5
        MediaStore.Images.Media._ID,          //数据库id 6
        MediaStore.Images.Media.BUCKET_ID,    //目录id   7 
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//目录名称 8
    };
    //查询缩略图字段
    private static final String [] THUMBNAIL_STORE_IMAGE = {
        MediaStore.Images.Thumbnails._ID,    //数据库id
        MediaStore.Images.Thumbnails.DATA,   //磁盘路径
    };  
    
    private Context context;
    
    public ImagesUtil(Context context) {
        this.context = context;
    }
    
    /**
     * 
     * @Description: 获取图片数据
     * @param imagesList       
     */
    public void getImages(List<ListImagesBean> imagesList) {
        //外部文件索引        
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES, null, null,MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // Column indices match the positions in STORE_IMAGES: 0 is the display name, 3 the date
        // taken, 4 the file path and 6 the row id.
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            // Column 3 is DATE_TAKEN in milliseconds. Where it is null (screenshots, downloads) the
            // file's last change stands in for it.
            String updateDate = cursor.getString(3);
            String path = cursor.getString(4);
            String mediaId = cursor.getString(6);
            File file = new File(path);            
            // Rows whose path no longer exists on disk are skipped entirely, and no group is made
            // for them.
            if (file.exists()) {
                if (updateDate == null) {
                    updateDate = String.valueOf(file.lastModified());
                }
                String time = "";
                ImagesBean image = new ImagesBean();
                // The formatted date string is the grouping key, so two photos whose times format
                // to the same string land in the same group.
                time = TimeUtils.getTime(Long.valueOf(updateDate), TimeUtils.DATE_FORMAT_DATE);
                // This builds the image's content URI by appending the row id to the external
                // images URI.
                String imgBase = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(mediaId).build().toString();
                String imgThumbBase = getThumbnail(mediaId);
                if (!StringUtils.isEmpty(imgBase)) {
                    if(StringUtils.isEmpty(imgThumbBase)) {
                        imgThumbBase = imgBase;
                    }
                    image.setName(name);
                    image.setThumbnail(imgThumbBase);
                    image.setPath(path);
                    image.setUpdateTime(time);
                    boolean isHaveSameTime = false;
                    // The scan covers every group already in the list, including any the caller
                    // put there before this call.
                    for(ListImagesBean group: imagesList) {
                        if(group.getUpdateTime().equals(time)){
                            group.getImages().add(image);
                            isHaveSameTime = true;
                            break;
                        } 
                    } 
                    if(!isHaveSameTime) {
                        ListImagesBean newGroup = new ListImagesBean();
                        List<ImagesBean> groupImages = new ArrayList<ImagesBean>();
                        groupImages.add(image);
                        newGroup.setUpdateTime(time);
                        // A group's taken time is the raw millisecond value of the image that
                        // opened it.
                        newGroup.setTaken(Long.valueOf(updateDate));
                        newGroup.setImages(groupImages);
                        imagesList.add(newGroup);
                    }
                }
            }
        }
        cursor.close();
    }
    /**
     * 
     * @Description: 获取对应缩略图
     * @param id
     * @return Strings
     */
    private String getThumbnail(String id) {
        // A separate query is made for each image, matching thumbnails by the original image id.
        Cursor thumbnailsCursor = context.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                THUMBNAIL_STORE_IMAGE,
                MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                new String[] { id }, null);
        if (thumbnailsCursor.getCount() > 0) {
            thumbnailsCursor.moveToFirst();
            // Column 0 is the thumbnail row id, which is turned into a content URI for the
            // thumbnail.
            int thumbnailsId = thumbnailsCursor.getInt(0); 
            String imgThumbBase = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(Integer.toString(thumbnailsId)).build().toString();
            
            thumbnailsCursor.close();
            return imgThumbBase;
        } else {
            thumbnailsCursor.close();
            // Returning null tells getImages to use the full image URI as the thumbnail.
            return null;
        }
    }
}
