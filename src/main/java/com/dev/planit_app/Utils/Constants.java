/*
 * Gathers app-wide static values: preference file names and keys, server endpoint URLs, field key
 * names, and mutable state shared across the app such as an image file and URI, contact and group
 * lists and a profile bitmap. No field is final, so any class can read or reassign them, and every
 * reader sees the same value for the life of the process. Endpoint strings are built once, when
 * the class is first loaded, by appending a path to the base URL.
 */
package com.dev.planit_app.Utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.GroupMemberInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Constants so that we can apply them anywhere for the convenience of use.
 * 
 * 
 */
public class Constants
{


	/**
	 * Null until some code assigns it, since there is no initializer; imageUri below follows the
	 * same rule.
	 */
	public static File imageFile;

	public static Uri imageUri;

	public static String TAG = "Planit";
	public static String SHARED_PREF 					= "PlanitPref";

	public static String user_gcm_reg_id 				= "user_gcm_reg_id";

	public static String SHARED_PREF_FIRST_TIME_LOGIN 	= "PlanItSharedPrefFirstTimeLogin";

	public static String isGmailAcntSynced = "isGmailAcntSynced";
	public static String personalEmail = "personalEmail";
	public static String workEmail = "workEmail";
	public static String personalCB = "personalCB";
	public static String workCB = "workCB";

	/**
	 * Starts true; as a non-final static it keeps whatever value was last assigned anywhere in the
	 * process.
	 */
	public static boolean IsContactsAvailable = true;

	// API URLs
	public static String BASE_URL					= System.getProperty("api.base.url", "https://api.example/services/");

	/**
	 * Each endpoint is BASE_URL with a path joined by plain string concatenation, evaluated once
	 * at class load; with the default base, 'user_reg_step1' lands right after its final slash.
	 * Reassigning BASE_URL later does not change these strings, and a base without a trailing
	 * slash would run the path into its last segment.
	 */
	public static String SIGN_UP_1_URL				= BASE_URL + "user_reg_step1";
	public static String SIGN_UP_2_URL				= BASE_URL + "user_reg_step2";
	public static String LOGIN_URL					= BASE_URL + "login";
	public static String GET_CONTACT_LIST_URL 		= BASE_URL + "get_contact_list";
	public static String CHECK_AVAILABILITY_URL 	= BASE_URL + "check_event_availability";
	public static String EDIT_CONTACT 				= BASE_URL + "edit_contact";
	public static String DELETE_CONTACT 			= BASE_URL + "delete_contact";
	public static String SHOW_USER_LIST_URL 		= BASE_URL + "show_user_list";
	public static String SYNC_CONTACTS 				= BASE_URL + "sync_contacts";
	public static String INSERT_IMEI 				= BASE_URL + "insert_imei_no";
	public static String CREATE_CONTACT 			= BASE_URL + "create_contact";
	public static String CREATE_GROUP 				= BASE_URL + "create_group";
	public static String MY_GROUPS 					= BASE_URL + "my_groups";
	public static String GROUP_DETAILS 				= BASE_URL + "group_details";
	public static String EDIT_GROUP 				= BASE_URL + "edit_group";
	public static String DELETE_GROUP 				= BASE_URL + "delete_group";
	public static String FORGOT_PASSWORD 			= BASE_URL + "forgot_password";
	public static String getUserDetails 			= BASE_URL + "getUserDetails";
	public static String update_profile 			= BASE_URL + "update_profile";
	public static String CREATE_EVENT_URL 			= BASE_URL + "create_event";
	public static String Event_Invitations_URL 		= BASE_URL + "list_event_invitations";
	public static String Event_Details_URL 			= BASE_URL + "event_details";
	public static String Event_Listing_Calender_URL = BASE_URL + "list_events_by_calendar";
	public static String Approve_Disapprove_URL 	= BASE_URL + "approve_disapprove_event";
	public static String Report_Abuse_URL 			= BASE_URL + "report_abuse";
	public static String Delete_Event_URL 			= BASE_URL + "delete_event";
	public static String Delete_Participants_URL 	= BASE_URL + "delete_participant";
	public static String Change_Password_URL 		= BASE_URL + "change_password";
	public static String Send_Invitation_URL 		= BASE_URL + "send_invitation";
	public static String Set_Unavailability_URL 	= BASE_URL + "update_unavailability_settings";
	public static String Get_Unavailability_URL 	= BASE_URL + "unavailability_settings";
	public static String Edit_Event_URL 			= BASE_URL + "edit_event";
	public static String ALL_CONTACTS_URL 			= BASE_URL + "get_all_users";
	
