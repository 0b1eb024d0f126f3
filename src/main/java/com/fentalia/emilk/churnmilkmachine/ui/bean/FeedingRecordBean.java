/*
 * Describes one feeding entry linked to a milk by milkId, holding amounts, a ratio, a time string
 * and a type code as unchecked serializable values.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.io.Serializable;

public class FeedingRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int milkId;
	private int waterAmount;
	private int milkPowder;
	/**
	 * Capitalized name; it is stored on its own, so nothing here keeps it consistent with
	 * waterAmount and milkPowder.
	 */
	private int MilkRatio;
	private String feedTime;
	private int feedType;

	public int getMilkId() {
		return milkId;
	}

	public void setMilkId(int milkId) {
		this.milkId = milkId;
	}

	public int getWaterAmount() {
		return waterAmount;
	}

	public void setWaterAmount(int waterAmount) {
		this.waterAmount = waterAmount;
	}

	public int getMilkPowder() {
		return milkPowder;
	}

	public void setMilkPowder(int milkPowder) {
		this.milkPowder = milkPowder;
	}

	public String getFeedTime() {
		return feedTime;
	}

	public void setFeedTime(String feedTime) {
		this.feedTime = feedTime;
	}

	public int getFeedType() {
		return feedType;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public int getMilkRatio() {
		return MilkRatio;
	}

	public void setMilkRatio(int milkRatio) {
		// Assigned without this because the parameter differs from the field only in case.
		MilkRatio = milkRatio;
	}

}
