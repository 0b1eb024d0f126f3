/*
 * Holds one vaccination as set and can be serialized whole; every value is stored as given, with
 * no check that status or needRemind is in range.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;

/**
 * One vaccination of the schedule: the month of age it is due, the date it happens on, and its
 * status (0 to come, 1 done, 2 the current one, 3 timed out); needRemind 1 asks for a reminder.
 */
public class VaccineAssistantBean implements Serializable {
    /**
     * Fixed, so serialized entries read back across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String vaccineName;
    private String orderNumber;
    /**
     * chargeType has only a setter here.
     */
    private String chargeType;
    private String descriable;
    /**
     * happenDate is a string and month an int of age in months; the two are not checked against
     * each other.
     */
    private String happenDate;
    private int month;
    /**
     * Read as the codes in the class comment; any other int is stored too.
     */
    private int status;
    /**
     * An int, not a boolean; values other than 1 are stored as given.
     */
    private int needRemind;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getDescriable() {
        return descriable;
    }

    public void setDescriable(String descriable) {
        this.descriable = descriable;
    }

    public String getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(String happenDate) {
        this.happenDate = happenDate;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNeedRemind() {
        return needRemind;
    }

    public void setNeedRemind(int needRemind) {
        this.needRemind = needRemind;
    }
}
