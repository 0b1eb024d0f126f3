/*
 * Holds one group as set through its setters, with no checks; type 0 with null info and list is
 * its zero state.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.util.List;

/**
 * One group of the baby book: type 0 is the top row, any other type a day's group with its
 * heading text (info) and its articles.
 */
public class BabyBookBean {
    private int type;
    private String info;
    /**
     * Kept as the caller's list, not a copy, so later changes to that list show here.
     */
    private List<BaseBean> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<BaseBean> getList() {
        return list;
    }

    public void setList(List<BaseBean> list) {
        this.list = list;
    }
}
