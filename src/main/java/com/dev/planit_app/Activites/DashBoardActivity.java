/*
 * Drives the main calendar screen. It shows a month calendar, marks each day that has an event and
 * lists the events of the chosen day, and it also handles the navigation drawer, permission
 * prompts and the first-run contact upload. One POST request per month fills
 * eventListForCalenderArr; getEventsForSelectedDate filters it into the static
 * eventListForSelectedDate for the list, and markAllDateWhoHadEvent marks the days. Requests are
 * chained through their success callbacks: contacts lead to groups and then to events, and the
 * device-id upload leads to reading the phone book, posting it and pulling the server's contact
 * list into the local database. Shared preferences carry state between these steps and across
 * screens, such as the stored device id, the invitation count, the time zone and the flag that
 * tells onResume to refetch.
 */
package com.dev.planit_app.Activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dev.planit_app.Adapter.EventCalenderAdapter;
import com.dev.planit_app.Adapter.InviationEventListAdapter;
import com.dev.planit_app.DBClass.DatabaseHandler;
import com.dev.planit_app.Model.EventParticpants;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.Model.InvitationList;
import com.dev.planit_app.Model.MyEvent;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;
import com.dev.planit_app.Utils.SessionManager;
import com.marcohc.robotocalendar.RobotoCalendarView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the drawer item listener, the click listener for the header icons and the calendar
 * listener, so all three kinds of callback arrive in this one activity.
 */
public class DashBoardActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, RobotoCalendarView.RobotoCalendarListener {

    String TAG = "Dashboard : ";
    /**
     * Request code for the phone-state permission. The contacts permission uses 123, and
     * onRequestPermissionsResult tells the two apart by these values.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    DrawerLayout drawer;
    /**
     * Holds the values that link the steps of this screen: user id, device id, invitation count,
     * time zone, sync choices and the refetch flag.
     */
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;
    private RobotoCalendarView robotoCalendarView;
    ImageView ivMenu, ivBellIcon, ivProfilePic, ivCreateEventCal,ivCheckAval;
    TextView tvNotiCount, tvUserEmail, tvUserName, tvNoEventAval;
    /**
     * Public static so other screens can read the events of the chosen day.
     * getEventsForSelectedDate clears and refills it, and the list adapter is built directly on
     * it, so list positions index into it.
     */
    public static ArrayList<InvitationList> eventListForSelectedDate = new ArrayList<>();
    EventCalenderAdapter eventcalenderadapter;
    /**
     * Overwritten once for each participant while events are parsed, so after a response it holds
     * the type, owner or member, of the last participant read.
     */
    public static String isUserOwnerOrMem = "";
    ConnectionDetector mConnectionDetector;
    ListView listOfEventsCalender;
    /**
     * Month and year sent with the event request. The calendar arrow handlers overwrite them so
     * that the next request asks for the month now on screen.
     */
    String currentDate = "", currentMonth = "", currentYear = "";
    /**
     * Day-level format created in getCurrentDateNMonth and reused by onDayClick and the event
     * response handler, so those must not run before onCreate has finished.
     */
    SimpleDateFormat date_format;
    /**
     * Day picked on the calendar. It starts as the current moment, is read by the create and
     * availability buttons, and is passed to the event detail screen.
     */
    public static Date selectedDateFromCal = null;
    Intent intent;
    String strUserFullNmae, strUser_phone;
    ProgressDialog pDialog;
    /**
     * Scratch fields overwritten for each phone-book row while SyncContactList builds the upload
     * array.
     */
    private String name, phoneNo, contactID;
    DatabaseHandler databaseHandler;
    /**
     * Shown by SyncContactList and dismissed at whichever end the sync chain reaches: going
     * offline, a failed upload, or the end of the background contact pull.
     */
    ProgressDialog BackgroundDialog;
    /**
     * Built by SyncContactList and read later in the getParams of WebServiceSyncContacts, so it
     * must be filled before that request is queued.
     */
    JSONArray jsonArrayContacts;
    JSONObject outer, Jid;
    ArrayList<MyEvent> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle ties the toolbar's home icon to the drawer. syncState sets the icon to match
        // the drawer's current state, and the drawer then starts closed.
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.closeDrawer(GravityCompat.START);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Must come first, because it sets mPrefereences, the views and the date fields that the
        // lines below and getCurrentDateNMonth use.
        initializeAllViews();
        setOnClickListnre();



        Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        // The header views live inside the first header of the navigation view, so they are looked
        // up there and not in the activity layout.
        ivProfilePic = navigationView.getHeaderView(0).findViewById(R.id.ivProfilePic);
        // Shows a default picture at once; onResume replaces it with the stored profile picture.
        Picasso.with(getApplicationContext()).load("http://server.example/assets/images/use_defualt.png").placeholder(R.mipmap.profile).into(ivProfilePic);
        tvUserEmail = navigationView.getHeaderView(0).findViewById(R.id.tvUserEmail);
        tvUserName = navigationView.getHeaderView(0).findViewById(R.id.tvUserName);

        tvUserEmail.setText(mPrefereences.getString(Constants.userEmail, ""));
        tvUserName.setText(mPrefereences.getString(Constants.userName, ""));

        // Passed on to ProfileActivity when the profile item is picked in the drawer.
        strUser_phone = getIntent().getStringExtra("userPhoneNo");


