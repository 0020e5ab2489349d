/*
 * Holds one contact, as shown and picked in the contact and group selection lists. Fields are
 * public and filled through setters or directly. checked is the only non-string field and starts
 * false, so a new entry is never pre-picked.
 */
package com.dev.planit_app.Model;

/**
 * One contact of the user. status is "available" when the contact is a Planit member, else
 * "not synched"; checked marks it as picked in the selection lists.
 */
public class GetContactList {

	public String fullname;
	public String phone_no;
	public String c_id;
	public String email;
	public String status;
	public String profile;
	/**
	 * The calling code sent with the number, for example "+1".
	 */
	public String cntryCode;
	/**
	 * The label text chosen in the country code spinner, stored alongside cntryCode.
	 */
	public String cntryCodeText;
	/**
	 * Selection screens flip this to mark the contact as chosen.
	 */
	public boolean checked;


	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getPhone_no() {
		return phone_no;
	}

	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getCntryCode() {
		return cntryCode;
	}

	public void setCntryCode(String cntryCode) {
		this.cntryCode = cntryCode;
	}

	public String getCntryCodeText() {
		return cntryCodeText;
	}

	public void setCntryCodeText(String cntryCodeText) {
		this.cntryCodeText = cntryCodeText;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
