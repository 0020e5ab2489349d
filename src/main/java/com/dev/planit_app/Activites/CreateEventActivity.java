/*
 * Shows a form for a new event and posts it to the server. The form opens in one of two modes, set
 * by the "fromWhich" intent extra. "TimeSlots" fills the date, times, title, description and
 * pre-checked contacts from a slot chosen in CheckAvailabilityActivity and locks the date and time
 * fields. Any other value starts from the day in the "selectedDate" extra with the current time
 * and lets the user pick dates and times. Contact and group choices live in parallel name, ID and
 * boolean arrays that Initiallizeallviews fills and multi-choice dialogs toggle. Tapping the
 * create button joins the checked IDs, runs validate, checks connectivity and calls
 * WebserviceCreateEvent, whose reply opens a result dialog.
 */
package com.dev.planit_app.Activites;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.dev.planit_app.Model.CheckAvailability;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.Slots;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view, so onClick dispatches on the view ID instead
 * of each view having its own listener.
 */
public class CreateEventActivity extends AppCompatActivity implements View.OnClickListener {

    String TAG = "CreateEventActivity : ---> ";
    LinearLayout ivLinLayClose;
    Button bt_createevent;

    TextView tvCEStartDate, tvCEStartTime, tvCEEndDate, tvCEEndTime, tvGroups, tvSElectCount;
    EditText edtCEDesc, edtCETitle, edtLocation;

    /**
     * AM or PM suffix last written by either time picker listener; both pickers share it and read
     * it right after setting it.
     */
    String format;
    /**
     * Start and end day of the event, each parsed back from MM/dd/yyyy so the time of day is
     * midnight. Being static, they are shared across instances, and they are what CheckDates
     * compares.
     */
    public static Date strDate, endDate;
    /**
     * sdfDate is the MM/dd/yyyy format used for the date labels and for strDate and endDate.
     * format1 uses the same pattern and is assigned in Initiallizeallviews before it is used.
     */
    SimpleDateFormat sdfDate, format1;
    /**
     * Group names, matched by index to gIDsArr and isGroupChecked, so position i in all three
     * refers to the same group.
     */
    String[] groupNameArr;
    /**
     * Contact names, matched by index to cIDsArr and isUserChecked; which contacts fill them
     * depends on the launch mode.
     */
    String[] contactNameArr;
    String[] gIDsArr;
    String[] cIDsArr;

    boolean bothDatesAreEqual = true;
    boolean[] contactFlagSelected;

    ConnectionDetector mConnectionDetector;
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;
    TextView tvDate, tvDay, tvMnthNYear;
    /**
     * Checked state per contact. Contact_Popup hands this array to the dialog, and the create
     * button reads it to build selectedUserIDs.
     */
    boolean[] isUserChecked;
    boolean[] isGroupChecked;
    String[] Group = {"Group 1", "Group 2", "Group 3", "Group 4", "Group 5"};
    /**
     * Comma-joined ID lists, rebuilt on each create tap and sent as form fields. timeZoneString is
     * the device zone ID, for example Europe/Paris, and is sent with the request.
     */
    String selectedUserIDs = "", selectedGroupIDs = "", timeZoneString;

    /**
     * Positions into CheckAvailabilityActivity.bestTimeSlotArr and into that entry's slot list,
     * read from intent extras with 0 as the default.
     */
    int index = 0, indexOfRow = 0;

    List<String> ItemsIntoList;
    /**
     * Slot list of the chosen best-time entry; in TimeSlots mode it is replaced by that entry's
     * own list.
     */
    ArrayList<Slots> arrayListSolts = new ArrayList<>();