	/**
	 * Most strings from here hold their own field name as text and serve as keys, not as data.
	 */
	public static String userPassword 			    = "userPassword";
	public static String userFullName 			    = "userFullName";
	public static String userPhoneNo 			    = "userPhoneNo";
	public static String gender						= "gender";
	public static String user_country_code 			= "user_country_code";
	public static String new_device 				= "new_device";
	public static String c_country_code_text 		= "c_country_code_text";
	public static String user_country_code_text 	= "user_country_code_text";


	public static String userDefaultCountryCode 	= "userDefaultCountryCode";
	public static String c_userId 					= "c_userId";
	public static String userEmail 					= "userEmail";
	public static String userName 					= "userName";
	public static String c_personal_calendar_email 	= "c_personal_calendar_email";
	public static String c_work_calendar_email 		= "c_work_calendar_email";
	public static String c_personal_calendar_synched= "c_personal_calendar_synched";
	public static String c_work_calendar_synched 	= "c_work_calendar_synched";
	public static String user_contact_synched 		= "user_contact_synched";
	public static String user_notfications 			= "user_notfications";
	public static String ALLOW_TO_SYNC_CONTACTS 	= "ALLOW_TO_SYNC_CONTACTS";
	public static String c_full_name 				= " c_full_name";
	public static String c_email_id 				= " c_email_id";
	public static String c_phone_no 				= " c_phone_no";
	public static String c_id 						= "c_id";
	public static String userId 					= "userId";
	public static String userProfilePic 			= "userProfilePic";
	public static String deviceToken 				= "deviceToken";
	public static String login_type 				= "login_type";
	public static String e_title 					= "e_title";
	public static String e_description 				= "e_description";
	public static String e_start_date 				= "e_start_date";
	public static String e_date 						= "e_date";
	public static String e_end_date 				= "e_end_date";
	public static String e_start_time 				= "e_start_time"; 
	public static String e_end_time 				= "e_end_time";
	public static String e_duration 				= "e_duration";
	public static String e_contacts 				= "e_contacts";
	public static String e_groups 					= "e_groups";
	public static String timeZone 					= "timeZone";
	public static String ui_imei_no 				= "ui_imei_no";  
	public static String e_location 				= "e_location"; 
	public static String my_availability 			= "my_availability";
	public static String selectedDate 				= "selectedDate";
	public static String startDate 					= "startDate";
	public static String endDate 					= "endDate";
	public static String startTime 					= "startTime";
	public static String endTime 					= "endTime";
	public static String title 						= "title";
	public static String description 				= "description";
	public static String g_name 					= "g_name";
	public static String g_users 					= "g_users";
	public static String g_id 						= "g_id";
	public static String ep_userId 					= "ep_userId";
	public static String curntMonth 				= "curntMonth";
	public static String curntDate 					= "curntDate";
	public static String curntYear 					= "curntYear";
	public static String month 						= "month";
	public static String year 						= "year";
	public static String userOldPassword 			= "userOldPassword";
	public static String userConfirmPassword 		= "userConfirmPassword";
	public static String unavail_start_time 		= "unavail_start_time";
	public static String unavail_end_time 			= "unavail_end_time";

	/**
	 * Both start empty; as shared static lists, anything added stays visible to every class until
	 * removed, and nothing here synchronizes access to them.
	 */
	public static ArrayList<String> Codes 				= new ArrayList<String>();
	public static ArrayList<String> countryCodes		= new ArrayList<String>();

	public static String e_userId 					= "e_userId";
	public static String e_id 						= "e_id";
	public static String ep_status 					= "ep_status";

	/**
	 * Unlike the keys around them, these two hold flag values as text, 'no' and 'yes', so callers
	 * compare against those strings rather than booleans.
	 */
	public static String isEventDetailsVisited 		= "no";
	public static String isPhoneNumberSet 			= "yes";
	/**
	 * Null until assigned, so readers must check it before use.
	 */
	public static Bitmap FinalProfileImage 			= null;
	/**
	 * Shared contact and group lists; every caller sees the same instance, so clearing a list or
	 * replacing the reference affects all holders.
	 */
	public static ArrayList<GetContactList> AllContacts = new ArrayList<GetContactList>();
	public static ArrayList<GroupDetailModel> AllGroups = new ArrayList<GroupDetailModel>();

	/**
	 * Both start empty; selectedContacts holds GetContactList entries and
	 * groupDetailModelArrayList holds GroupMemberInfo entries.
	 */
	public static ArrayList<GetContactList> selectedContacts = new ArrayList<>();
	public static ArrayList<GroupMemberInfo> groupDetailModelArrayList = new ArrayList<>();

	public static String linkedIn_Username = "";
	public static String invitaions_cnt = "invitaions_cnt";

}
