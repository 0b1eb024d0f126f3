/*
 * Carries one reminder setting tied to a baby by babyId, as plain serializable state with
 * pass-through getters and setters and no checks.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;

public class ClockBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private int babyId;
    private int timeInterval;
    private int recycle;
    /**
     * Stored as a string; nothing here parses it or relates it to timeInterval or recycle.
     */
    private String startDate;

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getRecycle() {
        return recycle;
    }

    public void setRecycle(int recycle) {
        this.recycle = recycle;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
