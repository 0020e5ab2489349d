/*
 * Holds one event row of EventCalenderAdapter; there are no setters, so the public fields are
 * written directly.
 */
package com.dev.planit_app.Model;

/**
 * One event row of EventCalenderAdapter.
 */
public class MyEvent {

	public String event;
	public String starttime;
	public String endtime;
	public String location;


	public String getEvent() {
		return event;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getLocation() {
		return location;
	}
}
