/*
 * Shows the participants held in EventDetailActivity's static particent list and lets a row remove
 * one. A removal takes one of two paths: a participant with no user id is only dropped from the
 * shared list, while one with a user id is first deleted on the server and dropped from the list
 * only when the reply reports success. Each removal ends in showParticipants, which rebuilds the
 * adapter and the empty-list label from that same list, so this screen and EventDetailActivity
 * keep seeing the same participants.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dev.planit_app.Adapter.ParticepantsOfEventDetailsAdapter;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists EventDetailActivity.particent. With the isFromEdit extra "yes" a row's cross removes that
 * participant from the event through delete_participant (by the participant's userId).
 */
public class EventParticepantsActivity extends AppCompatActivity implements View.OnClickListener {

    String TAG = "EventParticepantsActivity : ";
    LinearLayout ivLinLayClose;
    ListView listViewParticipants;
    TextView tvNoParticipants;
    /**
     * isFromEdit starts as "no", but Initiallizeallviews overwrites both fields from the intent
     * extras; an extra that was not sent leaves null, and that is what the adapter then receives.
     */
    String isFromEdit = "no", eId = "";
    /**
     * Holds the logged-in user's id under Constants.c_userId, sent as the userId form field of the
     * delete request; an absent key sends an empty string.
     */
    SharedPreferences mPrefereences;
    ConnectionDetector mConnectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_particepants);
        Initiallizeallviews();
        // Must run after Initiallizeallviews, because the adapter needs isFromEdit and the list
        // view must already be found.
        showParticipants();
    }

    private void Initiallizeallviews() {
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        listViewParticipants = findViewById(R.id.listViewParticipants);
        tvNoParticipants = findViewById(R.id.tvNoParticipants);
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mConnectionDetector = new ConnectionDetector(this);
        isFromEdit = getIntent().getStringExtra("isFromEdit");
        eId = getIntent().getStringExtra(Constants.e_id);
        ivLinLayClose.setOnClickListener(this);
    }

    private void showParticipants() {
        // A new adapter on every call, so after a removal the list shows the current contents of
        // the shared list.
        listViewParticipants.setAdapter(new ParticepantsOfEventDetailsAdapter(this, EventDetailActivity.particent, isFromEdit));
        // An empty list, for example after the last participant is removed, shows the
        // tvNoParticipants label; any other size hides it.
        tvNoParticipants.setVisibility(EventDetailActivity.particent.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the adapter's cross in edit mode.
     */
    public void removeSelectedMember(int position) {
        // One added on the edit screen and not saved yet is not on the server.
        if (EventDetailActivity.particent.get(position).getUserID() == null) {
            EventDetailActivity.particent.remove(position);
            showParticipants();
        } else if (mConnectionDetector.isConnectingToInternet()) {
            // A connection is needed only for a server-side delete; rows without a user id are
            // removed offline.
            WebserviceDeleteParticipant(position);
        } else {
            Toast.makeText(this, "Network error, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * position is captured for both the request body and the success callback; the list entry goes
     * only after the server answers with error "false", so a rejected or failed delete leaves the
     * row in place.
     */
    private void WebserviceDeleteParticipant(final int position) {
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Removing participant...");
        // The user cannot dismiss this dialog; each of the two listeners below dismisses it when
        // the request ends.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.Delete_Participants_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    // getString also returns "false" for a JSON boolean false, so either form
                    // counts as success; a reply without an "error" key throws, is only printed,
                    // and changes nothing.
                    if (job.getString("error").equals("false")) {
                        EventDetailActivity.particent.remove(position);
                        showParticipants();
                        Toast.makeText(EventParticepantsActivity.this, job.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), EventParticepantsActivity.this);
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
                Toast.makeText(EventParticepantsActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, so the user id and
                // particent.get(position) are read at send time, not when the request is queued.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.e_id, eId);
                params.put(Constants.ep_userId, EventDetailActivity.particent.get(position).getUserID());
                Log.e(TAG, "URL: " + Constants.Delete_Participants_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
        }
    }
}
