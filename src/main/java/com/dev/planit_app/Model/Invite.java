package com.dev.planit_app.Model;

/**
 * One invite candidate of SelectToInviteAdapter.
 */
public class Invite {

	public String name;
	public String mailid;


	public String getName() {
		return name;
	}

	public String getMailid() {
		return mailid;
	}
}
