/*
 * Holds one participant of an event. The fields are public, so setters are optional, and userType
 * can only be read through the field.
 */
package com.dev.planit_app.Model;

/**
 * One participant of an event. userType is "owner" or "member".
 */
public class EventParticpants {

	public String cID;
	public String cName;
	public String cPic;
	public String userID;
	public String cStatus;
	public String userType;


	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcPic() {
		return cPic;
	}

	public void setcPic(String cPic) {
		this.cPic = cPic;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getcStatus() {
		return cStatus;
	}

	public void setcStatus(String cStatus) {
		this.cStatus = cStatus;
	}

	/**
	 * No getter exists, so readers use the public field.
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}
}
