/*
 * Holds one milk product's settings and feeding figures as serializable state, with each getter
 * and setter passing its value through unchanged. Nothing is computed or checked inside the bean:
 * ranges are not ordered, chroma is not checked against the three level fields, and totals are not
 * derived from per-scoop values, so whoever fills it must keep those fields consistent.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;

public class MilkBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three level fields and chroma below are separate values; setting one never changes
     * another.
     */
    private int lowChroma;
    private int midChroma;
    private int highChroma;
    private String brand;
    private String milkName;
    private String barCode;
    /**
     * startDay/endDay and startAge/endAge are two independent ranges, with no check that the start
     * is at most the end.
     */
    private int startDay;
    private int endDay;
    private int chroma;
    /**
     * Temperatures are floats while the other settings are ints; any number never set reads as
     * zero.
     */
    private float personTem;
    private float milkTem;
    private float companyTem;
    private int warmWater;
    private int disinfect;
    private int waterAmount;
    /**
     * spoonAmount, milkPowder and weightPerScoop are stored separately; for example setting
     * spoonAmount to 3 with weightPerScoop 4.5 leaves milkPowder unchanged rather than making it
     * 13.5.
     */
    private int spoonAmount;
    /**
     * A float here, while FeedingRecordBean keeps milkPowder as an int, so copying between them
     * needs a conversion.
     */
    private float milkPowder;
    private float weightPerScoop;
    private int milkId;
    private int startAge;
    private int endAge;
    /**
     * period and periods are two distinct fields with their own accessors; writing one leaves the
     * other as it was.
     */
    private String period;
    private int feedingTimes;
    /**
     * Kept as a string, so any numeric total must be parsed by the caller, and it is null when
     * never set.
     */
    private String totalMilkPowder;
    /**
     * An int whose values carry no meaning inside this class.
     */
    private int flag;
    private String periods;
    private float milkWeight;
    /**
     * Like the fields above, not derived from milkWeight or any other field.
     */
    private float totalWeight;

    /**
     * Accessors are declared in a different order from the fields; each still pairs with the field
     * of the same name.
     */
    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public float getMilkWeight() {
        return milkWeight;
    }

    public void setMilkWeight(float milkWeight) {
        this.milkWeight = milkWeight;
    }

    public float getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(float totalWeight) {
        this.totalWeight = totalWeight;
    }

    public int getMidChroma() {
        return midChroma;
    }

    public void setMidChroma(int midChroma) {
        this.midChroma = midChroma;
    }

    public int getHighChroma() {
        return highChroma;
    }

    public void setHighChroma(int highChroma) {
        this.highChroma = highChroma;
    }

    public int getLowChroma() {
        return lowChroma;
    }

    public void setLowChroma(int lowChroma) {
        this.lowChroma = lowChroma;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMilkName() {
        return milkName;
    }

    public void setMilkName(String milkName) {
        this.milkName = milkName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getChroma() {
        return chroma;
    }

    public void setChroma(int chroma) {
        this.chroma = chroma;
    }

    public float getPersonTem() {
        return personTem;
    }

    public void setPersonTem(float personTem) {
        this.personTem = personTem;
    }

    public float getMilkTem() {
        return milkTem;
    }

    public void setMilkTem(float milkTem) {
        this.milkTem = milkTem;
    }

    public float getCompanyTem() {
        return companyTem;
    }

    public void setCompanyTem(float companyTem) {
        this.companyTem = companyTem;
    }

    public int getDisinfect() {
        return disinfect;
    }

    public void setDisinfect(int disinfect) {
        this.disinfect = disinfect;
    }

    public int getWarmWater() {
        return warmWater;
    }

    public void setWarmWater(int warmWater) {
        this.warmWater = warmWater;
    }

    public int getWaterAmount() {
        return waterAmount;
    }

    public void setWaterAmount(int waterAmount) {
        this.waterAmount = waterAmount;
    }

    public int getSpoonAmount() {
        return spoonAmount;
    }

    public void setSpoonAmount(int spoonAmount) {
        this.spoonAmount = spoonAmount;
    }

    public float getMilkPowder() {
        return milkPowder;
    }

    public void setMilkPowder(float milkPowder) {
        this.milkPowder = milkPowder;
    }

    public float getWeightPerScoop() {
        return weightPerScoop;
    }

    public void setWeightPerScoop(float weightPerScoop) {
        this.weightPerScoop = weightPerScoop;
    }

    public int getMilkId() {
        return milkId;
    }

    public void setMilkId(int milkId) {
        this.milkId = milkId;
    }

    public int getStartAge() {
        return startAge;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    public int getEndAge() {
        return endAge;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getFeedingTimes() {
        return feedingTimes;
    }

    public void setFeedingTimes(int feedingTimes) {
        this.feedingTimes = feedingTimes;
    }

    public String getTotalMilkPowder() {
        return totalMilkPowder;
    }

    public void setTotalMilkPowder(String totalMilkPowder) {
        this.totalMilkPowder = totalMilkPowder;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
