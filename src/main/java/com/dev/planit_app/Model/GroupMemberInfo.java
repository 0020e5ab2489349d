/*
 * Holds one group member, with id, name, phone and profile. type has a setter but no getter, so it
 * is read only through the public field.
 */
package com.dev.planit_app.Model;

/**
 * One member of a group.
 */
public class GroupMemberInfo {

	public String cid;
	public String userFullName;
	public String userPhoneNo;
	public String cProfile;
	public String type;


	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	public String getUserPhoneNo() {
		return userPhoneNo;
	}

	public void setUserPhoneNo(String userPhoneNo) {
		this.userPhoneNo = userPhoneNo;
	}

	public String getcProfile() {
		return cProfile;
	}

	public void setcProfile(String cProfile) {
		this.cProfile = cProfile;
	}

	public void setType(String type) {
		this.type = type;
	}
}
