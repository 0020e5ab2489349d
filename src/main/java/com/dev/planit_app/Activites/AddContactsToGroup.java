/*
 * Shows a searchable list of contacts that can be ticked for a group, built from the shared
 * contact list in Constants. Each time the screen resumes, onResume copies the contacts whose
 * status is "available" from Constants.AllContacts into contToaddGroup. It marks each one as
 * checked when its id appears in Constants.selectedContacts, then hands the list to an
 * AddContactsToGroupAdapter. Typing in the search box then narrows the adapter's rows.
 * WebserviceShowList can instead fill the same list from the server's user list, using the same
 * selection check.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dev.planit_app.Adapter.AddContactsToGroupAdapter;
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

public class AddContactsToGroup extends AppCompatActivity implements View.OnClickListener {

    LinearLayout addcontTogroup;
    ImageView back;
    CheckBox checkBox;
    ListView contact_list;
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;
    JSONObject obj;
    String TAG = "Show_contact_List ---> ";
    /**
     * Rows backing the list view; cleared and refilled on every onResume and by the server
     * response, so it keeps nothing across those rebuilds.
     */
    ArrayList<GetContactList> contToaddGroup = new ArrayList<>();
    /**
     * Adapter built in onResume and used by the search watcher; if a later rebuild finds no rows
     * it is not replaced, so the earlier one stays.
     */
    AddContactsToGroupAdapter adapter;

    EditText edtSearchContact;
    LinearLayout ivLinLayClose;

    ConnectionDetector mConnectionDetector;
    String strusersC_id ="";
    ArrayList<String> strusersC_idArray=new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_to_group);
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();
        InitiallizeAllViews();

        SetOnclickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first keeps repeated resumes, such as returning from another screen, from
        // appending the same contacts again.
        contToaddGroup.clear();
        for (int i = 0; i< Constants.AllContacts.size(); i++) {
            GetContactList contact = Constants.AllContacts.get(i);

            // Only contacts whose status is exactly "available" are listed; every other contact is
            // skipped.
            if(contact.getStatus().equals("available")) {

                // mark the contact as checked if it is already among the selected contacts
                for (int j = 0; j < Constants.selectedContacts.size(); j++) {

                    // Ids are compared after trimming, so stray whitespace around either id still
                    // matches. Each miss resets the flag to false and a match breaks out, so the
                    // flag ends true exactly when some selected contact shares the id; for
                    // example, with selected ids "3" and "7", contact "7" is set false on the
                    // first pass and true on the second.
                    if (Constants.AllContacts.get(i).getC_id().trim().equals(
                            Constants.selectedContacts.get(j).getC_id().trim())) {
                        contact.setChecked(true);
                        // Writes the same object back into its slot, so AllContacts itself carries
                        // the checked flag as well as the row list.
                        Constants.AllContacts.set(i, contact);

                        break;
                    } else {

                        contact.setChecked(false);
                        Constants.AllContacts.set(i, contact);
                    }
                }

                // With no selected contacts the loop above never runs, so this clears any flag
                // left from an earlier visit.
                if (Constants.selectedContacts.size()==0){
                    contact.setChecked(false);
                    Constants.AllContacts.set(i, contact);
                }

                contToaddGroup.add(Constants.AllContacts.get(i));
            }
        }

        // When nothing is available no adapter is set, and the list view keeps whatever adapter it
        // already had.
        if (contToaddGroup.size() > 0) {

            adapter = new AddContactsToGroupAdapter(AddContactsToGroup.this, contToaddGroup);
            contact_list.setAdapter(adapter);
        }
    }

    /**
     * Fetches the user's contacts from the server as a form POST and rebuilds contToaddGroup from
     * the reply, showing a non-cancelable progress dialog until either callback dismisses it.
     */
    private void WebserviceShowList() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.SHOW_USER_LIST_URL;

        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(AddContactsToGroup.this);
        pDialog.setMessage("Getting users...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);

                contToaddGroup.clear();

                try {
                    JSONObject job = new JSONObject(response);
                    // getString turns a JSON boolean into text, so both false and "false" count as
                    // success; any other value shows the server's message instead.
                    if (job.getString("error").equals("false")) {
                        JSONArray users = job.getJSONArray("users");

                        for (int i = 0; i < users.length(); i++) {
                            GetContactList getContactList = new GetContactList();
                            JSONObject obj = users.getJSONObject(i);
                            getContactList.fullname = obj.getString("c_full_name");
                            getContactList.phone_no = obj.getString("c_phone_no");
                            getContactList.c_id = obj.getString("c_id");
                            getContactList.setProfile(obj.getString("c_contact_picture"));


                            // Unlike onResume, ids are compared here without trimming. When no
                            // contacts are selected, setChecked is never called, so the flag keeps
                            // the model's default.
                            for (int j = 0; j < Constants.selectedContacts.size(); j++) {
                                if (obj.getString("c_id").equals(Constants.selectedContacts.get(j).getC_id())) {
                                    getContactList.setChecked(true);
                                    break;
                                } else {
                                    getContactList.setChecked(false);
                                }
                            }
                            contToaddGroup.add(getContactList);
                        }
                    } else {

                        AndroidUtils.showErrorDialog(job.getString("message"), AddContactsToGroup.this);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; rows parsed before the failing entry stay
                    // in the list and are still shown below.
                    e.printStackTrace();
                }

                if (contToaddGroup.size() > 0) {

                    AddContactsToGroupAdapter adapter = new AddContactsToGroupAdapter(AddContactsToGroup.this, contToaddGroup);
                    contact_list.setAdapter(adapter);
                }
                Log.e(" Contactlist_respose", response);
                // Dismissal comes after the try block, so the dialog also closes when the JSON
                // fails to parse.
                pDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse-" + error);
                pDialog.dismiss();
                Toast.makeText(AddContactsToGroup.this, "Network error, please try again", Toast.LENGTH_LONG).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Sends the user id saved in the shared preferences, or an empty string when none
                // is stored.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));

                Log.e(TAG, "URL: " + Constants.SHOW_USER_LIST_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        // Passes 0 ms as the initial timeout, with Volley's default retry count and backoff
        // multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }



    private void SetOnclickListener() {
        ivLinLayClose.setOnClickListener(this);
        addcontTogroup.setOnClickListener(this);

    }

    private void InitiallizeAllViews() {
        addcontTogroup = findViewById(R.id.Linlay_addcongrp);
        back = findViewById(R.id.iv_adcontgrpback);
        contact_list = findViewById(R.id.addconlistview);

        mConnectionDetector = new ConnectionDetector(AddContactsToGroup.this);
        edtSearchContact = findViewById(R.id.edtSearchContact);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);


        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
        // empty.
        edtSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged","afterTextChanged");
                // The size check skips filtering while the list is empty, which in onResume is
                // also when no adapter gets built.
                if(contToaddGroup.size()>0){
                    // Lower-casing with the default locale means the adapter's filter receives,
                    // for example, "ann" when "Ann" is typed; notifyDataSetChanged then redraws
                    // the rows.
                    String text = edtSearchContact.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the close control and the add-to-group control only finish the activity; nothing is
        // sent from here.
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
            case R.id.Linlay_addcongrp:
                finish();
                break;
        }

    }
    /**
     * Shows a cancelable error dialog whose confirm button dismisses it with animation.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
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
