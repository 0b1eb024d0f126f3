/*
 * Holds one memory as set and can be serialized whole, so the image list it refers to must itself
 * be serializable at that time.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One memory of the photo diary: its server id, the image paths, the date, the summary and the
 * baby's age in days on that date.
 */
public class MemoryBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 0 until set.
     */
    private int id;
    /**
     * Path strings, held as given, not copied.
     */
    private List<String> images;
    /**
     * A string in whatever format the caller stores.
     */
    private String createDate;
    private String summary;
    /**
     * An int stored as given, not worked out from createDate.
     */
    private int days;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