        // Sets today's date strings and selectedDateFromCal, then fills the list for today. The
        // event array is still empty at this point, so this first pass shows the no-event text.
        getCurrentDateNMonth();

    }


    /**
     * Routes the four header icons to onClick, which switches on the view id.
     */
    private void setOnClickListnre() {

        ivMenu.setOnClickListener(this);
        ivCreateEventCal.setOnClickListener(this);
        ivBellIcon.setOnClickListener(this);
        ivCheckAval.setOnClickListener(this);


    }

    /**
     * Looks up the views, stores today's month, day, year and time zone, asks for the device id,
     * and then chooses the first network step from the screen that launched this one.
     */
    private void initializeAllViews() {
        ivMenu = findViewById(R.id.ivMenu);
        ivBellIcon = findViewById(R.id.ivBellIcon);
        tvNotiCount = findViewById(R.id.tvNotiCount);
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();

        Date date = new Date();

        SimpleDateFormat date_format1 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            date = date_format1.parse(date.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        listOfEventsCalender = findViewById(R.id.listOfEventsCalender);
        // From here on, reads and writes go through this handle, opened with MODE_MULTI_PROCESS.
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_MULTI_PROCESS);
        mEditor = mPrefereences.edit();
        tvNoEventAval = findViewById(R.id.tvNoEventAval);
        ivCreateEventCal = findViewById(R.id.ivCreateEventCal);
        ivCheckAval = findViewById(R.id.ivCheckAval);

        currentMonth = mPrefereences.getString(Constants.curntMonth, "");

        // The connection check is made before each network step below; when the device is offline,
        // that step is replaced by a dialog or a toast.
        mConnectionDetector = new ConnectionDetector(DashBoardActivity.this);
        // These strings come from the current date, and currentMonth and currentYear become the
        // parameters of the first event request.
        currentDate = (String) android.text.format.DateFormat.format("dd", date);
        currentMonth = (String) android.text.format.DateFormat.format("MMM", date);
        currentYear = (String) android.text.format.DateFormat.format("yyyyy", date);
        String currentMinute = (String) android.text.format.DateFormat.format("mm", date);
        String day = (String) android.text.format.DateFormat.format("EEEE", date);


        // The time zone id is stored so that the event request and the contact upload can send it
        // to the server.
        TimeZone tz = TimeZone.getDefault();
        String timeZoneString = tz.getID();

        mEditor.putString(Constants.timeZone, timeZoneString);
        mEditor.putString(Constants.curntMonth, currentMonth);
        mEditor.putString(Constants.curntDate, currentDate);
        mEditor.putString(Constants.curntYear, currentYear);
        // commit writes synchronously, so these values are already stored when the requests below
        // read them.
        mEditor.commit();

        Log.e(TAG + " Time zone ", timeZoneString);
        Log.e(TAG + " Current Month ", currentMonth);

        databaseHandler = new DatabaseHandler(this);
        intent = getIntent();

        // Stores the device id now or starts the permission request for it. SyncContactList and
        // the IMEI upload both depend on that stored value.
        LoadIMEI();

        // First run on a device: asks whether to upload the phone book. SYNC records YES and
        // starts InsertIMEIWebservice, which leads on to the contact sync; NO records both
        // refusals so the prompt does not return.
        if(mPrefereences.getString(Constants.new_device, "").equals("yes"))
        {
            new SweetAlertDialog(DashBoardActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("Sync Contacts")
                    .setContentText("Do you want to sync your Contacts?")
                    .setConfirmText("SYNC")
                    .setCancelText("NO")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"YES");
                            mEditor.commit();
                            InsertIMEIWebservice();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            mEditor.putString(Constants.new_device, "NO");
                            mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"NO");
                            mEditor.commit();
                        }
                    })
                    .show();
        }

        // Screens other than login, signup step three or a notification go straight to the event
        // request. Those three start the contact sync first, asking for READ_CONTACTS on API 23
        // and up. For example, the drawer's calendar item passes DashBoardActivity, so the first
        // branch runs.
        if (!intent.getStringExtra("fromWhichAct").equals("LoginActivity") && !intent.getStringExtra("fromWhichAct").equals("SignupThreeActivity") && !intent.getStringExtra("fromWhichAct").equals("FromFCM")) {
            WebserviceGetAllInvitationList("initializeAllViews if not to call 4");
        } else {

            // Runtime permissions apply only above API 22. Older devices hold the contacts
            // permission from install, so they sync directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (isGETACCOUNTSAllowed()) {
                    SyncContactList();
                } else {
                    requestGET_ACCOUNTSPermission();
                }
            } else {
                SyncContactList();
            }
        }

    }

    boolean IsCalenderNeedToRefresh = true;

    /**
     * On API 23 and up, with contacts access granted, leaving this screen sets the flag that makes
     * onResume refetch the month's events, so changes made on another screen show up on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IsCalenderNeedToRefresh = false;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (isGETACCOUNTSAllowed()) {
                Log.e("****** onPause", "onPause");
                mEditor.putString(Constants.isEventDetailsVisited, "yes");
                mEditor.commit();
            }
        }
    }

    /**
     * Runs on each return to the screen. It prompts for a missing phone number, sets up the
     * calendar again, refreshes the drawer header, and either refetches events or only marks the
     * already loaded days again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("****** onResume" , "onResume");
        // The popup appears when either the phone number or its country code is empty, and it
        // leads to ProfileActivity.
        if (mPrefereences.getString(Constants.userPhoneNo, "").isEmpty() || mPrefereences.getString(Constants.user_country_code, "").isEmpty()) {
            phoneNumberNotProvidedPopUp(DashBoardActivity.this, "Update", "Please update your phone number");
        }
        // The calendar listener is set here instead of in onCreate, so the day and arrow callbacks
        // are wired again on every resume.
        robotoCalendarView = findViewById(R.id.robotoCalendarPicker);
        robotoCalendarView.setRobotoCalendarListener(this);
        robotoCalendarView.setShortWeekDays(false);
        robotoCalendarView.showDateTitle(true);

        // Redraws the month before the event days are marked below.
        robotoCalendarView.updateView();

        tvUserEmail.setText(mPrefereences.getString(Constants.userEmail, ""));
        tvUserName.setText(mPrefereences.getString(Constants.userName, ""));


        // Falls back to the default picture when no profile picture has been stored.
        Picasso.with(this).load(mPrefereences.getString(Constants.userProfilePic, "http://server.example/assets/images/use_defualt.png")).into(ivProfilePic);
        // The flag is consumed here. It is set to yes before leaving for create-event or
        // availability, or by onPause, and it is reset to no after one refetch. Without a refetch,
        // only the loaded days are marked again.
        if (mPrefereences.getString(Constants.isEventDetailsVisited, "").equals("yes")) {
            if (mConnectionDetector.isConnectingToInternet()) {
                WebserviceGetAllInvitationList("onResume");
            } else {
                showNoNetworkDialog();
            }

            mEditor.putString(Constants.isEventDetailsVisited, "no");
            mEditor.commit();
        } else {
            // Passing today as the selected date leaves only today unmarked, the same result as
            // the empty-string case.
            markAllDateWhoHadEvent(todayDateForCalendar);
        }

        // The badge is hidden when the stored count is 0 or was never stored; any other string is
        // shown exactly as stored.
        if (!mPrefereences.getString(Constants.invitaions_cnt, "").equals("0") && !mPrefereences.getString(Constants.invitaions_cnt, "").equals("")) {
            Log.e("invitaions_cnt", "invitaions_cnt --> " + mPrefereences.getString(Constants.invitaions_cnt, ""));

            tvNotiCount.setVisibility(View.VISIBLE);
            tvNotiCount.setText(mPrefereences.getString(Constants.invitaions_cnt, ""));
        } else tvNotiCount.setVisibility(View.GONE);
    }

    /**
     * Stores the device id under the key IMEI, or starts the permission flow for it. The answer to
     * a request arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_READ_PHONE_STATE.
     */
    private void LoadIMEI() {
        // Check if the READ_PHONE_STATE permission is already available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // A rationale is offered only after an earlier denial, so in that case the user is
                // sent to the settings popup instead of being asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (this, Manifest.permission.READ_PHONE_STATE)) {

                    ShowForevereniedPopup();

                } else {

                    ActivityCompat.requestPermissions(DashBoardActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            } else {
                Log.e("2", "2");
                // getDeviceId needs READ_PHONE_STATE, which this branch has just confirmed.
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                mEditor.putString("IMEI", telephonyManager.getDeviceId());
                mEditor.commit();
            }

        } else {
            // permission has been granted, continue as usual
            Log.e("3", "3");
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mEditor.putString("IMEI", telephonyManager.getDeviceId());
            mEditor.commit();
        }
    }


    /**
     * Fetches the server's contact list behind a blocking progress dialog. It fills
     * Constants.AllContacts and the user's stored phone fields, then starts WebserviceMyGroups,
     * which in turn starts the event request. It is called when contacts access is denied, so the
     * screen still gets its data.
     */
    private void WebserviceShowList() {

        // Each request gets its own queue, and the queue is stopped in both callbacks once its
        // single request is done.
        RequestQueue queue = Volley.newRequestQueue(DashBoardActivity.this);

        String url = Constants.SHOW_USER_LIST_URL;

        final ProgressDialog pDialog = new ProgressDialog(DashBoardActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response);

                // Cleared before parsing, so an error response or a parse failure leaves the
                // shared list empty.
                Constants.AllContacts.clear();

                try {

                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {

                        // The badge shows the count of this response, which is stored a few
                        // lines below.
                        if (job.getString("invitaions_cnt").equals("0")) {
                            tvNotiCount.setVisibility(View.GONE);
                        } else {
                            Log.e("invitaions_cnt", "invitaions_cnt --> " + mPrefereences.getString(Constants.invitaions_cnt, ""));
                            tvNotiCount.setVisibility(View.VISIBLE);
                            tvNotiCount.setText(job.getString("invitaions_cnt"));
                        }
                        // The phone number and country code stored here are what onResume and the
                        // event response check before showing the update-phone popup.
                        mEditor.putString(Constants.userPhoneNo, job.getString("userPhoneNo"));
                        mEditor.putString(Constants.user_country_code, job.getString("user_country_code"));
                        mEditor.putString(Constants.user_country_code_text, job.getString("user_country_code_text"));
                        mEditor.putString(Constants.invitaions_cnt, job.getString("invitaions_cnt"));
                        mEditor.commit();
                        JSONArray users = job.getJSONArray("users");

                        for (int i = 0; i < users.length(); i++) {

                            GetContactList getContactList = new GetContactList();

                            JSONObject obj = users.getJSONObject(i);

                            getContactList.fullname = obj.getString("c_full_name");
                            getContactList.phone_no = obj.getString("c_phone_no");
                            getContactList.c_id = obj.getString("c_id");
                            getContactList.setEmail(obj.getString("c_email_id"));
                            getContactList.setStatus(obj.getString("status"));
                            getContactList.setProfile(obj.getString("c_contact_picture"));

                            // Users with status available start checked; every other status starts
                            // unchecked.
                            if (obj.getString("status").equals("available")) {
                                getContactList.setChecked(true);
                            } else {
                                getContactList.setChecked(false);
                            }

                            Constants.AllContacts.add(getContactList);

                        }

                    } else {
                        // A server error flag marks contacts as unavailable for other screens, and
                        // the group and event chain below still runs.
                        Constants.IsContactsAvailable = false;
                    }

                    // Hides the badge when no count was ever written into it, as happens on an
                    // error response.
                    if (tvNotiCount.getText().toString().length() == 0) {
                        tvNotiCount.setVisibility(View.GONE);
                    }

                    // A JSON failure above skips this step, so groups and events load only after a
                    // fully parsed contact response.
                    if (mConnectionDetector.isConnectingToInternet()) {
                        WebserviceMyGroups();
                    } else {
                        showNoNetworkDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissed after the try block, so the dialog closes even when parsing fails.
                pDialog.dismiss();


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                Log.e(TAG, "onErrorResponse-" + error);

                pDialog.dismiss();
                Toast.makeText(DashBoardActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));


                Log.e(TAG, "URL: " + Constants.SHOW_USER_LIST_URL + " parms: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        // 30-second timeout with Volley's default retry count and backoff. Every request in this
        // class uses the same policy.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }


    /**
     * Loads the user's groups into Constants.AllGroups and then starts the event request, the last
     * link of the chain that begins in WebserviceShowList.
     */
    private void WebserviceMyGroups() {

        RequestQueue queue = Volley.newRequestQueue(DashBoardActivity.this);

        String url = Constants.MY_GROUPS;

        final ProgressDialog pDialog = new ProgressDialog(DashBoardActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response);

                Constants.AllGroups.clear();

                try {

                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {
                        JSONArray groups = job.getJSONArray("groups");

                        for (int i = 0; i < groups.length(); i++) {

                            GroupDetailModel groupDetail = new GroupDetailModel();

                            // A fresh member list is made for each group, so members never carry
                            // over from one group to the next.
                            ArrayList<GroupMemberInfo> groupMemberInfos = new ArrayList<>();

                            JSONObject singleGroupObj = groups.getJSONObject(i);


                            groupDetail.g_id = singleGroupObj.getString("g_id");
                            groupDetail.g_name = singleGroupObj.getString("g_name");

                            JSONArray membersArr = singleGroupObj.getJSONArray("members");


                            for (int j = 0; j < membersArr.length(); j++) {
                                JSONObject jsonObject = membersArr.getJSONObject(j);
                                GroupMemberInfo grpMmbr = new GroupMemberInfo();
                                grpMmbr.setCid(jsonObject.getString("c_id"));
                                grpMmbr.setUserFullName(jsonObject.getString("userFullName"));
                                grpMmbr.setType(jsonObject.getString("type"));

                                groupMemberInfos.add(grpMmbr);
                            }

                            groupDetail.setGrpMmbrList(groupMemberInfos);

                            // Members are parsed for every group, but a group is kept only when
                            // members_available is the string true. A group that answers false is
                            // read and then dropped.
                            if (singleGroupObj.getString("members_available").equals("true"))
                                Constants.AllGroups.add(groupDetail);

                        }

                    }


                    // Runs whether or not the server flagged an error, so events still load when
                    // the group list is empty.
                    if (mConnectionDetector.isConnectingToInternet()) {
                        WebserviceGetAllInvitationList("WebserviceMyGroups");
                    } else {
                        showNoNetworkDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pDialog.dismiss();


            }

        }, new Response.ErrorListener() {
            // On failure the chain ends here, and events are not requested.
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                Log.e(TAG, "Service--i/p-" + error);

                pDialog.dismiss();
                Toast.makeText(DashBoardActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));


                Log.e(TAG, "URL: " + Constants.MY_GROUPS + " parms: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Back closes an open drawer first, and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen for the drawer item that was picked; returning true marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.menu_invitations) {
            Intent intent = new Intent(DashBoardActivity.this, InvitationsActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_whoIsAvailable) {
            Intent intent = new Intent(DashBoardActivity.this, CheckAvailabilityActivity.class);
            // Clears the static selection before opening, so the availability screen starts with
            // no contacts picked.
            CheckAvailabilityActivity.SelectedContactList.clear();
            startActivity(intent);
        }
        else if (id == R.id.menu_contacts) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (isGETACCOUNTSAllowed()) {

                    Intent intent = new Intent(DashBoardActivity.this, ContactListActivity.class);
                    startActivity(intent);
                } else {
                    // Records that the contacts screen was asked for, so that the permission
                    // result can open it, or the sync prompt, once access is granted.
                    IsContactListCalled = true;
                    requestGET_ACCOUNTSPermission();
                }
            }else{
                Intent intent = new Intent(DashBoardActivity.this, ContactListActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.menu_groups) {

            Intent intent = new Intent(DashBoardActivity.this, GroupListActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_profile) {

            Intent intent = new Intent(DashBoardActivity.this, ProfileActivity.class);
            // Passes on the phone number this screen received at launch.
            intent.putExtra("userPhoneNo", strUser_phone);
            startActivity(intent);
        } else if (id == R.id.menu_my_calender) {
            // Starts a fresh copy of this screen. The DashBoardActivity source makes
            // initializeAllViews go straight to the event request.
            Intent intent = new Intent(DashBoardActivity.this, DashBoardActivity.class);
            intent.putExtra("fromWhichAct", "DashBoardActivity");
            startActivity(intent);
        }

        return true;
    }

    /**
     * Handles the four header icons registered in setOnClickListnre.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivMenu:
                drawer.openDrawer(GravityCompat.START);
                break;

            case R.id.ivBellIcon:
                startActivity(new Intent(DashBoardActivity.this, InvitationsActivity.class));
                break;

            case R.id.ivCreateEventCal:

                Date date = new Date();
                SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
                // Dates are compared as day strings, so today is allowed even after its chosen
                // time has passed. For example, if today was picked at midnight and it is now
                // afternoon, after() is false but both strings match, so the create screen opens.
                String selectedDateFromCalStr = date_format.format(selectedDateFromCal);
                String dateStr = date_format.format(date);

                if (selectedDateFromCalStr.equals(dateStr) || selectedDateFromCal.after(new Date())) {
                    Intent intent = new Intent(DashBoardActivity.this, CreateEventActivity.class);
                    intent.putExtra("fromWhich", "EventCalender");
                    intent.putExtra("selectedDate", selectedDateFromCalStr);
                    // Set before leaving so that onResume reloads the month and the new event
                    // appears on return.
                    mEditor.putString(Constants.isEventDetailsVisited, "yes");
                    mEditor.commit();
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "You cannot create an event for past date.", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.ivCheckAval:

                Date dateNew = new Date();
                SimpleDateFormat date_formatNew = new SimpleDateFormat("yyyy-MM-dd");
                String selectedDateFromCalStrNew = date_formatNew.format(selectedDateFromCal);
                String dateStrNew = date_formatNew.format(dateNew);

                if (selectedDateFromCalStrNew.equals(dateStrNew) || selectedDateFromCal.after(new Date())) {
                    // Uses the same day check as the create button, and the flag makes onResume
                    // refetch events on return.
                    mEditor.putString(Constants.isEventDetailsVisited, "yes");
                    mEditor.commit();
                    startActivity(new Intent(DashBoardActivity.this, CheckAvailabilityActivity.class));
                } else {
                    Toast.makeText(this, "Please select future date for checking availability.", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * Offers to open this app's system settings page, where denied permissions can be granted. The
     * dialog can only be closed through one of its two buttons.
     */
    private void ShowForevereniedPopup() {
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle("Permissions Required")
                .setMessage("You have forcefully denied some of the required permissions for this " +
                        "action. Please open settings, go to permissions and allow them.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK opens the settings page in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Handles both permission requests of this screen, told apart by request code: 123 for
     * contacts and 0 for phone state.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 123)

        {
            int len = permissions.length;
            // Walks each permission in the request; the contacts request asks for one.
            for (int i = 0; i < len; i++)

            {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED)

                {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // No rationale after a denial means "don't ask again" was ticked, so the
                    // settings popup shows instead of asking again. Any denial of contacts falls
                    // back to the server's contact list and the group/event chain.
                    if (!showRationale)

                    {
                        //execute when 'never Ask Again' tick and permission dialog not show
                        ShowForevereniedPopup();
                    }
                    if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                        WebserviceShowList();
                    }
                } else {
                    Log.e("ontact allowed", "Contact allowed");

                    // Starts the sync. It reads the phone book only when a device id is stored and
                    // the sync choice is YES; without a device id it asks for one instead.
                    SyncContactList();
                    // Runs only when the drawer's contacts item led here. On a first-run device
                    // the sync prompt shows; otherwise the contacts screen opens.
                    if(IsContactListCalled){
                        if(mPrefereences.getString(Constants.new_device, "").equals("yes"))
                        {
                            new SweetAlertDialog(DashBoardActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("Sync Contacts")
                                    .setContentText("Do you want to sync your Contacts?")
                                    .setConfirmText("SYNC")
                                    .setCancelText("NO")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"YES");
                                            mEditor.commit();
                                            InsertIMEIWebservice();
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            mEditor.putString(Constants.new_device, "NO");
                                            mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"NO");
                                            mEditor.commit();
                                        }
                                    })
                                    .show();
                        }else{
                            Intent intent = new Intent(DashBoardActivity.this, ContactListActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
        else if(requestCode== MY_PERMISSIONS_REQUEST_READ_PHONE_STATE)
        {
            // Received permission result for READ_PHONE_STATE permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A single granted result leads to storing the device id.
                TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                // Repeats the permission check that getDeviceId requires; if the grant is missing,
                // the method returns without storing anything.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                mEditor.putString("IMEI",telephonyManager.getDeviceId());
                mEditor.commit();
            }
        }

    }


    /**
     * Requests READ_CONTACTS under code 123, whether or not a rationale would be shown. The answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestGET_ACCOUNTSPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS)) {
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS}, 123);
    }

    /**
     * True when READ_CONTACTS is granted. Callers check it only on API 23 and up.
     */
    private boolean isGETACCOUNTSAllowed() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * todayDate holds the day now shown in the list and changes with onDayClick.
     * todayDateForCalendar stays as the real today and is the day that markAllDateWhoHadEvent
     * never marks.
     */
    String todayDate = "", todayDateForCalendar = "";

    /**
     * Sets both date strings and selectedDateFromCal to now, creates date_format, and fills the
     * list for today.
     */
    private void getCurrentDateNMonth() {
        Date date = new Date();
        selectedDateFromCal = new Date();
        date_format = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = date_format.format(date);
        todayDateForCalendar = date_format.format(date);
        getEventsForSelectedDate(todayDate.trim());
        currentDate = (String) android.text.format.DateFormat.format("dd", date);
        currentMonth = (String) android.text.format.DateFormat.format("MMM", date);
        String currentMinute = (String) android.text.format.DateFormat.format("mm", date);
        currentYear = (String) android.text.format.DateFormat.format("yyyyy", date);
        String day = (String) android.text.format.DateFormat.format("EEEE", date);
    }


    /**
     * All events of the month fetched last. WebserviceGetAllInvitationList refills it and
     * getEventsForSelectedDate filters it by day.
     */
    public ArrayList<InvitationList> eventListForCalenderArr = new ArrayList<>();

    /**
     * Copies into eventListForSelectedDate every fetched event whose start-to-end range covers the
     * given yyyy-MM-dd day, then shows either the list or the no-event text.
     */
    private void getEventsForSelectedDate(String selectedDate) {
        eventListForSelectedDate.clear();

        for (int i = 0; i < eventListForCalenderArr.size(); i++) {
            Date selectedDateInDate = null, startDateInDate = null, endDateInDate = null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                selectedDateInDate = format.parse(selectedDate);
                startDateInDate = format.parse(eventListForCalenderArr.get(i).geteStartDate());
                endDateInDate = format.parse(eventListForCalenderArr.get(i).geteEndDate());

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Example for the range test below: with start day 1, chosen day 5 and end day 10 the
            // product is -1 times -1, which is 1, so the event is kept. A chosen day 12 gives -1
            // times 1, so it is not. A one-day event on the chosen day gives 0 and is kept.
            Log.e("-----------------", "selectedDateInDate " + selectedDateInDate);
            Log.e("-----------------", "startDateInDate " + startDateInDate);
            Log.e("-----------------", "endDateInDate " + endDateInDate);

            // non-negative product means the selected date lies between start and end date
            if (startDateInDate.compareTo(selectedDateInDate) * selectedDateInDate.compareTo(endDateInDate) >= 0) {

                Log.e("-----------------", "eventListForSelectedDate.add " + eventListForCalenderArr.get(i));
                eventListForSelectedDate.add(eventListForCalenderArr.get(i));
            }
        }

        // An empty result hides the list and shows the no-event text. INVISIBLE keeps the list's
        // space in the layout.
        if (eventListForSelectedDate.size() == 0) {
            tvNoEventAval.setVisibility(View.VISIBLE);
            listOfEventsCalender.setVisibility(View.INVISIBLE);
        } else {
            listOfEventsCalender.setVisibility(View.VISIBLE);
            InviationEventListAdapter adapter = new InviationEventListAdapter(getApplicationContext(),
                    eventListForSelectedDate);
            listOfEventsCalender.setAdapter(adapter);
            tvNoEventAval.setVisibility(View.INVISIBLE);

        }


    }

    /**
     * Fetches the events of currentMonth and currentYear and rebuilds eventListForCalenderArr,
     * then refreshes the day list, the marked days and the list's click handler. fromWhere only
     * goes into the log, to show which caller started the request.
     */
    private void WebserviceGetAllInvitationList(final String fromWhere) {

        RequestQueue queue = Volley.newRequestQueue(DashBoardActivity.this);

        String url = Constants.Event_Listing_Calender_URL;

        final ProgressDialog pDialog = new ProgressDialog(DashBoardActivity.this);
        pDialog.setMessage("Getting events...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response);

                try {
                    JSONObject job = new JSONObject(response);
                    // Cleared once the body parses as JSON, so the previous month's events are
                    // dropped even when the server reports an error.
                    eventListForCalenderArr.clear();

                    if (job.getString("error").equals("false")) {

                        // The count is stored first, and the badge is then set from the stored
                        // value.
                        mEditor.putString(Constants.invitaions_cnt, job.getString("invitations_cnt"));
                        mEditor.commit();

                        if (mPrefereences.getString(Constants.invitaions_cnt, "").equals("0")) {
                            tvNotiCount.setVisibility(View.GONE);
                        } else {
                            Log.e("invitaions_cnt", "invitaions_cnt --> " + mPrefereences.getString(Constants.invitaions_cnt, ""));
                            tvNotiCount.setVisibility(View.VISIBLE);
                            tvNotiCount.setText(mPrefereences.getString(Constants.invitaions_cnt, ""));
                        }

                        JSONArray eventJsonArr = job.getJSONArray("events");


                        for (int i = 0; i < eventJsonArr.length(); i++) {

                            JSONObject singleJsonObj = eventJsonArr.getJSONObject(i);
                            InvitationList invitationList = new InvitationList();
                            // Each field is copied as a string. A missing key throws and ends
                            // parsing of the whole response, keeping only the events read before
                            // it.
                            invitationList.seteTitle(singleJsonObj.getString("e_title"));
                            invitationList.seteDesc(singleJsonObj.getString("e_description"));
                            invitationList.seteStartDate(singleJsonObj.getString("e_start_date"));
                            invitationList.seteEndDate(singleJsonObj.getString("e_end_date"));
                            invitationList.seteStartTime(singleJsonObj.getString("e_start_time"));
                            invitationList.seteEndTime(singleJsonObj.getString("e_end_time"));
                            invitationList.seteLocation(singleJsonObj.getString("e_location"));
                            invitationList.seteCreatedBy(singleJsonObj.getString("event_created_by"));
                            invitationList.seteCreaterUserID(singleJsonObj.getString("e_userId"));
                            invitationList.seteCreaterCID(singleJsonObj.getString("e_c_id"));
                            invitationList.seteStatus(singleJsonObj.getString("ep_status"));
                            invitationList.seteId(singleJsonObj.getString("e_id"));

                            ArrayList<EventParticpants> particpantsesArrList = new ArrayList<>();

                            JSONArray jsonParticpantsArr = singleJsonObj.getJSONArray("particpants");

                            for (int j = 0; j < jsonParticpantsArr.length(); j++) {

                                JSONObject jsonSingleParticpant = jsonParticpantsArr.getJSONObject(j);

                                EventParticpants eventParticpants = new EventParticpants();
                                eventParticpants.setcID(jsonSingleParticpant.getString("c_id"));
                                eventParticpants.setcName(jsonSingleParticpant.getString("contact_name"));
                                eventParticpants.setcPic(jsonSingleParticpant.getString("c_contact_picture"));
                                eventParticpants.setUserID(jsonSingleParticpant.getString("userId"));
                                eventParticpants.setcStatus(jsonSingleParticpant.getString("ep_status"));

                                // A participant whose user id equals the event creator's id is the
                                // owner; everyone else is a member.
                                if (jsonSingleParticpant.getString("userId").equals(singleJsonObj.getString("e_userId"))) {

                                    isUserOwnerOrMem = "owner";
                                    eventParticpants.setUserType("owner");
                                } else {

                                    isUserOwnerOrMem = "member";
                                    eventParticpants.setUserType("member");
                                }

                                String loggedInUserID = mPrefereences.getString(Constants.c_userId, "");

                                // When the logged-in user created the event, their own entry is
                                // left out of the participant list; otherwise every participant is
                                // kept. Example: creator 7 sees participants 8 and 9 but not 7,
                                // while user 8 sees 7, 8 and 9.
                                if (loggedInUserID.equals(singleJsonObj.getString("e_userId"))) {

                                    if (!jsonSingleParticpant.getString("userId").
                                            equals(singleJsonObj.getString("e_userId"))) {
                                        particpantsesArrList.add(eventParticpants);
                                    }
                                } else {
                                    particpantsesArrList.add(eventParticpants);
                                }
                            }
                            invitationList.setParticpantses(particpantsesArrList);

                            eventListForCalenderArr.add(invitationList);
                        }


                    } else {
                        // An error flag from the server shows the no-event text and, if the phone
                        // number is missing, the update popup.
                        tvNoEventAval.setVisibility(View.VISIBLE);
                        if (mPrefereences.getString(Constants.userPhoneNo, "").isEmpty() || mPrefereences.getString(Constants.user_country_code, "").isEmpty()) {
                            phoneNumberNotProvidedPopUp(DashBoardActivity.this, "Update", "Please update your phone number");
                        }
                    }
                    for (int i = 0; i < eventListForCalenderArr.size(); i++) {
                        Log.e("-----------------", "eventListForCalenderArr in Event_Listing_Calender position " + i + " " + eventListForCalenderArr.get(i).geteStartDate());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // After an event is created, the list shows that event's day. In every other case
                // it shows todayDate, which is the last day clicked or today.
                if (intent.getStringExtra("fromWhichAct").equals("CreateEventActivity")) {
                    Log.e("-----------------", "fromWhichAct CreateEventActivity");
                    getEventsForSelectedDate(date_format.format(CreateEventActivity.strDate));
                } else {
                    Log.e("-----------------", "fromWhichAct todayDate " + todayDate.trim());
                    getEventsForSelectedDate(todayDate.trim());
                }

                // With an empty string, every event day except today is marked.
                markAllDateWhoHadEvent("");

                // The adapter is set again on the refilled static list.
                InviationEventListAdapter adapter = new InviationEventListAdapter(getApplicationContext(),
                        eventListForSelectedDate);
                listOfEventsCalender.setAdapter(adapter);

                // The phone check runs on every response, so the popup can come from here as well
                // as from the error branch and onResume.
                if (mPrefereences.getString(Constants.userPhoneNo, "").isEmpty() || mPrefereences.getString(Constants.user_country_code, "").isEmpty()) {
                    phoneNumberNotProvidedPopUp(DashBoardActivity.this, "Update", "Please update your phone number");
                }

                // Opens the detail screen for the tapped row. The position indexes
                // eventListForSelectedDate, the list the adapter was built on, and the chosen day
                // goes along as a Serializable Date.
                listOfEventsCalender.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        Intent intent = new Intent(DashBoardActivity.this, EventDetailActivity.class);
                        intent.putExtra("fromWhichActivity", "EventCalenderActivity");
                        intent.putExtra("selectedDateFromCal", selectedDateFromCal);
                        mEditor.commit();
                        intent.putExtra("position", String.valueOf(position));
                        startActivity(intent);
                    }
                });


                // Runs even after a parse failure, because the JSON exception is caught above.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                Log.e(TAG, "onErrorResponse-" + error);

                pDialog.dismiss();
                Toast.makeText(DashBoardActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // The server receives the user id, the month abbreviation from the MMM pattern,
                // the year and the stored time zone id.
                params.put(Constants.e_userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.month, currentMonth);
                params.put(Constants.year, currentYear);
                params.put(Constants.timeZone, mPrefereences.getString(Constants.timeZone, ""));

                Log.e(TAG, "URL: " + Constants.Event_Listing_Calender_URL + " ---> " + fromWhere + " parms: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }


    /**
     * Asks the user to add a phone number. Ok records isPhoneNumberSet as no and opens
     * ProfileActivity, passing SignupThreeActivity along when this screen came from signup.
     */
    public void phoneNumberNotProvidedPopUp(final DashBoardActivity context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        mEditor.putString(Constants.isPhoneNumberSet, "no");
                        mEditor.commit();
                        sDialog.dismissWithAnimation();
                        Intent profile = new Intent(DashBoardActivity.this, ProfileActivity.class);
                        if (intent.getStringExtra("fromWhichAct").equals("SignupThreeActivity"))
                            profile.putExtra("fromWhichAct", "SignupThreeActivity");
                        startActivity(profile);
                    }
                }).show();

    }

    /**
     * Wraps the base context with Calligraphy so that its font settings apply to this screen's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shows the events of the tapped day, then marks the other event days, skipping the tapped day
     * and today.
     */
    @Override
    public void onDayClick(Calendar daySelectedCalendar) {

        todayDate = date_format.format(daySelectedCalendar.getTime());
        selectedDateFromCal = daySelectedCalendar.getTime();
        getEventsForSelectedDate(todayDate.trim());

        markAllDateWhoHadEvent(todayDate);
    }

    /**
     * Long presses on a day do nothing.
     */
    @Override
    public void onDayLongClick(Calendar daySelectedCalendar) {

    }

    /**
     * Next-month arrow: takes the month and year from the Calendar passed in and fetches that
     * month's events, or shows the network dialog when offline.
     */
    @Override
    public void onRightButtonClick(Calendar daySelectedCalendar) {

        IsCalenderNeedToRefresh = true;

        date_format.format(daySelectedCalendar.getTime());

        currentMonth = (String) android.text.format.DateFormat.format("MMM", daySelectedCalendar);
        currentYear = (String) android.text.format.DateFormat.format("yyyyy", daySelectedCalendar);

        Log.e("-----------------", "daySelectedCalendar " + daySelectedCalendar);
        Log.e("-----------------", "currentMonth " + currentMonth);
        Log.e("-----------------", "currentYear " + currentYear);

        if (mConnectionDetector.isConnectingToInternet()) {

            WebserviceGetAllInvitationList("onRightButtonClick");
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Previous-month arrow, handled the same way as the next-month arrow.
     */
    @Override
    public void onLeftButtonClick(Calendar daySelectedCalendar) {
        IsCalenderNeedToRefresh = true;

        currentMonth = (String) android.text.format.DateFormat.format("MMM", daySelectedCalendar);
        currentYear = (String) android.text.format.DateFormat.format("yyyyy", daySelectedCalendar);
        if (mConnectionDetector.isConnectingToInternet()) {

            WebserviceGetAllInvitationList("onLeftButtonClick");
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Returns each day from the first date to the second, both included, one day at a time. Day 1
     * to day 3 gives three dates; an end before the start gives an empty list.
     */
    private static List<Date> getDates(String dateString1, String dateString2) {
        ArrayList<Date> dates = new ArrayList<Date>();
        java.text.DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df1.parse(dateString1);
            date2 = df1.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // The loop goes on while cal1 is not after cal2, so the end day itself is added.
        while (cal1.equals(cal2) || !cal1.after(cal2)) {
            dates.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }


    /**
     * Marks on the calendar each day covered by a fetched event, except today and, when given,
     * selectedDate. An empty selectedDate skips only today. Multi-day events are expanded with
     * getDates, and a one-day event marks just its start date.
     */
    public void markAllDateWhoHadEvent(String selectedDate) {

        Log.e("-----------------", "markAllDateWhoHadEvent selectedDate " + selectedDate);
        for (int i = 0; i < eventListForCalenderArr.size(); i++) {

            // Events whose start and end strings differ span several days.
            if (!eventListForCalenderArr.get(i).geteStartDate().equals(eventListForCalenderArr.get(i).geteEndDate())) {

                SimpleDateFormat date_format1 = new SimpleDateFormat("yyyy-MM-dd");

                List<Date> dates = getDates(eventListForCalenderArr.get(i).geteStartDate(), eventListForCalenderArr.get(i).geteEndDate());

                for (Date date : dates) {
                    // Formatting and parsing again turns each day into midnight of that day before
                    // it goes into the Calendar.
                    String date1 = date_format1.format(date);

                    Date dateNew = null;
                    try {
                        dateNew = date_format1.parse(date1);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateNew);

                    if (selectedDate.isEmpty()) {

                        // Example: with today as day 4 and an event from day 3 to day 5, days 3
                        // and 5 are marked and day 4 is not.
                        if (!date_format1.format(dateNew).equals(todayDateForCalendar)) {
                            robotoCalendarView.markDayAsSelected(calendar);
                        }
                    } else {
                        // With a chosen day, that day is skipped as well, so after a click on day
                        // 5 in the example this pass marks only day 3.
                        if (!date_format1.format(dateNew).equals(selectedDate)) {

                            if (!date_format1.format(dateNew).equals(todayDateForCalendar)) {
                                robotoCalendarView.markDayAsSelected(calendar);
                            }

                        }
                    }
                }

            } else {

                // A one-day event uses its start date alone, with the same two skip rules.
                String date1 = eventListForCalenderArr.get(i).geteStartDate();

                SimpleDateFormat date_format1 = new SimpleDateFormat("yyyy-MM-dd");

                Date dateNew = null;
                try {
                    dateNew = date_format1.parse(date1);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }


                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateNew);
                Log.e("-----------------", "markAllDateWhoHadEvent " + date1);
                if (selectedDate.isEmpty()) {

                    Log.e("-----------------", "markAllDateWhoHadEvent selectedDate.isEmpty()");
                    if (!date_format1.format(dateNew).equals(todayDateForCalendar)) {
                        robotoCalendarView.markDayAsSelected(calendar);
                    }
                } else {
                    if (!date_format1.format(dateNew).equals(selectedDate)) {

                        Log.e("-----------------", "markAllDateWhoHadEvent selectedDate.isNotEmpty");
                        if (!date_format1.format(dateNew).equals(todayDateForCalendar)) {
                            robotoCalendarView.markDayAsSelected(calendar);
                        }

                    }

                }
            }
        }
    }


    /**
     * Warning dialog shown in place of a network step when offline. It can be closed with back or
     * with its confirm button.
     */
    public void showNoNetworkDialog() {

        SweetAlertDialog errorDialog = new SweetAlertDialog(DashBoardActivity.this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        errorDialog.setTitleText("Network Error");
        errorDialog.setContentText("Please Check your internet connection and try again");
        errorDialog.setCancelable(true);
        errorDialog.show();
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }


    /**
     * Reads every phone-book contact that has a phone number into jsonArrayContacts and uploads
     * it. It runs only when a device id is stored and the user chose YES to syncing. Without a
     * device id it asks for one and stops; without the YES choice it does nothing.
     */
    @SuppressLint("LongLogTag")
    private void SyncContactList() {
        if (!mPrefereences.getString("IMEI", "").equals("")) {

            Log.e("ALLOW_TO_SYNC_CONTACTS","ALLOW_TO_SYNC_CONTACTS "+mPrefereences.getString(Constants.ALLOW_TO_SYNC_CONTACTS,""));

            if(mPrefereences.getString(Constants.ALLOW_TO_SYNC_CONTACTS,"").equals("YES")) {
                // The dialog stays up through the upload and the contact pull that follows,
                // because those later steps are the ones that dismiss it.
                BackgroundDialog = new ProgressDialog(this);
                BackgroundDialog.setMessage("Syncing Contacts...");
                BackgroundDialog.setCancelable(false);
                BackgroundDialog.show();

                ContentResolver cr = getContentResolver();
                Log.e("ContactsContract.Contacts.CONTENT_URI","ContactsContract.Contacts.CONTENT_URI "+ ContactsContract.Contacts.CONTENT_URI);
                // Queries all contacts with every column; each contact's phone numbers come from a
                // second query keyed by the contact id.
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, null);

                jsonArrayContacts = new JSONArray();

                // An empty phone book still goes on to the upload, with an empty array.
                if (cur.getCount() > 0) {

                    outer = new JSONObject();
                    Jid = new JSONObject();
                    while (cur.moveToNext()) {

                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // Contacts without a phone number are skipped, since each upload entry
                        // pairs a name with a number.
                        if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Adds one entry per phone number, so a contact with two numbers gives
                            // two entries with the same name. Each entry has the keys Name and
                            // Phone no.
                            while (pCur.moveToNext()) {


                                phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                try {

                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("Name", name);
                                    jsonObject.put("Phone no.", phoneNo);

                                    jsonArrayContacts.put(jsonObject);

                                } catch (JSONException e) {
                                }

                            }
                            pCur.close();
                        }
                    }
                }
                cur.close();
                if (mConnectionDetector.isConnectingToInternet()) {
                    // The device id is checked again before uploading; without one, LoadIMEI runs
                    // instead of the upload.
                    if (!mPrefereences.getString("IMEI", "").equals("")) {
                        WebServiceSyncContacts();
                    } else LoadIMEI();
                } else {
                    // When offline, the dialog is closed here and nothing is uploaded.
                    BackgroundDialog.dismiss();
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        }else{
            LoadIMEI();
        }
    }

    /**
     * Posts the collected contacts as one JSON string, together with the user id, time zone, a
     * synced flag of 1 and the device id. On success it pulls the server's contact list into the
     * local database.
     */
    private void WebServiceSyncContacts() {
        RequestQueue queue = Volley.newRequestQueue(DashBoardActivity.this);

        String url = Constants.SYNC_CONTACTS;

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response);
                // The progress dialog stays open into WebserviceShowListBackground, which
                // dismisses it.
                if (mConnectionDetector.isConnectingToInternet()) {
                    WebserviceShowListBackground();
                } else {
                    BackgroundDialog.dismiss();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed upload ends the chain, so the background contact pull does not run.
                queue.stop();
                Log.e(TAG, "Service--i/p-" + error);
                BackgroundDialog.dismiss();
                Toast.makeText(DashBoardActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(Constants.c_userId, mPrefereences.getString(Constants.c_userId, ""));
                // toString serializes the whole array, so all contacts travel in a single form
                // field.
                params.put("contact", jsonArrayContacts.toString());
                params.put(Constants.timeZone, mPrefereences.getString(Constants.timeZone, ""));

                params.put("user_contact_synched", "1");
                params.put(Constants.ui_imei_no, mPrefereences.getString("IMEI", ""));


                Log.e(TAG, "URL: " + Constants.SYNC_CONTACTS + " parms: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Same request as WebserviceShowList, but without its dialog and the group/event chain. Every
     * returned user is written into the local database. Either answer dismisses BackgroundDialog.
     */
    private void WebserviceShowListBackground() {

        RequestQueue queue = Volley.newRequestQueue(DashBoardActivity.this);

        String url = Constants.SHOW_USER_LIST_URL;

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response);

                // AllContacts is rebuilt from this response, as in WebserviceShowList.
                Constants.AllContacts.clear();

                try {

                    JSONObject job = new JSONObject(response);
                    // Only a false error flag touches the database; otherwise contacts are marked
                    // unavailable and stored rows are left as they were.
                    if (job.getString("error").equals("false")) {

                        JSONArray users = job.getJSONArray("users");

                        for (int i = 0; i < users.length(); i++) {

                            GetContactList getContactList = new GetContactList();

                            JSONObject obj = users.getJSONObject(i);

                            getContactList.fullname = obj.getString("c_full_name");
                            getContactList.phone_no = obj.getString("c_phone_no");
                            getContactList.c_id = obj.getString("c_id");
                            getContactList.setEmail(obj.getString("c_email_id"));
                            getContactList.setStatus(obj.getString("status"));
                            getContactList.setProfile(obj.getString("c_contact_picture"));
                            // Unlike WebserviceShowList, this also keeps the country code and its
                            // text.
                            getContactList.setCntryCode(obj.getString("c_country_code"));
                            String countryCodeText="";

                            // A missing c_country_code_text key throws, and the catch stores an
                            // empty string, so contacts without that field are still saved.
                            try {
                                if(obj.getString("c_country_code_text")==null){
                                    countryCodeText="";
                                }else {
                                    countryCodeText=obj.getString("c_country_code_text");
                                }
                            } catch (JSONException e) {
                                countryCodeText="";
                                e.printStackTrace();
                            }

                            getContactList.setCntryCodeText(countryCodeText);



                            Constants.AllContacts.add(getContactList);
                            // If the cursor has any row for this c_id, the contact is already
                            // stored and is updated; otherwise it is inserted.
                            Cursor IsPresent = databaseHandler.getContactDetail(obj.getString("c_id"));

                            // json_name differs from the name kept in AllContacts only when it
                            // holds apostrophes: a name with one apostrophe reaches the update or
                            // insert call with two.
                            String json_name = "";

                            // single quotes are doubled before the name is stored
                            if (obj.getString("c_full_name").contains("'")) {
                                json_name = obj.getString("c_full_name").replace("'", "''");
                                Log.e("name", "name from Service while insert " + obj.getString("c_full_name"));
                            } else {
                                json_name = obj.getString("c_full_name");
                            }

                            if (IsPresent.getCount() > 0) {
                                Log.e("updated contact", "updated contact " + " cid " + obj.getString("c_id") + " phone " + obj.getString("c_phone_no") + " name " + obj.getString("c_full_name"));

                                databaseHandler.UpdateContacts(obj.getString("c_id"),obj.getString("c_country_code"), countryCodeText, obj.getString("c_phone_no"), obj.getString("c_email_id"), obj.getString("status"), obj.getString("c_contact_picture"), json_name);

                            } else {

                                databaseHandler.insertContacts(obj.getString("c_id"),obj.getString("c_country_code"), countryCodeText, obj.getString("c_phone_no"), obj.getString("c_email_id"), obj.getString("status"), obj.getString("c_contact_picture"), json_name);

                            }
                            try {
                                // Closed after each contact, so cursors do not pile up across the
                                // loop.
                                IsPresent.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        Constants.IsContactsAvailable = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached whether or not parsing succeeded, so the sync dialog closes on any
                // response.
                try {
                    BackgroundDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            // On failure the dialog closes and a toast shows, and the local database is left
            // unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                Log.e(TAG, "onErrorResponse-" + error);
                BackgroundDialog.dismiss();
                Toast.makeText(DashBoardActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();

            }


        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));


                Log.e(TAG, "URL: " + Constants.SHOW_USER_LIST_URL + " parms: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }


    /**
     * Dialog with Sync and Cancel buttons that records the same choices as the first-run prompt.
     * It is an inner class and writes through the activity's mEditor.
     */
    @SuppressLint("ValidFragment")
    public class SyncContactDialog extends DialogFragment {
        SessionManager mSessionManager;
        /**
         * A single space means no message was given, so the layout's own text stays.
         */
        String message = " ";

        public SyncContactDialog() {
        }

        public SyncContactDialog(String messageStr) {
            message = messageStr;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View convertview = getActivity().getLayoutInflater().inflate(R.layout.dialog_sync_contact, null);
            mSessionManager = new SessionManager(getActivity());
            TextView textmessage = convertview.findViewById(R.id.textView_dialog);
            if (!message.equalsIgnoreCase(" ")) {
                textmessage.setText(message);
            }
            Button button_ok = convertview.findViewById(R.id.button_Sync);
            Button button_Cancel = convertview.findViewById(R.id.button_cancel);
            builder.setView(convertview);
            button_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismiss();
                    // Sync stores YES and starts the device-id upload, which leads on to the
                    // contact sync.
                    mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"YES");
                    mEditor.commit();
                    InsertIMEIWebservice();
                }


            });
            button_Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cancel stores both refusals, like NO on the first-run prompt.
                    mEditor.putString(Constants.new_device, "NO");
                    mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS, "NO");
                    mEditor.commit();
                    dismiss();

                }


            });
            return builder.create();

        }
    }


    /**
     * Sends the user id and the stored device id. On success it clears the first-run flag and
     * starts the contact sync, asking for READ_CONTACTS first when needed on API 23 and up.
     */
    private void InsertIMEIWebservice() {

        RequestQueue queue = Volley.newRequestQueue(DashBoardActivity.this);

        String url = Constants.INSERT_IMEI;

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response);
                // new_device becomes NO only after the server answers, so after a failed upload
                // the sync prompt shows again on the next launch.
                mEditor.putString(Constants.new_device,"NO");
                mEditor.commit();
                // If the device is offline at this point, the contact sync is not started.
                if (mConnectionDetector.isConnectingToInternet()) {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (isGETACCOUNTSAllowed()) {
                            SyncContactList();
                        } else {
                            requestGET_ACCOUNTSPermission();
                        }
                    }else{
                        SyncContactList();
                    }}
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged; this request showed no dialog, so there is nothing to
                // close.
                queue.stop();

                Log.e(TAG, "Service--i/p-" + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put("ui_imei_no", mPrefereences.getString("IMEI", ""));

                Log.e(TAG, "URL: " + Constants.INSERT_IMEI + " parms: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Set when the drawer's contacts item had to ask for READ_CONTACTS. The permission result
     * reads it to decide whether to go on to the contacts screen or the sync prompt.
     */
    boolean IsContactListCalled = false;
}
