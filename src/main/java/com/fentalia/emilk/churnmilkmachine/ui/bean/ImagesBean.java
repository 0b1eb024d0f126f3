/*
 * Holds one picture's values as set, with no checks; unset strings are null, icon is 0 and both
 * flags are false.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

/**
 * One picture to show or upload: a local file (path, with its thumbnail URI) or, when cloud is
 * set, a server path. icon is set instead for the "add" tile. Equality stays identity.
 */
public class ImagesBean {
    private String name;
    /**
     * For a camera shot BasePhotosActivity sets path and thumbnail to the same file path.
     */
    private String path;
    private String thumbnail;
    private String updateTime;
    private int icon;
    private boolean select;
    /**
     * With equals not overridden, contains or remove on BasePhotosActivity.selectedImage match
     * only this same object.
     */
    private boolean cloud;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCloud() {
        return cloud;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }
}
