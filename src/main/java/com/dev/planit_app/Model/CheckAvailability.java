/*
 * Holds one day of the availability answer with its free slots. SelectTimeSlotsActivity reads date
 * as yyyy-MM-dd and the slot list through the getter. startDate and endDate have setters only.
 */
package com.dev.planit_app.Model;

import java.util.ArrayList;

/**
 * One day of the availability answer with its free time slots. The slot list starts empty
 * rather than null.
 */
public class CheckAvailability {

	public String date;
	public String startDate;
	public String endDate;
	public String title;
	public String desc;
	public ArrayList<Slots> slotsArrayList = new ArrayList<>();


	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<Slots> getSlotsArrayList() {
		return slotsArrayList;
	}

	/**
	 * Passing null here drops the empty-list start, and readers calling size() would then fail.
	 */
	public void setSlotsArrayList(ArrayList<Slots> slotsArrayList) {
		this.slotsArrayList = slotsArrayList;
	}
}
