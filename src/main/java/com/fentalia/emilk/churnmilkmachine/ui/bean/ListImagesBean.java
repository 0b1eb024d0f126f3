/*
 * Groups one day's pictures; the list is held as given, and selectAll is stored alongside it, not
 * kept in step with each picture's select.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.util.List;

/** The pictures of the gallery taken on one day (updateTime "yyyy-MM-dd"). */
public class ListImagesBean {
    private String updateTime;
    /**
     * Only settable here; nothing in this class reads it back.
     */
    private long taken;
    private boolean selectAll;
    private List<ImagesBean> images;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setTaken(long taken) {
        this.taken = taken;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }
}
