/*
 * Holds one baby's profile as plain mutable state: each getter and setter passes its value through
 * unchanged, with no validation and no derived values, so callers must keep related fields such as
 * birthday and days consistent themselves. Implementing Serializable lets a whole instance be
 * written to an object stream or passed wherever Java serialization is used.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;

public class BabyBean implements Serializable{
    /**
     * Fixed version stamp; Java serialization rejects a stream whose stamp differs, so changing it
     * stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;
    private int id;                   //宝贝ID
    private int userID;               //创建用户
    private String name;              //宝宝姓名
    /**
     * Kept as text, so its format is whatever the producer supplies; nothing here parses it or
     * updates days from it.
     */
    private String birthday;          //生日
    private int days;                //总天数
    private String creatTime;         //创建时间
    private int sex;                  //性别
    /**
     * Unset float fields default to 0.0, which cannot be told apart from a stored zero.
     */
    private float birthWeight;           //出生体重
    private float birthHeight;           //出生身长
    private float curWeight;             //当前体重
    private float curHeight;             //当前身长
    private float curHead;               //当前头围
    private float curBust;           //当前胸围
    private int milkId;
    private String headPortrait;
    /**
     * Capitalized field; the setter assigns it without this because the parameter name differs
     * only in case.
     */
    private int MemoryId;
    /**
     * An int rather than a boolean, so any value can be stored; the meaning of each value is left
     * to callers.
     */
    private int isLastDay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getBirthWeight() {
        return birthWeight;
    }

    public void setBirthWeight(float birthWeight) {
        this.birthWeight = birthWeight;
    }

    public float getBirthHeight() {
        return birthHeight;
    }

    public void setBirthHeight(float birthHeight) {
        this.birthHeight = birthHeight;
    }

    public float getCurWeight() {
        return curWeight;
    }

    public void setCurWeight(float curWeight) {
        this.curWeight = curWeight;
    }

    public float getCurHeight() {
        return curHeight;
    }

    public void setCurHeight(float curHeight) {
        this.curHeight = curHeight;
    }

    public float getCurHead() {
        return curHead;
    }

    public void setCurHead(float curHead) {
        this.curHead = curHead;
    }

    public float getCurBust() {
        return curBust;
    }

    public void setCurBust(float curBust) {
        this.curBust = curBust;
    }

    public int getMilkId() {
        return milkId;
    }

    public void setMilkId(int milkId) {
        this.milkId = milkId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getMemoryId() {
        return MemoryId;
    }

    public void setMemoryId(int memoryId) {
        MemoryId = memoryId;
    }

    public int getIsLastDay() {
        return isLastDay;
    }

    public void setIsLastDay(int isLastDay) {
        this.isLastDay = isLastDay;
    }
}
