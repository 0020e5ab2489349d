package com.dev.planit_app.Model;

import org.json.JSONArray;

/**
 * One free time slot and the users (userId, c_id, name, email) free in it.
 */
public class Slots {

	public String strtTime;
	public String endTime;
	public JSONArray userJsonArr;


	public String getStrtTime() {
		return strtTime;
	}

	public void setStrtTime(String strtTime) {
		this.strtTime = strtTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public JSONArray getUserJsonArr() {
		return userJsonArr;
	}

	public void setUserJsonArr(JSONArray userJsonArr) {
		this.userJsonArr = userJsonArr;
	}
}
