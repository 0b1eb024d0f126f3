/*
 * Carries one row's values unchanged between setters and getters and can be serialized whole;
 * unset ints read 0 and unset strings null.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;

/**
 * One row of a simple list (settings, troubleshooting, music) or one parenting article
 * (id, title, summary, url, startDays and birth from the tending-knowledge reply).
 */
public class BaseBean implements Serializable {
    /**
     * Fixed, so serialized rows read back across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private int icon;
    private String title;
    private String summary;
    private String url;
    /**
     * startDays and birth are stored as given; nothing here interprets them.
     */
    private int startDays;
    private int birth;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStartDays() {
        return startDays;
    }

    public void setStartDays(int startDays) {
        this.startDays = startDays;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }
}
