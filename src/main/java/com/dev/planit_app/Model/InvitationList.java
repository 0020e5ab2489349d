/*
 * Holds one event as listed among the invitations and on the calendar. It carries the title,
 * description, start and end dates and times, location, creator details and status, plus a list of
 * EventParticpants. Its fields are public, so each can be set directly or through its setter.
 */
package com.dev.planit_app.Model;

import java.util.ArrayList;

/**
 * One event, as listed in the invitations and on the calendar. Dates are yyyy-MM-dd.
 * The participant list starts empty rather than null.
 */
public class InvitationList {

	public String eId;
	public String eTitle;
	public String eDesc;
	public String eStartDate;
	public String eEndDate;
	public String eStartTime;
	public String eEndTime;
	public String eLocation;
	/**
	 * Creator's display value, kept apart from the two creator ids below.
	 */
	public String eCreatedBy;
	/**
	 * The creator's user id, which can be compared with the stored Constants.c_userId.
	 */
	public String eCreaterUserID;
	/**
	 * Only a setter exists, like eStatus below, so both are read through the fields.
	 */
	public String eCreaterCID;
	public String eStatus;
	public ArrayList<EventParticpants> particpantses = new ArrayList<>();


	public String geteId() {
		return eId;
	}

	public void seteId(String eId) {
		this.eId = eId;
	}

	public String geteTitle() {
		return eTitle;
	}

	public void seteTitle(String eTitle) {
		this.eTitle = eTitle;
	}

	public String geteDesc() {
		return eDesc;
	}

	public void seteDesc(String eDesc) {
		this.eDesc = eDesc;
	}

	public String geteStartDate() {
		return eStartDate;
	}

	public void seteStartDate(String eStartDate) {
		this.eStartDate = eStartDate;
	}

	public String geteEndDate() {
		return eEndDate;
	}

	public void seteEndDate(String eEndDate) {
		this.eEndDate = eEndDate;
	}

	public String geteStartTime() {
		return eStartTime;
	}

	public void seteStartTime(String eStartTime) {
		this.eStartTime = eStartTime;
	}

	public String geteEndTime() {
		return eEndTime;
	}

	public void seteEndTime(String eEndTime) {
		this.eEndTime = eEndTime;
	}

	public String geteLocation() {
		return eLocation;
	}

	public void seteLocation(String eLocation) {
		this.eLocation = eLocation;
	}

	public String geteCreatedBy() {
		return eCreatedBy;
	}

	public void seteCreatedBy(String eCreatedBy) {
		this.eCreatedBy = eCreatedBy;
	}

	public String geteCreaterUserID() {
		return eCreaterUserID;
	}

	public void seteCreaterUserID(String eCreaterUserID) {
		this.eCreaterUserID = eCreaterUserID;
	}

	public void seteCreaterCID(String eCreaterCID) {
		this.eCreaterCID = eCreaterCID;
	}

	public void seteStatus(String eStatus) {
		this.eStatus = eStatus;
	}

	/**
	 * Returns the live list, so adding to it changes this event's participants.
	 */
	public ArrayList<EventParticpants> getParticpantses() {
		return particpantses;
	}

	/**
	 * Passing null drops the empty-list start that readers of the getter rely on.
	 */
	public void setParticpantses(ArrayList<EventParticpants> particpantses) {
		this.particpantses = particpantses;
	}
}