    /*available contacts*/
    ArrayList<GetContactList> contactLists = new ArrayList<>();
    /**
     * Launch mode read from the "fromWhich" extra. "TimeSlots" fixes the date and time to the
     * chosen slot and also decides where the success dialog leads.
     */
    String fromWhichAct = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createevent);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views and arrays are set up before the listeners are attached, because onClick reads the
        // arrays and fromWhichAct filled here.
        Initiallizeallviews();
        setOnClickListener();

    }

    /**
     * Counts the checked contacts and shows the count on the contacts label; two checked gives "2
     * contacts available", and none falls back to "Contacts".
     */
    private void showCountOfSelectedUser() {
        int count = 0;
        for (int i = 0; i < isUserChecked.length; i++) {
            if (isUserChecked[i]) {
                count++;
            }
        }
        if (count == 0) {
            tvSElectCount.setText("Contacts");
        } else {
            tvSElectCount.setText(count + " contacts available");
        }
    }

    /**
     * Posts the form fields to CREATE_EVENT_URL as a URL-encoded form through a fresh request
     * queue. A blocking progress dialog stays up until the server replies or the request fails.
     */
    private void WebserviceCreateEvent() {

        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);

        String url = Constants.CREATE_EVENT_URL;

        // Non-cancelable, so the user cannot start a second submission while this one is in
        // flight; both callbacks dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Creating event....");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue serves only this request, so it is stopped once the response
                        // arrives.
                        queue.stop();
                        Log.e(TAG, "Service--o/p-" + response);
                        JSONObject job;
                        try {
                            job = new JSONObject(response);

                            // The server sends the error flag as a string. Only the exact text
                            // "false" counts as success, and the message field is shown in either
                            // case.
                            if (job.getString("error").equals("false")) {
                                normalDialog(CreateEventActivity.this, "Event Created", job.getString("message"));
                            } else {
                                AndroidUtils.showErrorDialog(job.getString("message"), CreateEventActivity.this);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks the error or message key,
                            // ends here and is reported as a network error.
                            e.printStackTrace();
                            Toast.makeText(CreateEventActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                        }

                        // Dismissed after the try block, so the dialog closes whether parsing
                        // succeeded or not.
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(CreateEventActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Uses the stored user ID, or an empty string if none was saved.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.e_title, edtCETitle.getText().toString());
                params.put(Constants.e_description, edtCEDesc.getText().toString());
                params.put(Constants.e_start_date, tvCEStartDate.getText().toString());
                params.put(Constants.e_end_date, tvCEEndDate.getText().toString());
                params.put(Constants.e_start_time, tvCEStartTime.getText().toString());
                params.put(Constants.e_end_time, tvCEEndTime.getText().toString());
                params.put(Constants.e_location, edtLocation.getText().toString());
                params.put(Constants.e_groups, selectedGroupIDs);
                params.put(Constants.e_contacts, selectedUserIDs);
                params.put(Constants.timeZone, timeZoneString);

                Log.e(TAG, "URL: " + Constants.CREATE_EVENT_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }


        };
        // 30 second timeout per attempt, with Volley's default retry count and backoff multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);

    }

    /**
     * Binds the views and builds the contact and group arrays for the launch mode. It then stores
     * the time zone and fills the date, time and text fields from either the chosen slot or the
     * selected day.
     */
    private void Initiallizeallviews() {

        bt_createevent = findViewById(R.id.bt_createevent);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);

        tvMnthNYear = findViewById(R.id.tvMnthNYear);
        tvDate = findViewById(R.id.tvDate);
        tvDay = findViewById(R.id.tvDay);

        tvCEStartDate = findViewById(R.id.tvCEStartDate);
        tvCEStartTime = findViewById(R.id.tvCEStartTime);
        tvCEEndDate = findViewById(R.id.tvCEEndDate);
        tvCEEndTime = findViewById(R.id.tvCEEndTime);
        tvSElectCount = findViewById(R.id.tvSElectCount);
        tvGroups = findViewById(R.id.tvGroups);

        edtCEDesc = findViewById(R.id.edtCEDesc);
        edtCETitle = findViewById(R.id.edtCETitle);
        edtLocation = findViewById(R.id.edtLocation);

        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();

        mConnectionDetector = new ConnectionDetector(CreateEventActivity.this);
        sdfDate = new SimpleDateFormat("MM/dd/yyyy");
        // The loop copies into contactLists only the shared contacts whose status is exactly
        // "available"; these are the choices offered outside TimeSlots mode.
        int i;
        /*Only available contacts*/
        for (i = 0; i < Constants.AllContacts.size(); i++) {
            GetContactList contact = Constants.AllContacts.get(i);
            String status = contact.getStatus();
            if (status.equals("available")) {
                contactLists.add(Constants.AllContacts.get(i));
            }
        }
        Intent intent = getIntent();
        fromWhichAct = intent.getStringExtra("fromWhich");
        // Sized first for the contacts picked in CheckAvailabilityActivity; the non-TimeSlots
        // branch below reallocates it to the size of the available-contacts list.
        isUserChecked = new boolean[CheckAvailabilityActivity.SelectedContactList.size()];
        // In TimeSlots mode the contacts are the ones already picked on the availability screen,
        // all pre-checked, so creating straight away invites all of them.
        if (fromWhichAct.trim().equals("TimeSlots")) {
            contactNameArr = new String[CheckAvailabilityActivity.SelectedContactList.size()];
            cIDsArr = new String[CheckAvailabilityActivity.SelectedContactList.size()];
            for (int j = 0; j < CheckAvailabilityActivity.SelectedContactList.size(); j++) {
                GetContactList contact = CheckAvailabilityActivity.SelectedContactList.get(j);
                contactNameArr[j] = contact.getFullname();

                isUserChecked[j] = true;
                cIDsArr[j] = contact.getC_id();

            }
        } else {
            // Otherwise every available contact is offered and none starts checked, since a new
            // boolean array is all false.
            contactNameArr = new String[contactLists.size()];
            isUserChecked = new boolean[contactLists.size()];
            cIDsArr = new String[contactLists.size()];
            for (int j = 0; j < contactLists.size(); j++) {
                GetContactList contact = contactLists.get(j);
                contactNameArr[j] = contact.getFullname();
                cIDsArr[j] = contact.getC_id();
            }
        }

        // Groups always come from the shared group list, with none checked at first.
        groupNameArr = new String[Constants.AllGroups.size()];
        isGroupChecked = new boolean[Constants.AllGroups.size()];
        gIDsArr = new String[Constants.AllGroups.size()];

        for (int j = 0; j < Constants.AllGroups.size(); j++) {
            GroupDetailModel groupDetailModel = Constants.AllGroups.get(j);
            groupNameArr[j] = groupDetailModel.getG_name();
            gIDsArr[j] = groupDetailModel.getG_id();
        }

        // The device's default zone ID is kept for the request and also saved to shared
        // preferences under the same key.
        TimeZone tz = TimeZone.getDefault();
        timeZoneString = tz.getID();
        mEditor.putString(Constants.timeZone, timeZoneString);
        mEditor.commit();
        Log.e("Time zone", timeZoneString);

        index = intent.getIntExtra("index", 0);
        indexOfRow = intent.getIntExtra("indexOfRow", 0);
        Log.e(TAG, index + "");

        if (fromWhichAct.trim().equals("TimeSlots")) {
            // An empty best-slot list skips the whole prefill and leaves the date, time and text
            // fields unset.
            if (CheckAvailabilityActivity.bestTimeSlotArr.size() != 0) {
                CheckAvailability checkAvailability = CheckAvailabilityActivity.bestTimeSlotArr.get(index);

                Date date = new Date();
                SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
                format1 = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    // The slot date arrives as yyyy-MM-dd; if it does not parse, date keeps its
                    // initial value of now.
                    date = date_format.parse(CheckAvailabilityActivity.bestTimeSlotArr.get(index).getDate());
                    Log.e("checkAvailab.getDate()", checkAvailability.getDate());
                    Log.e("date from adapter ", intent.getStringExtra("selectedDate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Pieces of the day, used both for the header labels and to rebuild the day
                // through a Calendar below.
                String dateOfMonth = (String) android.text.format.DateFormat.format("dd", date); // 20
                String monthString = (String) android.text.format.DateFormat.format("MMM", date); // Jun
                String monthInInt = (String) android.text.format.DateFormat.format("MM", date);
                String year = (String) android.text.format.DateFormat.format("yyyyy", date);
                String day = (String) android.text.format.DateFormat.format("EEEE", date);

                // The Calendar keeps the current time of day, so the day is formatted to
                // MM/dd/yyyy and parsed back. This leaves strDate and endDate at midnight of the
                // slot's day.
                Calendar newDate = Calendar.getInstance();
                newDate.set(Integer.valueOf(year), Integer.valueOf(monthInInt) - 1, Integer.valueOf(dateOfMonth));
                Date SelectedDate1 = newDate.getTime();
                java.text.DateFormat formatDateofBirthday = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.US);
                String StringDateformat_US = sdfDate.format(SelectedDate1);
                try {
                    strDate = sdfDate.parse(StringDateformat_US);
                    endDate = sdfDate.parse(StringDateformat_US);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The header shows the day of the month, the short month with the year, and the
                // weekday name.
                tvDate.setText(dateOfMonth);
                tvMnthNYear.setText(monthString + ", " + year);
                tvDay.setText(day);

                tvCEStartDate.setText(format1.format(date));
                tvCEEndDate.setText(format1.format(date));
                // The slot's times come from intent extras and are shown as given; validate later
                // parses them with the hh:mm a pattern.
                tvCEStartTime.setText(intent.getStringExtra("startTime"));
                tvCEEndTime.setText(intent.getStringExtra("endTime"));
                edtCETitle.setText(checkAvailability.getTitle());
                edtCEDesc.setText(checkAvailability.getDesc());
                // indexOfRow picks the row within that entry's slots. The row's user array sets
                // how many selection flags are created, and all of them start true.
                arrayListSolts = CheckAvailabilityActivity.bestTimeSlotArr.get(index).getSlotsArrayList();
                Slots slots = arrayListSolts.get(indexOfRow);
                JSONArray jsonUserArr = slots.getUserJsonArr();

                tvSElectCount.setText(CheckAvailabilityActivity.SelectedContactList.size() + " contacts available");
                contactFlagSelected = new boolean[jsonUserArr.length()];
                for (i = 0; i < contactFlagSelected.length; i++) {
                    contactFlagSelected[i] = true;
                }

            }

        } else {
            // Outside TimeSlots mode the day comes from the "selectedDate" extra in yyyy-MM-dd
            // form; a value that fails to parse leaves date null.
            String selectedDate = intent.getStringExtra("selectedDate");
            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
            format1 = new SimpleDateFormat("MM/dd/yyyy");
            Date date = null;
            try {
                date = date_format.parse(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dateOfMonth = (String) android.text.format.DateFormat.format("dd", date); // 20
            String monthString = (String) android.text.format.DateFormat.format("MMM", date); // Jun
            String monthInInt = (String) android.text.format.DateFormat.format("MM", date);
            String year = (String) android.text.format.DateFormat.format("yyyyy", date);
            String day = (String) android.text.format.DateFormat.format("EEEE", date);

            tvDate.setText(dateOfMonth);
            tvMnthNYear.setText(monthString + ", " + year);
            tvDay.setText(day);

            tvCEStartDate.setText(format1.format(date));
            tvCEEndDate.setText(format1.format(date));

            // Formatting the parsed day gives its midnight time, 12:00 AM, as a first value for
            // both times; getCurremtTime then replaces it with the current time.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
            String currentDateTimeString = sdf.format(date);

            tvCEStartTime.setText(currentDateTimeString);
            tvCEEndTime.setText(currentDateTimeString);
            // Both bounds start on the same day, so CheckDates passes until the user picks a start
            // day later than the end day.
            try {
                strDate = sdfDate.parse(format1.format(date));
                endDate = sdfDate.parse(format1.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!fromWhichAct.trim().equals("TimeSlots")) {
                getCurremtTime();
            }
        }

    }

    /**
     * Routes every tappable view to onClick below.
     */
    private void setOnClickListener() {

        ivLinLayClose.setOnClickListener(this);
        bt_createevent.setOnClickListener(this);
        tvCEStartDate.setOnClickListener(this);
        tvCEStartTime.setOnClickListener(this);
        tvCEEndDate.setOnClickListener(this);
        tvCEEndTime.setOnClickListener(this);
        tvGroups.setOnClickListener(this);
        tvSElectCount.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // The date and time fields open their pickers only outside TimeSlots mode, so a slot's
        // date and times cannot be edited here. Groups and contacts can be changed in either mode.
        switch (v.getId()) {

            case R.id.ivLinLayClose:
                finish();
                break;

            case R.id.tvCEStartDate:

                if (!fromWhichAct.trim().equals("TimeSlots"))
                    Datepick1();

                break;

            case R.id.tvCEEndDate:

                if (!fromWhichAct.trim().equals("TimeSlots"))
                    Datepick2();

                break;

            case R.id.tvCEStartTime:
                if (!fromWhichAct.trim().equals("TimeSlots"))
                    Timepicker1();
                break;

            case R.id.tvCEEndTime:
                if (!fromWhichAct.trim().equals("TimeSlots"))
                    Timepicker2();
                break;

            case R.id.tvGroups:
                Group_Popup();
                break;

            case R.id.tvSElectCount:
                Contact_Popup();
                break;

            case R.id.bt_createevent:

                // Both ID lists are rebuilt from scratch on each tap, so a retry after a failed
                // validation uses the current checks.
                selectedUserIDs = "";
                selectedGroupIDs = "";

                // Joins the IDs of the checked contacts in array order with commas; checked
                // positions 0 and 2 with IDs 7 and 9 give "7,9", and no checks give an empty
                // string. Groups below are joined the same way.
                for (int i = 0; i < isUserChecked.length; i++) {
                    if (isUserChecked[i]) {
                        if (selectedUserIDs == "") {
                            selectedUserIDs = cIDsArr[i];
                        } else {
                            selectedUserIDs = selectedUserIDs + "," + cIDsArr[i];
                        }
                    }
                }

                for (int i = 0; i < isGroupChecked.length; i++) {
                    if (isGroupChecked[i]) {
                        if (selectedGroupIDs == "") {
                            selectedGroupIDs = gIDsArr[i];
                        } else {
                            selectedGroupIDs = selectedGroupIDs + "," + gIDsArr[i];
                        }
                    }
                }

                Log.e("Selected User IDs : ", selectedUserIDs);
                Log.e("Selected Group IDs : ", selectedGroupIDs);

                // The request is sent only once validation passes and a connection is detected;
                // otherwise a field error, a toast or the network dialog tells the user why.
                if (validate()) {

                    if (mConnectionDetector.isConnectingToInternet()) {

                        WebserviceCreateEvent();
                    } else {

                        showNoNetworkDialog();

                    }
                }
                break;
        }

    }

    /**
     * Shows the contact names as a multi-choice list bound to isUserChecked; with no names it
     * shows a toast instead.
     */
    private void Contact_Popup() {
        if (contactNameArr.length != 0) {
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
            // The listener writes back the value the entry already holds, so the checked flags
            // follow the dialog's own updates to the array it was given.
            alertdialogbuilder.setMultiChoiceItems(contactNameArr, isUserChecked, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isUserChecked[which]) {
                        isUserChecked[which] = true;
                    } else {
                        isUserChecked[which] = false;
                    }
                }
            });
            alertdialogbuilder.setCancelable(false);
            alertdialogbuilder.setTitle("Select your contacts :");
            alertdialogbuilder.setIcon(R.mipmap.phone);
            // Done refreshes the count label; Cancel only closes the dialog.
            alertdialogbuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showCountOfSelectedUser();

                }
            });
            alertdialogbuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = alertdialogbuilder.create();
            dialog.show();
        } else {
            Toast.makeText(CreateEventActivity.this, "No contact avaliable", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same pattern as Contact_Popup, for groups and bound to isGroupChecked; Done here updates no
     * label.
     */
    private void Group_Popup() {


        if (groupNameArr.length != 0) {

            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
            ItemsIntoList = Arrays.asList(groupNameArr);

            alertdialogbuilder.setMultiChoiceItems(groupNameArr, isGroupChecked, new DialogInterface.OnMultiChoiceClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isGroupChecked[which]) {
                        isGroupChecked[which] = true;
                    } else {
                        isGroupChecked[which] = false;
                    }
                }
            });
            alertdialogbuilder.setCancelable(false);
            alertdialogbuilder.setTitle("Select your groups :");
            alertdialogbuilder.setIcon(R.mipmap.group);
            alertdialogbuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertdialogbuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = alertdialogbuilder.create();
            dialog.show();

        } else {
            Toast.makeText(CreateEventActivity.this, "No group avaliable", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shows a non-cancelable result dialog. OK returns to a fresh dashboard task in TimeSlots mode
     * and otherwise just closes this screen.
     */
    public void normalDialog(Context context, String title, String message) {


        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setCancelable(false);

        sweetAlertDialog.setConfirmText("Ok");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                if(fromWhichAct.trim().equals("TimeSlots")){
                    Intent intent = new Intent(CreateEventActivity.this, DashBoardActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the screens opened on the way here, so back
                    // does not lead to the availability screens; the extra tells the dashboard
                    // where it came from.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("fromWhichAct","CreateEventActivity");
                    startActivity(intent);
                }
                else  finish();
            }
        }).show();

    }

    /**
     * Picks only the end day. The picker opens on today with earlier days disabled, and the choice
     * is stored in endDate at midnight for CheckDates.
     */
    private void Datepick2() {

        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Date SelectedDate2 = newDate.getTime();
                String StringDateformat_US = sdfDate.format(SelectedDate2);
                tvCEEndDate.setText(StringDateformat_US);
                try {
                    endDate = sdfDate.parse(StringDateformat_US);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // setMinDate with the current instant blocks past days in the picker.
        toDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        toDatePickerDialog.show();
    }

    /**
     * Picking a start day also moves the end day to match, so start and end stay equal until the
     * end picker changes the end. This keeps CheckDates true right after a new start is picked.
     */
    private void Datepick1() {

        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Date SelectedDate1 = newDate.getTime();
                String StringDateformat_US = sdfDate.format(SelectedDate1);
                tvCEStartDate.setText(StringDateformat_US);
                tvCEEndDate.setText(StringDateformat_US);
                try {
                    strDate = sdfDate.parse(StringDateformat_US);
                    endDate = sdfDate.parse(StringDateformat_US);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        fromDatePickerDialog.show();
    }


    /**
     * Opens a 12-hour time picker for the end time and writes the choice back as hh:mm a in US
     * form.
     */
    private void Timepicker2() {

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = new Date();
        try {
            // The current text is parsed so the picker opens at the time already shown. On a parse
            // failure it opens at the current time.
            date = sdf.parse(tvCEEndTime.getText().toString());
        } catch (ParseException e1) {

        }
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTime(date);
        // Only the hour and minute seed the picker.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        int second = mcurrentTime.get(Calendar.SECOND);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Turns the 24-hour value into 12-hour form: 0 becomes 12 AM, 12 stays as 12 PM,
                // and 13 to 23 lose 12 and become PM. For example, 21:05 gives 09:05 PM.
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    format = "AM";
                } else if (hourOfDay == 12) {
                    format = "PM";

                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    format = "PM";
                } else {
                    format = "AM";
                }

                String hrsInStr, minInStr;

                // Zero-pads the hour and minute to two digits, so the text matches the hh:mm a
                // pattern used to parse it again.
                if (hourOfDay < 10) {
                    hrsInStr = "0" + String.valueOf(hourOfDay);
                } else {
                    hrsInStr = String.valueOf(hourOfDay);
                }

                if (minute < 10) {
                    minInStr = "0" + String.valueOf(minute);
                } else {
                    minInStr = String.valueOf(minute);
                }

                tvCEEndTime.setText(hrsInStr + ":" + minInStr + " " + format);

            }
        }, hour, minute, false);
        mTimePicker.show();
    }


    /**
     * Same conversion and padding as Timepicker2, but it writes to the start time; for example,
     * 0:07 gives 12:07 AM.
     */
    private void Timepicker1() {

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = new Date();
        try {
            // Opens the picker at the start time currently shown, read back in the "hh:mm a" form
            // the listener writes, or at the current time if it does not parse.
            date = sdf.parse(tvCEStartTime.getText().toString());
        } catch (ParseException e1) {

        }
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTime(date);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        int second = mcurrentTime.get(Calendar.SECOND);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    format = "AM";
                } else if (hourOfDay == 12) {
                    format = "PM";

                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    format = "PM";
                } else {
                    format = "AM";
                }

                String hrsInStr, minInStr;

                if (hourOfDay < 10) {
                    hrsInStr = "0" + String.valueOf(hourOfDay);
                } else {
                    hrsInStr = String.valueOf(hourOfDay);
                }

                if (minute < 10) {
                    minInStr = "0" + String.valueOf(minute);
                } else {
                    minInStr = String.valueOf(minute);
                }

                tvCEStartTime.setText(hrsInStr + ":" + minInStr + " " + format);

            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    /**
     * Checks in order and stops at the first failure: title, description, day order, identical
     * start and end on the same day, then strict time order when both days match. Different days
     * skip the time check, so a later end day passes whatever the times are.
     */
    private boolean validate() {
        boolean isValid = false;
        if (edtCETitle.getText().toString().trim().length() == 0) {
            edtCETitle.setError(String.valueOf(getText(R.string.title_req)));
            edtCETitle.requestFocus();
        } else if (edtCEDesc.getText().toString().trim().length() == 0) {
            edtCEDesc.setError(String.valueOf(getText(R.string.desc_req)));
            edtCEDesc.requestFocus();
        } else if (!CheckDates()) {
            Toast.makeText(CreateEventActivity.this, String.valueOf(getText(R.string.end_date_validation)), Toast.LENGTH_SHORT).show();
        } else if (tvCEEndTime.getText().toString().equals(tvCEStartTime.getText().toString()) && tvCEStartDate.getText().toString().equals(tvCEEndDate.getText().toString())) {
            Toast.makeText(CreateEventActivity.this, String.valueOf(getText(R.string.end_time_validation)), Toast.LENGTH_SHORT).show();
        } else if (tvCEStartDate.getText().toString().equals(tvCEEndDate.getText().toString())) {
            // The date and time texts are joined and parsed together, so both halves must match
            // MM/dd/yyyy hh:mm a.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            Date startTime = null;
            Date endTime = null;
            try {
                startTime = sdf.parse(tvCEStartDate.getText().toString() + " " + tvCEStartTime.getText().toString());
                endTime = sdf.parse(tvCEEndDate.getText().toString() + " " + tvCEEndTime.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The end must be strictly after the start. For example 06/03/2024 10:00 AM to
            // 06/03/2024 10:00 AM fails, and 10:00 AM to 10:01 AM passes. A time that does not
            // parse leaves endTime null and fails too.
            if (endTime == null || endTime.getTime() <= startTime.getTime()) {
                Toast.makeText(CreateEventActivity.this, String.valueOf(getText(R.string.end_time_validation)), Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns true when strDate is on or before endDate. Both are day values at midnight, so only
     * the days are compared.
     */
    public boolean CheckDates() {
        boolean b = false;
        if (strDate.before(endDate)) {
            b = true;//If start date is before end date
        } else if (strDate.equals(endDate)) {
            b = true;//if two dates are equal
        } else if (endDate.before(strDate)) {
            b = false;//if end date is before start date
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Warning dialog for a missing connection; it closes from its confirm button or, being
     * cancelable, from back.
     */
    public void showNoNetworkDialog() {

        SweetAlertDialog errorDialog = new SweetAlertDialog(CreateEventActivity.this, SweetAlertDialog.WARNING_TYPE);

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
     * Writes the current time as hh:mm a in US form into both time fields, so a new event starts
     * and ends now. While the days match, validate rejects the form until one of the times is
     * changed.
     */
    private void getCurremtTime() {

        long date = System.currentTimeMillis();

        // A local format with the same name as the field; within this method sdfDate means the
        // time pattern.
        SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a", Locale.US);
        String timeString = sdfDate.format(date);

        tvCEStartTime.setText(timeString);
        tvCEEndTime.setText(timeString);

    }

}
