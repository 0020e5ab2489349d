/*
 * Shows a checkable list of the user's contacts so they can be matched against a group's members
 * or an event's participants, depending on the "fromWhichActivity" intent extra. Each time the
 * screen resumes, onResume rebuilds the shared static contToAddGroup from the cached
 * Constants.AllContacts, ticks the contacts already in the group or event, and hands the list to
 * AddContactsToEditGroupAdapter. A search box filters that adapter as the user types. The close
 * and add buttons both just finish the activity. A Volley method can instead load the list from
 * the server and apply the same ticking rules.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dev.planit_app.Adapter.AddContactsToEditGroupAdapter;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactsToEditGroupActivity extends AppCompatActivity implements View.OnClickListener {
    CheckBox checkBox;
    ListView contact_list;
    AddContactsToEditGroupAdapter adapter;
    ImageView back;
    RelativeLayout addcontTogroup;
    String TAG ="Show_contact_List ---> ";
    String strusersC_id="";
    Intent intent;
    ArrayList<String> strusersC_idArray = new ArrayList<>();
    EditText edtSearchContact;
    RelativeLayout ivLinLayClose;
    /**
     * Static, so the list built here can be read by other classes without being passed along;
     * onResume and the web call both clear it before refilling it.
     */
    public static ArrayList<GetContactList> contToAddGroup = new ArrayList<>();
    TextView tvNoUser;
    /**
     * Set from the intent in InitiallizeAllViews; "GroupDetailActivity" selects the group members
     * as the reference set, and any other value selects EventDetailActivity.particent.
     */
    String whichActivity = "";
    /*Shared preferences*/
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;
    ConnectionDetector mConnectionDetector;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_to_edit_group);
        /*Getting the app's private Shared Preferences */
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();/*Initializing the shared preference editor*/
        // Views and whichActivity must be ready before onResume runs, because onResume uses both.
        InitiallizeAllViews();
        SetOnclickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first stops each resume from appending the same contacts again.
        contToAddGroup.clear();
        for (int i = 0; i < Constants.AllContacts.size(); i++) {
                GetContactList contList = Constants.AllContacts.get(i);
                // Only contacts whose status is "available" are listed; the others are skipped
                // whether or not they are members.
                if(contList.getStatus().equals("available")){

                if(whichActivity.equals("GroupDetailActivity")){

                    // A contact ends up checked when its trimmed c_id equals any member's trimmed
                    // id: each mismatch writes false, and a match writes true and breaks, so the
                    // last write decides. Example: c_id "12" against members 5 and 12 gives false
                    // at j=0, then true at j=1, then the loop stops.
                    for (int j = 0; j < Constants.groupDetailModelArrayList.size(); j++) {
                        if (Constants.AllContacts.get(i).getC_id().trim().equals(Constants.groupDetailModelArrayList.get(j).getCid().trim())) {
                            contList.setChecked(true);
                            // The same object is written back at its own index, so the checked
                            // flag is kept in the shared cache and is still there on later
                            // screens.
                            Constants.AllContacts.set(i, contList);
                            break;
                        } else {
                            contList.setChecked(false);
                            Constants.AllContacts.set(i, contList);
                        }
                    }
                    // With no members the loop above never runs, so this clears any tick left over
                    // from an earlier visit.
                    if (Constants.groupDetailModelArrayList.size() == 0) {
                        contList.setChecked(false);
                        Constants.AllContacts.set(i, contList);
                    }
                    contToAddGroup.add(Constants.AllContacts.get(i));
                }else{
                    // Same rule against the event participants, except that only the contact's id
                    // is trimmed before the comparison.
                    for (int j = 0; j < EventDetailActivity.particent.size(); j++) {
                        if (Constants.AllContacts.get(i).getC_id().trim().equals(EventDetailActivity.particent.get(j).getcID())) {
                            contList.setChecked(true);
                            Constants.AllContacts.set(i, contList);
                            break;
                        } else {
                            contList.setChecked(false);
                            Constants.AllContacts.set(i, contList);
                        }
                    }
                    if (EventDetailActivity.particent.size() == 0) {
                        contList.setChecked(false);
                        Constants.AllContacts.set(i, contList);
                    }
                    contToAddGroup.add(Constants.AllContacts.get(i));
                }
            }
        }

        // An empty result only shows the no-user label and leaves whatever adapter was attached
        // before.
        if (contToAddGroup.size() != 0) {
            tvNoUser.setVisibility(View.INVISIBLE);
            adapter = new AddContactsToEditGroupAdapter(this, contToAddGroup, whichActivity);
            contact_list.setAdapter(adapter);
        } else {
            tvNoUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a cancelable error dialog whose confirm button only closes it.
     */
    public void showNoNetworkDialog() {
        final SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        errorDialog.setTitleText("Network Error");
        errorDialog.setContentText("Please Check your internet connection and try again");
        errorDialog.setCancelable(true);
        errorDialog.show();
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                errorDialog.dismissWithAnimation();
            }
        });

    }
    /**
     * Fetches the user list by POST and rebuilds contToAddGroup from the reply, using the same
     * ticking rules as onResume. The non-cancelable progress dialog stays up until one of the two
     * listeners dismisses it.
     */
    private void WebserviceShowList() {
        // Creating volley request queue
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.SHOW_USER_LIST_URL;
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Getting contacts...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    Log.e(TAG,"Service--o/p-"+response);
                    // The list is cleared before parsing, so if a JSONException stops the loop
                    // partway, the entries parsed so far are still shown.
                    contToAddGroup.clear();
                    try {
                        JSONObject job = new JSONObject(response);
                        // The server reports success with the string "false" in "error"; any other
                        // value shows its "message" in an error dialog instead.
                        if (job.getString("error").equals("false")) {
                            JSONArray users = job.getJSONArray("users");
                            for (int i = 0; i < users.length(); i++) {
                                // The group path adds every returned user, while the event path
                                // below keeps only users whose status is "available".
                                if (whichActivity.equals("GroupDetailActivity")) {
                                    //**************From Group detail
                                    GetContactList getContactList = new GetContactList();
                                    JSONObject jsonObject = users.getJSONObject(i);
                                    getContactList.fullname = jsonObject.getString("c_full_name");
                                    getContactList.phone_no = jsonObject.getString("c_phone_no");
                                    getContactList.c_id = jsonObject.getString("c_id");
                                    getContactList.setProfile(jsonObject.getString("c_contact_picture"));
                                    // Ids are compared here without trimming, unlike in onResume;
                                    // the loop ends checked only if some member id matches.
                                    for (int j = 0; j < Constants.groupDetailModelArrayList.size(); j++) {
                                        if (jsonObject. getString("c_id").equals(Constants.groupDetailModelArrayList.get(j).getCid())) {
                                            getContactList.setChecked(true);
                                            break;
                                        } else {
                                            getContactList.setChecked(false);
                                        }
                                    }
                                    contToAddGroup.add(getContactList);
                                }else{
                                    GetContactList getContactList = new GetContactList();
                                    JSONObject jsonObject = users.getJSONObject(i);
                                    if (jsonObject.getString("status").equals("available")){
                                        getContactList.fullname = jsonObject.getString("c_full_name");
                                        getContactList.phone_no = jsonObject.getString("c_phone_no");
                                        getContactList.c_id = jsonObject.getString("c_id");
                                        getContactList.setProfile(jsonObject.getString("c_contact_picture"));
                                        for (int j = 0; j < EventDetailActivity.particent.size(); j++) {
                                            if (jsonObject. getString("c_id").equals(EventDetailActivity.particent.get(j).getcID())) {
                                                getContactList.setChecked(true);
                                                break;
                                            } else {
                                                getContactList.setChecked(false);
                                            }
                                        }
                                        contToAddGroup.add(getContactList);

                                    }

                                }
                                }

                        } else {
                            AndroidUtils.showErrorDialog(job.getString("message"), AddContactsToEditGroupActivity.this);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // This runs after a success, a server error or a parse failure alike, so the
                    // label matches whatever was collected.
                    if (contToAddGroup.size() != 0) {
                        tvNoUser.setVisibility(View.INVISIBLE);
                        adapter = new AddContactsToEditGroupAdapter(AddContactsToEditGroupActivity.this, contToAddGroup, whichActivity);
                        contact_list.setAdapter(adapter);
                    } else {
                        tvNoUser.setVisibility(View.VISIBLE);
                    }

                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse-" + error);
                pDialog.dismiss();
                Toast.makeText(AddContactsToEditGroupActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The only form field is the current user's id, read from the app's shared
                // preferences.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId,""));
                Log.e(TAG, "URL: " +Constants.SHOW_USER_LIST_URL+ " parms: " + params.toString());

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);

    }

    /**
     * Both buttons close the screen, and neither handler reads the checked flags.
     */
    private void SetOnclickListener() {
        addcontTogroup.setOnClickListener(this);
        ivLinLayClose.setOnClickListener(this);

    }

    private void InitiallizeAllViews() {
        addcontTogroup = findViewById(R.id.Linlay_addconeditgrp);
        back = findViewById(R.id.iv_adcontgrpback);
        contact_list = findViewById(R.id.addconeditlistview);
        tvNoUser = findViewById(R.id.tvNoUser);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        edtSearchContact = findViewById(R.id.edtSearchContact);
        mConnectionDetector = new ConnectionDetector(AddContactsToEditGroupActivity.this);

        intent = getIntent();
        // Read here, before onResume, because onResume and the adapter both branch on it.
        whichActivity = intent.getStringExtra("fromWhichActivity");

        edtSearchContact.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", "afterTextChanged");
                // The query is lowercased with the device's default locale before it is passed to
                // the adapter's filter.
                String text = edtSearchContact.getText().toString().toLowerCase(Locale.getDefault());
                    if (contToAddGroup.size() > 0) {
                        try {
                            adapter.filter(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                // Reattaching the adapter and notifying it redraws the filtered list. Exceptions,
                // such as when no adapter has been created yet, are printed instead of thrown.
                if (contToAddGroup.size() > 0) {
                    contact_list.setAdapter(adapter);
                }
                try {
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both handled ids end the activity, which returns the user to the screen that started it.
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
            case R.id.Linlay_addconeditgrp:
                finish();
                break;

        }

    }
}
