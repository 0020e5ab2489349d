/*
 * Shows an event and lets its viewer act on it. The "fromWhichActivity" extra picks the source: a
 * "position" index into InvitationsActivity.invitationListsArr or
 * DashBoardActivity.eventListForSelectedDate, or a server load by "eID". showEvent fills the form,
 * copies the participants into the static particent list and shows either the creator's or a
 * member's controls. particent is shared with the participant screens, and onResume re-reads its
 * size. Every action goes through WebserviceEventAction, where the URL decides which parameters
 * are sent.
 */
package com.dev.planit_app.Activites;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dev.planit_app.Model.EventParticpants;
import com.dev.planit_app.Model.InvitationList;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event, taken from the invitations list or the dashboard's day list by position, or loaded
 * by e_id when a notification or the creator's own invitations row opened it. A member accepts, declines or reports it; its creator
 * edits its fields and participants, or deletes it.
 */
public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener {

    String TAG = "EventDetailActivity : ";
    /**
     * The participants shown and edited here; AddContactsToEditGroupActivity adds to it and
     * EventParticepantsActivity lists and removes from it.
     */
    public static ArrayList<EventParticpants> particent = new ArrayList<>();

    LinearLayout ivLinLayClose;
    Button btnEditEvent;
    ImageView ivDeleteEvent;
    EditText edtCETitle, edtCEDesc, edtLocation;
    TextView tvCEStartDate, tvCEEndDate, tvCEStartTime, tvCEEndTime, tvCreatedBy, tvParticipants, tvAddParticipants, tvReportAbuse;
    Button btnAccept, btnDecline, btnSaveEvent;

    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;
    ConnectionDetector mConnectionDetector;
    /**
     * sdfDate is the form used on screen and in edit requests; date_format is the form the event's
     * dates arrive in.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy"), date_format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set only by showEvent; every request reads its e_id.
     */
    InvitationList event;
    /**
     * Gates the date and time pickers and is passed to the participants screen as "yes" or "no".
     */
    boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Initiallizeallviews();
        setOnClickListener();

        // The dashboard reloads its month when it comes back after this screen.
        mEditor.putString(Constants.isEventDetailsVisited, "yes");
        // The flag is read by another screen, so it is written synchronously before anything else
        // happens.
        mEditor.commit();

        Intent intent = getIntent();
        // The extra selects the source: the two known names index a static list, and any other
        // value falls through to a load by "eID".
        String fromWhichActivity = intent.getStringExtra("fromWhichActivity");
        if (fromWhichActivity.equals("InvitationsActivity")) {
            // The position comes as a string and indexes the static list, so that list must still
            // hold the rows the position was taken from.
            InvitationList invitation = InvitationsActivity.invitationListsArr.get(Integer.parseInt(intent.getStringExtra("position")));
            // The invitations list gives the creator's own events no participants: those are loaded by e_id.
            if (invitation.geteCreaterUserID().equals(mPrefereences.getString(Constants.c_userId, ""))) {
                WebserviceEventDetails(invitation.geteId());
            } else {
                showEvent(invitation);
            }
        } else if (fromWhichActivity.equals("EventCalenderActivity")) {
            showEvent(DashBoardActivity.eventListForSelectedDate.get(Integer.parseInt(intent.getStringExtra("position"))));
        } else if (mConnectionDetector.isConnectingToInternet()) {
            WebserviceEventDetails(intent.getStringExtra("eID"));
        } else {
            Toast.makeText(this, "Network error, please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Participants may have been added or removed on the screens this one opens.
        tvParticipants.setText(particent.size() + " Participants");
    }

    private void Initiallizeallviews() {
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        btnEditEvent = findViewById(R.id.btnEditEvent);
        ivDeleteEvent = findViewById(R.id.ivDeleteEvent);
        edtCETitle = findViewById(R.id.edtCETitle);
        edtCEDesc = findViewById(R.id.edtCEDesc);
        edtLocation = findViewById(R.id.edtLocation);
        tvCEStartDate = findViewById(R.id.tvCEStartDate);
        tvCEEndDate = findViewById(R.id.tvCEEndDate);
        tvCEStartTime = findViewById(R.id.tvCEStartTime);
        tvCEEndTime = findViewById(R.id.tvCEEndTime);
        tvCreatedBy = findViewById(R.id.tvCreatedBy);
        tvParticipants = findViewById(R.id.tvParticipants);
        tvAddParticipants = findViewById(R.id.tvAddParticipants);
        tvReportAbuse = findViewById(R.id.tvReportAbuse);
        btnAccept = findViewById(R.id.btnAccept);
        btnDecline = findViewById(R.id.btnDecline);
        btnSaveEvent = findViewById(R.id.btnSaveEvent);
        // The preferences and editor are created here, and onCreate uses mEditor right after this
        // call.
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();
        mConnectionDetector = new ConnectionDetector(this);
    }

    private void setOnClickListener() {
        ivLinLayClose.setOnClickListener(this);
        btnEditEvent.setOnClickListener(this);
        ivDeleteEvent.setOnClickListener(this);
        tvCEStartDate.setOnClickListener(this);
        tvCEEndDate.setOnClickListener(this);
        tvCEStartTime.setOnClickListener(this);
        tvCEEndTime.setOnClickListener(this);
        tvParticipants.setOnClickListener(this);
        tvAddParticipants.setOnClickListener(this);
        tvReportAbuse.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnDecline.setOnClickListener(this);
        btnSaveEvent.setOnClickListener(this);
    }

    /**
     * Fills the fields (dates arrive as yyyy-MM-dd and are shown as MM/dd/yyyy, as create_event
     * takes them) and shows the creator's actions or the member's answers.
     */
    private void showEvent(InvitationList invitation) {
        event = invitation;
        // This is a shallow copy: adding to or removing from particent leaves the event's own list
        // alone, but the participant objects are shared.
        particent = new ArrayList<>(event.getParticpantses());
        edtCETitle.setText(event.geteTitle());
        edtCEDesc.setText(event.geteDesc());
        edtLocation.setText(event.geteLocation());
        // If the start date fails to parse, the end date is skipped too, and both keep their
        // earlier text.
        try {
            tvCEStartDate.setText(sdfDate.format(date_format.parse(event.geteStartDate())));
            tvCEEndDate.setText(sdfDate.format(date_format.parse(event.geteEndDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Times are shown as received; validate parses them with "hh:mm a", so saving needs them
        // in that form.
        tvCEStartTime.setText(event.geteStartTime());
        tvCEEndTime.setText(event.geteEndTime());
        tvCreatedBy.setText(event.geteCreatedBy());
        tvParticipants.setText(particent.size() + " Participants");

        // Ownership is decided only by comparing the creator id with the stored c_userId.
        boolean isOwner = event.geteCreaterUserID().equals(mPrefereences.getString(Constants.c_userId, ""));
        int owner = isOwner ? View.VISIBLE : View.GONE;
        int member = isOwner ? View.GONE : View.VISIBLE;
        btnEditEvent.setVisibility(owner);
        ivDeleteEvent.setVisibility(owner);
        btnAccept.setVisibility(member);
        btnDecline.setVisibility(member);
        tvReportAbuse.setVisibility(member);
        // Each showEvent leaves the form read-only, even after an earlier edit.
        setEditMode(false);
    }

    /**
     * The date and time views are not disabled; onClick checks isEditMode before opening a picker.
     */
    private void setEditMode(boolean edit) {
        isEditMode = edit;
        edtCETitle.setEnabled(edit);
        edtCEDesc.setEnabled(edit);
        edtLocation.setEnabled(edit);
        tvAddParticipants.setVisibility(edit ? View.VISIBLE : View.GONE);
        btnSaveEvent.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
            case R.id.btnEditEvent:
                setEditMode(true);
                break;
            case R.id.ivDeleteEvent:
                DeleteEventPopup();
                break;
            case R.id.tvCEStartDate:
            case R.id.tvCEEndDate:
                if (isEditMode)
                    Datepick((TextView) v);
                break;
            case R.id.tvCEStartTime:
            case R.id.tvCEEndTime:
                if (isEditMode)
                    Timepick((TextView) v);
                break;
            case R.id.tvParticipants:
                // The participant list opens in either mode; the extra tells that screen which
                // mode this one is in.
                Intent intent = new Intent(this, EventParticepantsActivity.class);
                intent.putExtra("isFromEdit", isEditMode ? "yes" : "no");
                intent.putExtra(Constants.e_id, event.geteId());
                startActivity(intent);
                break;
            case R.id.tvAddParticipants:
                // The added contacts go into the static particent list, and onResume shows the new
                // count on return.
                Intent add = new Intent(this, AddContactsToEditGroupActivity.class);
                add.putExtra("fromWhichActivity", "EventDetailActivity");
                startActivity(add);
                break;
            case R.id.btnAccept:
                // Accept and decline share one URL and differ only in the ep_status value sent.
                WebserviceEventAction(Constants.Approve_Disapprove_URL, "Invitation Accepted", "Accept");
                break;
            case R.id.btnDecline:
                WebserviceEventAction(Constants.Approve_Disapprove_URL, "Invitation Declined", "Decline");
                break;
            case R.id.tvReportAbuse:
                // The empty status is ignored for every URL but the approve one.
                WebserviceEventAction(Constants.Report_Abuse_URL, "Abuse Reported", "");
                break;
            case R.id.btnSaveEvent:
                if (validate())
                    WebserviceEventAction(Constants.Edit_Event_URL, "Event Updated", "");
                break;
        }
    }

    private void DeleteEventPopup() {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Are you sure you want to delete this event?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The delete request is sent only after Yes.
                        WebserviceEventAction(Constants.Delete_Event_URL, "Event Deleted", "");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * The end must come after the start, dates and times taken together.
     */
    private boolean validate() {
        boolean isValid = false;
        // The pattern matches the pickers' output, with a 12-hour clock and AM/PM. On the same
        // date, a start of 11:30 PM and an end of 11:45 PM pass, but an end of 11:30 PM fails
        // because after() is strict.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        if (edtCETitle.getText().toString().trim().length() == 0) {
            edtCETitle.setError(String.valueOf(getText(R.string.title_req)));
            edtCETitle.requestFocus();
        } else if (edtCEDesc.getText().toString().trim().length() == 0) {
            edtCEDesc.setError(String.valueOf(getText(R.string.desc_req)));
            edtCEDesc.requestFocus();
        } else {
            try {
                Date startTime = sdf.parse(tvCEStartDate.getText().toString() + " " + tvCEStartTime.getText().toString());
                Date endTime = sdf.parse(tvCEEndDate.getText().toString() + " " + tvCEEndTime.getText().toString());
                isValid = endTime.after(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!isValid)
                Toast.makeText(this, String.valueOf(getText(R.string.end_time_validation)), Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    private void Datepick(final TextView textView) {
        // The picker opens on today's date, not on the date already in the field.
        final Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date changes; the current time of day stays in the calendar but is not
                // formatted.
                newCalendar.set(year, monthOfYear, dayOfMonth);
                textView.setText(sdfDate.format(newCalendar.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Dates before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void Timepick(final TextView textView) {
        final Calendar mcurrentTime = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mcurrentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mcurrentTime.set(Calendar.MINUTE, minute);
                // Hour 14 and minute 5 give "02:05 PM", the form validate parses.
                textView.setText(new SimpleDateFormat("hh:mm a").format(mcurrentTime.getTime()));
            }
        }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false).show();
    }

    /**
     * Answers, reports, saves or deletes the event; the server's message is shown in a dialog
     * whose OK closes this screen, or in an error dialog.
     */
    private void WebserviceEventAction(final String url, final String title, final String status) {
        // This method does its own connectivity check, so none of its callers need one.
        if (!mConnectionDetector.isConnectingToInternet()) {
            Toast.makeText(this, "Network error, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {
                        AndroidUtils.normalDialogClose(EventDetailActivity.this, title, job.getString("message"));
                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), EventDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(EventDetailActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id read from the c_userId preference is sent under the Constants.userId key.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.e_id, event.geteId());
                // The URL is matched by equals. Approve adds ep_status and edit adds every form
                // field; report and delete send only the user and event ids.
                if (url.equals(Constants.Approve_Disapprove_URL)) {
                    params.put(Constants.ep_status, status);
                } else if (url.equals(Constants.Edit_Event_URL)) {
                    // The participants replace all but the creator.
                    String selectedUserIDs = "";
                    // Ids are joined with commas: participants with ids 4, 9 and 12 give "4,9,12",
                    // and an empty list sends "".
                    for (int i = 0; i < particent.size(); i++) {
                        selectedUserIDs = selectedUserIDs.isEmpty() ? particent.get(i).getcID() : selectedUserIDs + "," + particent.get(i).getcID();
                    }
                    params.put(Constants.e_contacts, selectedUserIDs);
                    params.put(Constants.e_title, edtCETitle.getText().toString());
                    params.put(Constants.e_description, edtCEDesc.getText().toString());
                    // Dates go out in the on-screen MM/dd/yyyy form, and times as shown.
                    params.put(Constants.e_start_date, tvCEStartDate.getText().toString());
                    params.put(Constants.e_end_date, tvCEEndDate.getText().toString());
                    params.put(Constants.e_start_time, tvCEStartTime.getText().toString());
                    params.put(Constants.e_end_time, tvCEEndTime.getText().toString());
                    params.put(Constants.e_location, edtLocation.getText().toString());
                    // Sent as an empty string when the preference is unset.
                    params.put(Constants.timeZone, mPrefereences.getString(Constants.timeZone, ""));
                }
                Log.e(TAG, "URL: " + url + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // The same timeout-0 policy as the other requests, with Volley's default retry count and
        // backoff.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Loads the event a notification named. Its participants are kept as the dashboard keeps
     * them: the creator's own entry is left out when the creator is looking.
     */
    private void WebserviceEventDetails(final String eID) {
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Getting event...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.Event_Details_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {
                        JSONObject singleJsonObj = job.getJSONObject("event");
                        InvitationList invitationList = new InvitationList();
                        invitationList.seteTitle(singleJsonObj.getString("e_title"));
                        invitationList.seteDesc(singleJsonObj.getString("e_description"));
                        invitationList.seteStartDate(singleJsonObj.getString("e_start_date"));
                        invitationList.seteEndDate(singleJsonObj.getString("e_end_date"));
                        invitationList.seteStartTime(singleJsonObj.getString("e_start_time"));
                        invitationList.seteEndTime(singleJsonObj.getString("e_end_time"));
                        invitationList.seteLocation(singleJsonObj.getString("e_location"));
                        invitationList.seteCreatedBy(singleJsonObj.getString("event_created_by"));
                        invitationList.seteCreaterUserID(singleJsonObj.getString("e_userId"));
                        invitationList.seteId(singleJsonObj.getString("e_id"));
                        // The key is spelled as the server sends it. A missing array throws
                        // JSONException, so nothing is shown, but the progress dialog still
                        // closes.
                        JSONArray jsonParticpantsArr = singleJsonObj.getJSONArray("particpants");
                        for (int j = 0; j < jsonParticpantsArr.length(); j++) {
                            JSONObject jsonSingleParticpant = jsonParticpantsArr.getJSONObject(j);
                            EventParticpants eventParticpants = new EventParticpants();
                            eventParticpants.setcID(jsonSingleParticpant.getString("c_id"));
                            eventParticpants.setcName(jsonSingleParticpant.getString("contact_name"));
                            eventParticpants.setcPic(jsonSingleParticpant.getString("c_contact_picture"));
                            eventParticpants.setUserID(jsonSingleParticpant.getString("userId"));
                            eventParticpants.setcStatus(jsonSingleParticpant.getString("ep_status"));
                            // The creator's own entry is the one whose userId equals e_userId. If
                            // e_userId is "7" and the viewer is "7", that entry is dropped; if the
                            // viewer is "3", it is kept and typed "owner".
                            boolean isOwnerEntry = jsonSingleParticpant.getString("userId").equals(singleJsonObj.getString("e_userId"));
                            eventParticpants.setUserType(isOwnerEntry ? "owner" : "member");
                            if (!isOwnerEntry || !singleJsonObj.getString("e_userId").equals(mPrefereences.getString(Constants.c_userId, ""))) {
                                invitationList.getParticpantses().add(eventParticpants);
                            }
                        }
                        // showEvent replaces particent with this event's participants and sets the
                        // controls.
                        showEvent(invitationList);
                    } else {
                        // A failed load uses the closing dialog, so no empty form is left open.
                        AndroidUtils.normalDialogClose(EventDetailActivity.this, "Event", job.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(EventDetailActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.e_id, eID);
                // The load also sends the stored time zone, or an empty string if it is unset.
                params.put(Constants.timeZone, mPrefereences.getString(Constants.timeZone, ""));
                Log.e(TAG, "URL: " + Constants.Event_Details_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }
}
