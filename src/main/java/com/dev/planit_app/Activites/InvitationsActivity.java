/*
 * Lists the event invitations of the stored user, keeping only events that start today or later,
 * and opens a detail screen for a tapped one. Each onResume, if a connection exists, posts the
 * user id and the stored time zone. The response refreshes the saved invitation count and rebuilds
 * the public static invitationListsArr, which backs the list adapter. When nothing is left after
 * filtering, a dialog reports that all is caught up and closing it finishes the activity. Tapping
 * a row passes EventDetailActivity only the row position and the source name
 * "InvitationsActivity".
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dev.planit_app.Adapter.InviationEventListAdapter;
import com.dev.planit_app.Model.EventParticpants;
import com.dev.planit_app.Model.InvitationList;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBackInvitations;
    ListView listViewInvitations;
    ConnectionDetector mConnectionDetector;
    SimpleDateFormat date_format;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    /**
     * Midnight of the day the views were set up. It is computed once in InitializeAllViews and is
     * not refreshed on later resumes.
     */
    Date toDaysDate = null;

    String TAG = "InvitationsActivity : ";
    /**
     * Static and public, so it outlives this activity and holds the last parsed invitations until
     * the next response clears it.
     */
    public static ArrayList<InvitationList> invitationListsArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitations);
        InitializeAllViews();
        setOnClickListner();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mConnectionDetector.isConnectingToInternet()) {
            WebserviceGetAllInvitationList();
        } else {
            showNoNetworkDialog();
        }
    }

    private void WebserviceGetAllInvitationList() {
        // A queue per request, stopped by whichever callback runs.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.Event_Invitations_URL;
        final ProgressDialog pDialog = new ProgressDialog(this);

        pDialog.setMessage("Getting invitation...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response); // json responce
                try {
                    JSONObject job = new JSONObject(response);
                    // Cleared before the error check, so a response with "error" other than
                    // "false" also leaves the list empty and leads to the caught-up dialog.
                    invitationListsArr.clear();
                    if (job.getString("error").equals("false")) {

                        // The invitation count is saved in both branches. commit writes it
                        // synchronously before parsing goes on.
                        mEditor.putString(Constants.invitaions_cnt, job.getString("invitations_cnt"));
                        mEditor.commit();

                        JSONArray eventJsonArr = job.getJSONArray("events");
                        for (int i = 0; i < eventJsonArr.length(); i++) {
                            JSONObject singleJsonObj = eventJsonArr.getJSONObject(i);

                            Date startDate = null;
                            try {
                                startDate = date_format.parse(singleJsonObj.getString("e_start_date"));
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            // Start dates are parsed with the day-only pattern, so an event dated
                            // today parses to the same instant as toDaysDate. after() is then
                            // false, and the formatted-string comparison with the current date is
                            // what admits today's events.
                            Date date = new Date();

                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                            String selectedDateFromCalStr = sdf2.format(startDate);
                            String dateStr = sdf2.format(date);
                            // Only events starting today or later are listed
                            if (startDate.after(toDaysDate) || selectedDateFromCalStr.equals(dateStr)) {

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

                                    // A participant whose userId equals the event's e_userId is
                                    // tagged as the owner; everyone else is a member.
                                    if (jsonSingleParticpant.getString("userId").equals(singleJsonObj.getString("e_userId"))) {
                                        eventParticpants.setUserType("owner");
                                    } else {
                                        eventParticpants.setUserType("member");
                                    }

                                    // This depends only on the event, not the participant. When
                                    // the current user created the event, every participant is
                                    // skipped and the invitation carries an empty participant
                                    // list.
                                    if (!singleJsonObj.getString("e_userId").equals(mPreferences.getString(Constants.c_userId, ""))) {
                                        particpantsesArrList.add(eventParticpants);
                                    }

                                }

                                invitationList.setParticpantses(particpantsesArrList);
                                invitationListsArr.add(invitationList);
                            }
                        }
                    } else {
                        mEditor.putString(Constants.invitaions_cnt, job.getString("invitations_cnt"));
                        mEditor.commit();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // A JSON error also reaches here, so either the events parsed so far are shown or
                // the caught-up dialog appears.
                if (invitationListsArr.size() != 0) {
                    InviationEventListAdapter adapter = new InviationEventListAdapter(InvitationsActivity.this, invitationListsArr);
                    listViewInvitations.setAdapter(adapter);
                } else {
                    normalDialogClose(InvitationsActivity.this, "Invitations", "All Caught Up!");
                }

                listViewInvitations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(InvitationsActivity.this, EventDetailActivity.class);
                        intent.putExtra("fromWhichActivity", "InvitationsActivity");
                        // The position is sent as a String rather than an int.
                        intent.putExtra("position", String.valueOf(position));
                        startActivity(intent);
                    }
                });
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                Log.e(TAG, "onErrorResponse-" + error);
                pDialog.dismiss();
                Toast.makeText(InvitationsActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the stored user id under the participant-id key and the saved time zone,
                // each defaulting to an empty string.
                params.put(Constants.ep_userId, mPreferences.getString(Constants.c_userId, ""));
                params.put(Constants.timeZone, mPreferences.getString(Constants.timeZone, ""));
                Log.e(TAG, "URL: " + Constants.Event_Invitations_URL + " parms: " + params.toString());

                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        // A 30 second timeout, with one retry.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mstringrequest.setRetryPolicy(policy);
        queue.add(mstringrequest);
    }

    //Dialog Box to alert the user
    public void normalDialogClose(final InvitationsActivity context, String title, String message) {
        // Finishing on Ok means an empty invitation list closes this screen instead of leaving a
        // blank list.
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        context.finish();
                    }
                })
                .show();
    }

    private void InitializeAllViews() {
        listViewInvitations = findViewById(R.id.listViewInvitations);
        ivBackInvitations = findViewById(R.id.ivBackInvitations);
        // This formatter keeps only the day, which both the today calculation and the start-date
        // parsing rely on.
        date_format = new SimpleDateFormat("yyyy-MM-dd");
        mConnectionDetector = new ConnectionDetector(this);
        /** Today's date without the time of day **/
        try {
            // Formatting and then re-parsing drops the time of day. If parsing fails, toDaysDate
            // stays null.
            String dateInString = date_format.format(new Date());
            toDaysDate = date_format.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Opens the same preferences file named by Constants.SHARED_PREF. The editor created next
        // is what the response handler uses to save the invitation count.
        mPreferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_MULTI_PROCESS);
        mEditor = mPreferences.edit();
    }

    private void setOnClickListner() {
        ivBackInvitations.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered, and it closes the screen.
        switch (view.getId()) {

            case R.id.ivBackInvitations:
                finish();
                break;
        }
    }

    /**
     * Dismissing the dialog leaves the activity open with no request made, until the next resume.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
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

}
