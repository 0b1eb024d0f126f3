/*
 * Takes one server point through its setters alone; no getter is declared here, and unset fields
 * read 0.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

/** One point of the growth-standard line the server gives for a sex and a month of age. */
public class GrowthDataLineBean {
    private int id;
    private int sex;
    private int month;
    /**
     * height, weight, head and bust are floats stored as given, with no unit conversion.
     */
    private float height;
    private float weight;
    private float head;
    private float bust;

    public void setId(int id) {
        this.id = id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setHead(float head) {
        this.head = head;
    }

    public void setBust(float bust) {
        this.bust = bust;
    }
}
