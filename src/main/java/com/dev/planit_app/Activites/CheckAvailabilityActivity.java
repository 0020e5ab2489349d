/*
 * Collects an event's title, description, date range, daily time window, meeting length and
 * invitees, then asks the server for the best time slots to meet. On creation it loads the shared
 * contact list from the local database if it is empty. It then builds parallel name, id and tick
 * arrays for the available contacts and for all groups, and the pick dialogs edit those arrays in
 * place. Date and time pickers write formatted text into the text views, and that text is read
 * back later both by validate() and as request parameters. Pressing the check button joins the
 * ticked ids, validates, checks connectivity and posts the form; the parsed slots fill the static
 * bestTimeSlotArr before SelectTimeSlotsActivity starts.
 */
package com.dev.planit_app.Activites;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dev.planit_app.DBClass.DatabaseHandler;
import com.dev.planit_app.Model.CheckAvailability;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.Slots;
import com.dev.planit_app.R;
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
 * The activity acts as its own click listener for every tappable view, so all taps are routed
 * through the one switch in onClick.
 */
public class CheckAvailabilityActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    ImageView iv_close;
    Button bt_check;
    TextView tvFromDate, tvToDate, tvStartTime, tvEndTime, tvSelectDuration;
    TextView tv_group, tv_con;
    CheckBox cb_available;
    String TAG = "CheckAvailabilityActivity : ";

    EditText edtTitle, edtDesc;
    String format, timeZoneString, myavailability;
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;
    ConnectionDetector mConnectionDetector;
    /**
     * Labels for the duration choices, such as "1.5 Hour". They are rebuilt by
     * calculateHoursDifference and stay in step, index by index, with inMin.
     */
    private String[] hour = new String[0];
    private String[] inMin = new String[0];
    /**
     * Meeting length in minutes as sent to the server. It stays "30" until a choice is made in
     * durationPopup, and it goes back to "30" when a new time span is too short to hold it.
     */
    String durationInMin = "30";
    LinearLayout ivLinLayClose;
    /**
     * Index of the duration that the single-choice list shows as checked. It changes only when OK
     * is pressed in durationPopup, and it is reset to 0 with the default duration.
     */
    int selectedPosition = 0;

    String[] groupNameArr;
    String[] contactNameArr;
    String[] gIDsArr;
    String[] cIDsArr;
    /**
     * Both tick arrays are indexed like their name and id arrays. The pick dialogs are handed them
     * directly, so the ticks persist between openings of a dialog.
     */
    boolean[] isGroupChecked;
    boolean[] isUserChecked;
    List<String> ItemsIntoList;
    SimpleDateFormat sdfDate;
    Date strDate, endDate;
    /**
     * Cleared and refilled on each successful reply, just before SelectTimeSlotsActivity is
     * started. Being static, it outlives this activity instance.
     */
    public static ArrayList<CheckAvailability> bestTimeSlotArr = new ArrayList<>();
    /**
     * Comma-joined ids of the ticked contacts and groups, such as "7,9". They are rebuilt from the
     * tick arrays on every press of the check button.
     */
    public static String selectedUserIDs = "", selectedGroupIDs = "";
    DatabaseHandler databaseHandler;
    ArrayList<GetContactList> contactLists = new ArrayList<>();
    ArrayList<Boolean> isChecked = new ArrayList<>();
    /**
     * Gains and loses contacts as they are ticked and unticked in Contact_Popup. Being static, it
     * keeps its entries after this screen closes.
     */
    public static ArrayList<GetContactList> SelectedContactList = new ArrayList<>();

    /**
     * Setup order matters: the views must be found before listeners are attached, and the contact
     * cache must be filled before it is filtered below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_availability);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Initiallizeallviews also fills the date and time views and sets strDate and endDate, so
        // validate() has values to compare even if no picker is opened.
        Initiallizeallviews();
        SetOnClickListener();
        Timezone();
        CheckDataIsAvailable();

        // Only contacts whose status is exactly "available" can be picked. Position i in
        // contactLists, contactNameArr, cIDsArr and isUserChecked always refers to the same
        // contact.
        for (int i = 0; i < Constants.AllContacts.size(); i++) {
            GetContactList contact = Constants.AllContacts.get(i);
            if (contact.getStatus().equals("available")) {
                contactLists.add(Constants.AllContacts.get(i));
            }
        }
        // The arrays are sized after filtering, so when no contact is available they are empty and
        // Contact_Popup shows a toast instead of a dialog.
        contactNameArr = new String[contactLists.size()];
        isUserChecked = new boolean[contactLists.size()];
        cIDsArr = new String[contactLists.size()];

        for (int i = 0; i < contactLists.size(); i++) {
            GetContactList contact = contactLists.get(i);
            contactNameArr[i] = contact.getFullname();
            cIDsArr[i] = contact.getC_id();

        }
        // Every group is offered, with no status filter, using the same parallel layout as the
        // contacts.
        groupNameArr = new String[Constants.AllGroups.size()];
        isGroupChecked = new boolean[Constants.AllGroups.size()];
        gIDsArr = new String[Constants.AllGroups.size()];

        for (int i = 0; i < Constants.AllGroups.size(); i++) {
            GroupDetailModel groupDetailModel = Constants.AllGroups.get(i);
            groupNameArr[i] = groupDetailModel.getG_name();
            gIDsArr[i] = groupDetailModel.getG_id();
        }

    }

    /**
     * Reads the database only when the shared Constants.AllContacts list is empty, so a list
     * already filled elsewhere is used as it is. Groups are not loaded here.
     */
    private void CheckDataIsAvailable() {
        databaseHandler = new DatabaseHandler(this);
        if (Constants.AllContacts.size() == 0) {
            ArrayList<GetContactList> contactLists = new ArrayList<>();
            Log.e("All DB data", "All DB data-------------------------------");
            Cursor cursor = databaseHandler.getAllContacts();
            String name = null, phno;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        name = cursor.getString(cursor.getColumnIndex("COL_C_FULLNAME"));
                        phno = cursor.getString(cursor.getColumnIndex("COL_C_PHONE_NO"));
                        Log.e("DB data---> ", "DB data---> name " + name + " phno " + phno + "c_id " + cursor.getString(cursor.getColumnIndex("COL_C_ID")));
                        GetContactList getContactList = new GetContactList();
                        // Stored names keep doubled apostrophes, so a name held as O''Neil is
                        // shown as O'Neil.
                        if (name.contains("''")) {
                            name = name.replace("''", "'");
                        }
                        getContactList.setFullname(name);
                        getContactList.setCntryCode(cursor.getString(cursor.getColumnIndex("COL_C_COUNTRYCODE")));
                        getContactList.setPhone_no(cursor.getString(cursor.getColumnIndex("COL_C_PHONE_NO")));
                        getContactList.setEmail(cursor.getString(cursor.getColumnIndex("COL_C_EMAIL")));
                        getContactList.setC_id(cursor.getString(cursor.getColumnIndex("COL_C_ID")));
                        getContactList.setProfile(cursor.getString(cursor.getColumnIndex("COL_C_CONTACT_PICTURE")));
                        getContactList.setStatus(cursor.getString(cursor.getColumnIndex("COL_C_STATUS")));
                        getContactList.setCntryCodeText("");
                        Constants.AllContacts.add(getContactList);
                    } while (cursor
                            .moveToNext());
                }
                // A null cursor skips the whole read and leaves AllContacts empty, which gives
                // empty contact arrays in onCreate.
                cursor.close();
            }
            Log.e("All DB data", "All DB data end-------------------------------");
        }
    }

    /**
     * The device time zone id, such as "Europe/Paris", is sent with the request so the server can
     * read the dates and times in that zone.
     */
    private void Timezone() {
        TimeZone tz = TimeZone.getDefault();
        timeZoneString = tz.getID();
        Log.e("Time zone", timeZoneString);
    }



    /**
     * Each call creates its own request queue, and that queue is stopped once either callback
     * runs. The progress dialog cannot be cancelled, so the screen stays blocked until a reply or
     * an error arrives.
     */
    private void callSerachAvaliblityWebservice() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.CHECK_AVAILABILITY_URL;
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");

        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.e(TAG, "Service --o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    // The old slots are cleared before parsing. A reply that fails partway
                    // therefore leaves only the entries parsed before the failure.
                    bestTimeSlotArr.clear();
                    JSONArray bestTimeSlot = job.getJSONArray("best_time_slots");
                    for (int i = 0; i < bestTimeSlot.length(); i++) {
                        JSONObject singleJson = bestTimeSlot.getJSONObject(i);
                        CheckAvailability checkAval = new CheckAvailability();
                        checkAval.setDate(singleJson.getString("date"));
                        // Each date entry is also stamped with the current form values, taken from
                        // the views at the moment the reply arrives.
                        checkAval.setStartDate(tvFromDate.getText().toString());
                        checkAval.setEndDate(tvToDate.getText().toString());
                        checkAval.setTitle(edtTitle.getText().toString());
                        checkAval.setDesc(edtDesc.getText().toString());
                        JSONArray jsonSlotsArr = singleJson.getJSONArray("slots");
                        ArrayList<Slots> arrayList = new ArrayList<>();
                        for (int j = 0; j < jsonSlotsArr.length(); j++) {
                            Slots slots = new Slots();
                            JSONObject singleSlot = jsonSlotsArr.getJSONObject(j);
                            slots.setStrtTime(singleSlot.getString("start_time"));
                            slots.setEndTime(singleSlot.getString("end_time"));
                            JSONArray jsonUserArr = singleSlot.getJSONArray("users");
                            slots.setUserJsonArr(jsonUserArr);
                            arrayList.add(slots);
                            // The same list object is set on every pass, so the entry ends up
                            // holding all of its slots. A date whose "slots" array is empty never
                            // calls this setter.
                            checkAval.setSlotsArrayList(arrayList);
                        }
                        bestTimeSlotArr.add(checkAval);
                    }
                    // Reached only after the whole reply has parsed. On JSONException the catch
                    // skips this, shows an error toast and the dialog is dismissed.
                    Intent intent = new Intent(CheckAvailabilityActivity.this, SelectTimeSlotsActivity.class);
                    startActivity(intent);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(CheckAvailabilityActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                }
                // Runs after both the success path and the JSONException path, so the dialog
                // closes whichever way parsing ends.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, HTTP errors and failed connections; the user
                // only sees the generic toast.
                queue.stop();
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(CheckAvailabilityActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.e_title, edtTitle.getText().toString());
                params.put(Constants.e_description, edtDesc.getText().toString());
                params.put(Constants.e_start_date, tvFromDate.getText().toString());
                // The start date is sent twice, once under e_start_date and once under e_date,
                // with the same value.
                params.put(Constants.e_date, tvFromDate.getText().toString());
                params.put(Constants.e_end_date, tvToDate.getText().toString());
                params.put(Constants.e_start_time, tvStartTime.getText().toString());
                params.put(Constants.e_end_time, tvEndTime.getText().toString());
                params.put(Constants.e_contacts, selectedUserIDs);
                params.put(Constants.e_duration, durationInMin);
                params.put(Constants.e_groups, selectedGroupIDs);
                // If no user id is stored in preferences, an empty string is sent.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.timeZone, timeZoneString);
                params.put(Constants.my_availability, myavailability);
                Log.e(TAG, "URL: " + Constants.CHECK_AVAILABILITY_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        // Each attempt waits 30 seconds, using Volley's default retry count and backoff
        // multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Must run after Initiallizeallviews, because every field used here is set there.
     */
    private void SetOnClickListener() {
        bt_check.setOnClickListener(this);
        tvFromDate.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tv_con.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        ivLinLayClose.setOnClickListener(this);
        tvSelectDuration.setOnClickListener(this);
    }

    /**
     * Also opens the shared preferences and the connection checker that the check button relies
     * on.
     */
    private void Initiallizeallviews() {
        bt_check = findViewById(R.id.bt_check);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        iv_close = findViewById(R.id.imageview_close);
        tv_group = findViewById(R.id.tv_invigroup);
        cb_available = findViewById(R.id.cb_include);
        tv_con = findViewById(R.id.tv_invicontact);
        edtTitle = findViewById(R.id.edtTitle);
        edtDesc = findViewById(R.id.edtDesc);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();
        mConnectionDetector = new ConnectionDetector(this);

        tvSelectDuration = findViewById(R.id.tvSelectDuration);
        long date = System.currentTimeMillis();
        // sdfDate has no explicit locale and is reused by both date pickers, so every date string
        // in this screen has the MM/dd/yyyy shape.
        sdfDate = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", Locale.US);
        String dateString = sdfDate.format(date);
        String timeString = sdfTime.format(date);
        tvFromDate.setText(dateString);
        tvToDate.setText(dateString);
        try {
            // Parsing the formatted text drops the time of day, so strDate and endDate are
            // midnights and validate() compares them by day only.
            strDate = sdfDate.parse(dateString);
            endDate = sdfDate.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Start and end both begin at the current time. validate() refuses equal times, so at
        // least one of them has to be changed before a check can succeed.
        tvStartTime.setText(timeString);
        tvEndTime.setText(timeString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
            case R.id.tv_invigroup:
                Group_Popup();
                break;
            case R.id.tv_invicontact:
                Contact_Popup();
                break;
            case R.id.tvFromDate:
                Datepick1();
                break;
            case R.id.tvToDate:
                Datepick2();
                break;
            case R.id.tvStartTime:
                Timepicker1();
                break;
            case R.id.tvEndTime:
                Timepicker2();
                break;
            case R.id.tvSelectDuration:
                durationPopup();
                break;
            case R.id.bt_check:
                // The id strings are emptied first, so ids from an earlier press are not carried
                // over.
                selectedUserIDs = "";
                selectedGroupIDs = "";
                // The include-me checkbox is sent as "1" or "0".
                if (cb_available.isChecked()) {
                    myavailability = "1";
                } else {
                    myavailability = "0";
                }
                // Ids are joined in list order. With ticks at positions 0 and 2 and ids "7" and
                // "9", the result is "7,9".
                for (int i = 0; i < isUserChecked.length; i++) {
                    if (isUserChecked[i]) {
                        if (selectedUserIDs == "")
                            selectedUserIDs = cIDsArr[i];
                        else
                            selectedUserIDs += "," + cIDsArr[i];
                    }
                }
                for (int i = 0; i < isGroupChecked.length; i++) {
                    if (isGroupChecked[i]) {
                        if (selectedGroupIDs == "")
                            selectedGroupIDs = gIDsArr[i];
                        else
                            selectedGroupIDs += "," + gIDsArr[i];
                    }
                }
                Log.e("Selected User IDs : ", selectedUserIDs);
                Log.e("Selected Group IDs : ", selectedGroupIDs);
                // validate() runs after the id strings are built, because it refuses a request
                // that has neither contacts nor groups.
                if (validate()) {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        callSerachAvaliblityWebservice();
                    } else {
                        showNoNetworkDialog();
                    }
                }

                break;
        }

    }

    /**
     * Both buttons only close the dialog. Ticks made while it was open stay in isUserChecked,
     * whichever button is pressed.
     */
    private void Contact_Popup() {
        if (contactNameArr.length != 0) {
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
            alertdialogbuilder.setMultiChoiceItems(contactNameArr, isUserChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // The branch reads isUserChecked rather than the isChecked argument; that
                    // array is the one passed to setMultiChoiceItems, and the dialog records the
                    // new tick state in it.
                    if (isUserChecked[which]) {
                        isUserChecked[which] = true;
                        SelectedContactList.add(contactLists.get(which));
                    } else {
                        isUserChecked[which] = false;
                        for (int i = 0; i < SelectedContactList.size(); i++) {
                            if (SelectedContactList.get(i).equals(contactLists.get(which))) {
                                SelectedContactList.remove(i);
                            }
                        }
                    }
                }
            });
            alertdialogbuilder.setCancelable(false);
            alertdialogbuilder.setTitle("Select your contacts :");
            alertdialogbuilder.setIcon(R.mipmap.phone);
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
            Toast.makeText(this, "No contact avaliable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like Contact_Popup, but only updates isGroupChecked. ItemsIntoList is a fixed-size
     * list view of groupNameArr.
     */
    private void Group_Popup() {
        if (groupNameArr.length != 0) {
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
            ItemsIntoList = Arrays.asList(groupNameArr);
            alertdialogbuilder.setMultiChoiceItems(groupNameArr, isGroupChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Each branch stores back the value the array already holds, so the group tick
                    // state comes from the dialog's own update of isGroupChecked.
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
            Toast.makeText(this, "No group avaliable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets only the end date. The picker opens on today and refuses earlier days, so the end can
     * still be set before a later start date; validate() catches that case.
     */
    private void Datepick2() {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The current time of day stays in newDate, but formatting and parsing it back
                // leaves endDate at midnight of the chosen day.
                newDate.set(year, monthOfYear, dayOfMonth);
                Date SelectedDate2 = newDate.getTime();
                String StringDateformat_US = sdfDate.format(SelectedDate2);
                tvToDate.setText(StringDateformat_US);
                try {
                    endDate = sdfDate.parse(StringDateformat_US);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Today's current time is the minimum, so today itself can still be chosen.
        toDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        toDatePickerDialog.show();
    }

    /**
     * Picking a start date also moves the end date to the same day, so after this pick the range
     * is always a single day until the end date is changed.
     */
    private void Datepick1() {
        Calendar newCalendar = Calendar.getInstance();

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Date SelectedDate1 = newDate.getTime();
                String StringDateformat_US = sdfDate.format(SelectedDate1);
                tvFromDate.setText(StringDateformat_US);
                // Both views and both Date fields are reset together, so validate()'s same-day
                // time check applies right after a new start date is picked.
                tvToDate.setText(StringDateformat_US);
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
     * Opens on the hour and minute in the end time view, read back through the same "hh:mm a"
     * pattern used to write it.
     */
    private void Timepicker2() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(tvEndTime.getText().toString());
        } catch (ParseException e1) {
        }
        Calendar mcurrentTime = Calendar.getInstance();
        // Only the time of day is taken from the parsed value. The seconds are read but never
        // used.
        mcurrentTime.setTime(date);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        int second = mcurrentTime.get(Calendar.SECOND);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Turns the picker's 24-hour value into 12-hour text. For example, 0 becomes 12
                // AM, 12 stays 12 PM, 13 becomes 1 PM and 9 stays 9 AM.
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
                String StringHrs, StringMins;
                // Zero-padding keeps the text in the "hh:mm a" shape that Timepicker1,
                // Timepicker2, validate() and calculateHoursDifference parse back, such as 09:05
                // AM.
                if (hourOfDay < 10) {
                    StringHrs = "0" + String.valueOf(hourOfDay);
                } else {
                    StringHrs = String.valueOf(hourOfDay);
                }
                if (minute < 10) {
                    StringMins = "0" + String.valueOf(minute);
                } else {
                    StringMins = String.valueOf(minute);
                }
                tvEndTime.setText(StringHrs + ":" + StringMins + " " + format);
                // The duration choices are rebuilt after every time change, so they always match
                // the current window.
                calculateHoursDifference(tvStartTime.getText().toString(), tvEndTime.getText().toString());
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    private void Timepicker1() {

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(tvStartTime.getText().toString());
        } catch (ParseException e1) {
        }
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTime(date);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        int second = mcurrentTime.get(Calendar.SECOND);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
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
                String StringHrs, StringMins;
                if (hourOfDay < 10) {
                    StringHrs = "0" + String.valueOf(hourOfDay);
                } else {
                    StringHrs = String.valueOf(hourOfDay);
                }
                if (minute < 10) {
                    StringMins = "0" + String.valueOf(minute);
                } else {
                    StringMins = String.valueOf(minute);
                }
                tvStartTime.setText(StringHrs + ":" + StringMins + " " + format);
                calculateHoursDifference(tvStartTime.getText().toString(), tvEndTime.getText().toString());
            }
        }, hour, minute, false);
        mTimePicker.show();
    }

    /**
     * The checks run in a fixed order and stop at the first failure; only the first problem found
     * gets an error or toast. Title and description must contain something other than spaces.
     */
    private boolean validate() {
        boolean isValid = false;
        if (edtTitle.getText().toString().trim().length() == 0) {
            edtTitle.setError(getText(R.string.title_req) + "");
            edtTitle.requestFocus();
        } else if (edtDesc.getText().toString().trim().length() == 0) {
            edtDesc.setError(getText(R.string.desc_req) + "");
            edtDesc.requestFocus();
        } else if (endDate.getTime() < strDate.getTime()) {
            Toast.makeText(this, getText(R.string.end_date_validation) + "", Toast.LENGTH_SHORT).show();
        } else if (selectedUserIDs.trim().isEmpty() && selectedGroupIDs.trim().isEmpty()) {
            Toast.makeText(this, getText(R.string.group_or_contact_validation) + "", Toast.LENGTH_LONG).show();
        } else if (tvEndTime.getText().toString().equals(tvStartTime.getText().toString())) {
            Toast.makeText(this, getText(R.string.end_time_validation) + "", Toast.LENGTH_SHORT).show();
        } else {
            // Times are compared only when both dates are the same day. For example, a start of
            // 10:00 AM and an end of 09:30 AM is refused. Across different days, any pair of
            // unequal times passes.
            if (tvFromDate.getText().toString().equals(tvToDate.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
                Date s1 = null;
                Date s2 = null;
                try {
                    s1 = sdf.parse(tvFromDate.getText().toString() + " " + tvStartTime.getText().toString());

                    s2 = sdf.parse(tvToDate.getText().toString() + " " + tvEndTime.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A time that does not parse leaves s2 null and is refused.
                if (s2 == null || s2.getTime() <= s1.getTime()) {
                    Toast.makeText(this, getText(R.string.end_time_validation) + "", Toast.LENGTH_SHORT).show();
                } else {
                    isValid = true;
                }
            } else {
                isValid = true;
            }
        }
        return isValid;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String text = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Rebuilds the duration choices for the window between the two times. Both are parsed with no
     * date, so the span is measured within one day.
     */
    private void calculateHoursDifference(String startTime, String endTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);

            Date Date1 = format.parse(startTime);
            Date Date2 = format.parse(endTime);

            long mills = Date2.getTime() - Date1.getTime();
            // Hours is only logged. The duration choices come from the half-hour count on the next
            // line.
            int Hours = (int) (mills / (1000 * 60 * 60));
            int Mins = (int) (mills / (60 * 30 * 1000)); // number of half-hour steps
            Log.e("mins  ---> ", String.valueOf(Mins));
            Log.e("mins  ---> ", "Hours " + String.valueOf(Hours));
            Log.e("mins  ---> ", "mills " + String.valueOf(mills));
            // When end equals start, the count is 0 and the arrays are empty, so durationPopup
            // shows a toast. When end is earlier than start, the count is negative, creating the
            // array throws, and the catch leaves the earlier arrays and duration as they were.
            hour = new String[Mins];
            inMin = new String[Mins];
            // From 09:00 AM to 11:00 AM the span is 7200000 ms, giving 4 steps. The labels are
            // "0.5 Hour", "1.0 Hour", "1.5 Hour" and "2.0 Hour", and inMin holds 30, 60, 90 and
            // 120.
            for (int i = 1; i <= Mins; i++) {
                hour[i - 1] = (i * (0.5)) + " Hour";
                inMin[i - 1] = String.valueOf((i * 30));
            }
            // A chosen duration longer than the new span goes back to the default.
            if (Integer.parseInt(durationInMin) > Mins * 30) {
                durationInMin = "30";
                selectedPosition = 0;
                tvSelectDuration.setText(R.string.default_duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers only lengths that fit the current window. Until a time picker has run, the arrays are
     * empty and the toast is shown instead.
     */
    private void durationPopup() {
        if (hour.length != 0) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle("Choose duration")
                    .setSingleChoiceItems(hour, selectedPosition, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The text and durationInMin change as soon as an item is tapped, so
                            // Cancel does not undo the choice. Only the checked position waits for
                            // OK.
                            tvSelectDuration.setText(hour[which]);
                            durationInMin = inMin[which];

                        }
                    })
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Storing the checked row lets the list reopen with the same choice
                            // marked.
                            selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            // The end-time message is also used here, since the choice list is empty when the time
            // window does not hold a half-hour step.
            Toast.makeText(this, getText(R.string.end_time_validation) + "", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shown when the check button is pressed without a connection. The request is not sent and the
     * form is left as it is.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        errorDialog.setTitleText("Network Error");
        errorDialog.setContentText("Please Check your internet connection and try again");
        errorDialog.setCancelable(true);
        errorDialog.show();
        // The confirm button only closes the dialog, and because the dialog can be cancelled, the
        // back button closes it as well.
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }
}
