/*
 * Plain data holder for one group: id, name, type and a member name as public strings, plus two
 * lists that start empty and are handed out by reference.
 */
package com.dev.planit_app.Model;

import java.util.ArrayList;

public class GroupDetailModel {

	public String g_id;
	public String g_name;
	public String gType;
	public String membername;
	ArrayList<GroupMemberInfo> grpMmbrList = new ArrayList<>();
	/**
	 * Holds further GroupDetailModel objects, so a group can carry entries of its own type; the
	 * getter returns this live list, so anything a caller adds changes this object.
	 */
	ArrayList<GroupDetailModel> grpMmbrList1 = new ArrayList<>();


	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public ArrayList<GroupMemberInfo> getGrpMmbrList() {
		return grpMmbrList;
	}

	public void setGrpMmbrList(ArrayList<GroupMemberInfo> grpMmbrList) {
		this.grpMmbrList = grpMmbrList;
	}

	public ArrayList<GroupDetailModel> getGrpMmbrList1() {
		return grpMmbrList1;
	}

	public void setGrpMmbrList1(ArrayList<GroupDetailModel> grpMmbrList1) {
		this.grpMmbrList1 = grpMmbrList1;
	}

	public String getgType() {
		return gType;
	}

	public void setgType(String gType) {
		this.gType = gType;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}
}
