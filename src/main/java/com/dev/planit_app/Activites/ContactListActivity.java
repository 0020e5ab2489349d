/*
 * Shows the user's contacts in a searchable list built from the process-wide list
 * Constants.AllContacts, which the local database or a server POST can fill. onResume drives the
 * screen: while the shared list is empty it reads the database into both LocalContacts and the
 * shared list, and an empty database either opens a sync dialog or asks the server. Online, it
 * then either polls every 100 ms on a Timer until the shared list has entries or builds the
 * adapter over a copy of it. onPause cancels that poll and closes the sync dialog. Each network
 * call builds its own Volley queue, sends a form-encoded POST, shows a progress dialog that only
 * its listeners close, and reports the result with SweetAlert dialogs or toasts.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dev.planit_app.Adapter.CustomAdapterContactListNew;
import com.dev.planit_app.DBClass.DatabaseHandler;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of the close row, the search row and the add button, so
 * onClick dispatches on the view id.
 */
public class ContactListActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "Show_user_List ---> ";
    ConnectionDetector mConnectionDetector;
    ListView contact_list;
    String phoneNo, name;
    /**
     * Backs the adapter when contacts come from the database or from CallGetServerContactService;
     * the server path swaps in a new list, so an earlier adapter keeps the old one.
     */
    ArrayList<GetContactList> LocalContacts = new ArrayList<GetContactList>();
    ImageView iv_back;
    CustomAdapterContactListNew adapter;
    JSONArray jsonArrayContacts;
    JSONObject outer;
    JSONObject obj;
    LinearLayout ivLinLayClose, ivLinLaySearch;
    EditText et_searchcontacts;
    TextView tvNoContactAval;
    /**
     * Holds only the sync dialog opened in onResume; the network methods show their own local
     * dialogs, which onPause does not reach.
     */
    ProgressDialog pDialog;
    JSONObject Jid;
    DatabaseHandler databaseHandler;
    ImageView fab;
    ArrayList<GetContactList> localArrayList;
    /**
     * The most recent poll timer, kept so onPause can cancel it; each onResume that starts a poll
     * overwrites it.
     */
    Timer pollTimer;
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;

    /**
     * Shared by every instance of this screen; each adapter set here scrolls the list to this
     * position, so the list opens at the top while it stays 0.
     */
    public static int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
        mEditor = mPrefereences.edit();

        databaseHandler = new DatabaseHandler(this);
        // The search field must be found before InitiallizeAllViews, which attaches a TextWatcher
        // to it; swapping the two steps would add the watcher to null and throw.
        et_searchcontacts = findViewById(R.id.et_searchcontact);
        InitiallizeAllViews();
        SetOnclickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("All DB data", "All DB data-------------------------------");
        // Database loading runs only while the shared list is empty, so returning to this screen
        // after contacts were loaded reuses the shared list and skips the cursor.
        if (Constants.AllContacts.size() == 0) {
            // A null cursor skips the whole database step and leaves the shared list empty for the
            // checks that follow.
            Cursor cursor = databaseHandler.getAllContacts();
            if (cursor != null) {
                // Cleared first so a second pass over the cursor does not append duplicates to the
                // local list; the shared list is known to be empty at this point.
                LocalContacts.clear();
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are looked up by name on every row; getColumnIndex returns -1
                        // for a name the cursor lacks.
                        String name = cursor.getString(cursor.getColumnIndex("COL_C_FULLNAME"));
                        String phno = cursor.getString(cursor.getColumnIndex("COL_C_PHONE_NO"));

                        Log.e("DB data---> ", "DB data---> name " + name + " phno " + phno + "c_id " + cursor.getString(cursor.getColumnIndex("COL_C_ID")));
                        GetContactList getContactList = new GetContactList();

                        // names are stored with escaped single quotes
                        if (name.contains("''")) {
                            // For example it''s is turned into it's, while a single quote on its
                            // own is left alone.
                            name = name.replace("''", "'");
                        }

                        getContactList.setFullname(name);
                        getContactList.setCntryCode(cursor.getString(cursor.getColumnIndex("COL_C_COUNTRYCODE")));
                        getContactList.setPhone_no(cursor.getString(cursor.getColumnIndex("COL_C_PHONE_NO")));
                        getContactList.setEmail(cursor.getString(cursor.getColumnIndex("COL_C_EMAIL")));
                        getContactList.setC_id(cursor.getString(cursor.getColumnIndex("COL_C_ID")));
                        getContactList.setProfile(cursor.getString(cursor.getColumnIndex("COL_C_CONTACT_PICTURE")));
                        getContactList.setStatus(cursor.getString(cursor.getColumnIndex("COL_C_STATUS")));
                        // Database rows carry no country code text, so it is set to an empty
                        // string rather than left unset.
                        getContactList.setCntryCodeText("");
                        LocalContacts.add(getContactList);
                        // The same object goes into both lists, so a later change to an entry
                        // shows in both.
                        Constants.AllContacts.add(getContactList);
                    } while (cursor.moveToNext());
                }
                cursor.close();

                if (LocalContacts.size() > 0) {
                    // The reminder appears whenever the stored sync flag is anything but YES,
                    // including when the preference is missing and the empty default is read.
                    if (!mPrefereences.getString(Constants.ALLOW_TO_SYNC_CONTACTS, "").equals("YES")) {
                        Toast.makeText(ContactListActivity.this, "You have not sync the contacts.", Toast.LENGTH_LONG).show();
                    }

                    adapter = new CustomAdapterContactListNew(ContactListActivity.this, LocalContacts);
                    contact_list.setAdapter(adapter);
                    contact_list.setSelection(selectedPosition);
                    // Clearing the search text fires the TextWatcher, which filters the new
                    // adapter with an empty string and so shows every entry.
                    et_searchcontacts.setText("");
                } else {
                    // An empty database with sync allowed keeps this dialog in the field. It is
                    // dismissed later by SetAdapter, by the dismiss calls further down or by
                    // onPause.
                    if (mPrefereences.getString(Constants.ALLOW_TO_SYNC_CONTACTS, "").equals("YES")) {
                        pDialog = new ProgressDialog(this);
                        pDialog.setMessage("Syncing Contacts");
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else {
                        // Without sync permission the server list is requested instead; its answer
                        // arrives later, so the checks below still see an empty shared list.
                        CallGetServerContactService();
                        Toast.makeText(ContactListActivity.this, "You have not sync the contacts.", Toast.LENGTH_LONG).show();
                    }
                }
            }
            Log.e("All DB data", "All DB data end-------------------------------");
        }

        try {
            obj = new JSONObject();
            obj.put("userId", mPrefereences.getString(Constants.c_userId, ""));

            Log.e("json", obj.toString());

            // Everything below needs the network; offline, only the warning dialog is shown and
            // this block neither polls nor sets an adapter.
            if (mConnectionDetector.isConnectingToInternet()) {
                Log.e("Constants.AllContacts.size()", "Constants.AllContacts.size() in ContactActivity" + Constants.AllContacts.size());
                if (Constants.AllContacts.size() == 0) {
                    // IsContactsAvailable chooses between waiting for the shared list to fill and
                    // giving up at once with a toast.
                    if (Constants.IsContactsAvailable) {
                        // poll until the contact sync has filled the shared list
                        final Timer t = pollTimer = new Timer();
                        t.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread every 100 ms, starting at once.
                                // It stops when SetAdapter or onPause cancels the timer; onResume
                                // starts it again while the list is still empty.
                                if (Constants.AllContacts.size() != 0) {
                                    // Timer runs its tasks on one thread and SetAdapter cancels t
                                    // before this run returns, so each poll posts one adapter
                                    // build.
                                    SetAdapter(t);
                                }

                            }
                        }, 0, 100);
                    } else {
                        // The dismiss sits inside a try because pDialog may never have been
                        // created on this screen.
                        try {
                            pDialog.dismiss();
                            Toast.makeText(ContactListActivity.this, "No Contacts Available.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached when the shared list was already full or was just filled from the
                    // database above, in which case the adapter is rebuilt over a copy, so the
                    // adapter does not hold the shared list itself.
                    if (Constants.AllContacts.size() != 0) {
                        ArrayList<GetContactList> localArrayList = new ArrayList<>();
                        localArrayList.addAll(Constants.AllContacts);

                        adapter = new CustomAdapterContactListNew(ContactListActivity.this, localArrayList);
                        contact_list.setAdapter(adapter);
                        contact_list.setSelection(selectedPosition);
                        et_searchcontacts.setText("");

                        try {
                            // Closes the sync dialog if this or an earlier resume opened one.
                            pDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                showNoNetworkDialog();
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Stops the poll and closes the sync dialog; onResume opens both again while the shared list
     * is still empty.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // pollTimer is null until the first poll starts; cancelling a Timer that is already
        // cancelled has no effect.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * POSTs the stored user id and replaces Constants.AllContacts with the returned contacts, so
     * a second answer does not add them twice. LocalContacts is cleared and then rebuilt from the
     * shared list.
     */
    private void CallGetServerContactService() {

        //Creating a string request
        RequestQueue queue = Volley.newRequestQueue(ContactListActivity.this);
        String url = Constants.GET_CONTACT_LIST_URL;

        // This local dialog shadows the pDialog field, so onPause does not close it; only the two
        // listeners below do.
        ProgressDialog pDialog = new ProgressDialog(ContactListActivity.this);
        pDialog.setMessage("Getting contacts...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each call builds its own queue, and stopping it once the single answer has
                // arrived lets its threads end.
                queue.stop();
                Log.e(TAG, "Service--o/p-" + response);

                try {
                    JSONObject job = new JSONObject(response);

                    // getJSONArray throws before either list is cleared when contacts is missing,
                    // so the old contents survive such an answer; an error inside the loop instead
                    // leaves the shared list holding only the rows parsed so far.
                    JSONArray users = job.getJSONArray("contacts");
                    LocalContacts.clear();
                    Constants.AllContacts.clear();

                    for (int i = 0; i < users.length(); i++) {
                        GetContactList getContactList = new GetContactList();

                        JSONObject obj = users.getJSONObject(i);

                        // getString throws on any missing key here, which ends the loop with the
                        // entries already added.
                        getContactList.fullname = obj.getString("c_full_name");
                        getContactList.phone_no = obj.getString("c_phone_no");
                        getContactList.c_id = obj.getString("c_id");
                        getContactList.setEmail(obj.getString("c_email_id"));
                        getContactList.setStatus(obj.getString("status"));

                        try {
                            // The picture is optional: a missing key stores a fixed string instead
                            // of stopping the loop.
                            getContactList.setProfile(obj.getString("c_contact_picture"));
                        } catch (JSONException e1) {
                            getContactList.setProfile("cvdf");
                            e1.printStackTrace();
                        }

                        // Only the exact status available marks the entry checked; any other
                        // value, including a different letter case, leaves it unchecked.
                        if (obj.getString("status").equals("available")) {
                            getContactList.setChecked(true);
                        } else {
                            getContactList.setChecked(false);
                        }

                        Constants.AllContacts.add(getContactList);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // A fresh list replaces the cleared one and is filled entry by entry from the
                // shared list, so the adapter and the shared list hold the same objects in
                // different lists.
                LocalContacts = new ArrayList<>();

                for (int h = 0; h < Constants.AllContacts.size(); h++) {
                    LocalContacts.add(Constants.AllContacts.get(h));
                }

                adapter = new CustomAdapterContactListNew(ContactListActivity.this, LocalContacts);
                contact_list.setAdapter(adapter);
                contact_list.setSelection(selectedPosition);
                et_searchcontacts.setText("");

                // Reached after a parse failure as well, since the JSON catch above falls through
                // to the adapter step and this dismiss.
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, "onErrorResponse-" + error);
                pDialog.dismiss();
                Toast.makeText(ContactListActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The stored user id goes under the key in Constants.userId; a missing preference
                // sends an empty string.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                Log.e(TAG, "URL: " + Constants.GET_CONTACT_LIST_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The header names the same form encoding that Volley uses for the getParams body.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // A 30 s timeout with one retry; the multiplier of 1.0 makes the retry wait
        // 30 + 30 × 1.0 = 60 s.
        int socketTimeout = 30000;
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request starts it, as Volley.newRequestQueue returns a queue that is already
        // running.
        queue.add(mstringrequest);

    }

    /**
     * Called on the poll timer's thread once the shared list has entries. It closes the sync
     * dialog, posts the adapter build to the main looper because Android views may only be changed
     * there, then cancels the timer so no further runs occur.
     */
    private void SetAdapter(final Timer t) {
        try {
            pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // called from the timer thread, so the list is updated on the main thread
        Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // The shared list is copied when the message is handled, not when it is posted, so
                // entries added in between are included.
                ArrayList<GetContactList> localArrayList = new ArrayList<>();
                localArrayList.addAll(Constants.AllContacts);

                adapter = new CustomAdapterContactListNew(ContactListActivity.this, localArrayList);
                contact_list.setAdapter(adapter);
                contact_list.setSelection(selectedPosition);
                et_searchcontacts.setText("");

            }
        };
        // handleMessage ignores the message's what value; any message triggers the build.
        handler.sendEmptyMessage(1);

        // Cancelling from inside the task ends the schedule after this run; onPause may cancel the
        // same timer again.
        t.cancel();
    }

    /**
     * Requests the user list from SHOW_USER_LIST_URL and replaces the shared list with it, showing
     * a notice in tvNoContactAval when the server reports an error.
     */
    private void WebserviceShowList() {

        //Creating a string request
        RequestQueue queue = Volley.newRequestQueue(ContactListActivity.this);
        String url = Constants.SHOW_USER_LIST_URL;

        ProgressDialog pDialog = new ProgressDialog(ContactListActivity.this);
        pDialog.setMessage("Getting contacts...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.e(TAG, "Service--o/p-" + response);

                // Cleared before parsing, so an error reply or unparsable JSON leaves the shared
                // list empty and no adapter is set.
                Constants.AllContacts.clear();
                try {
                    JSONObject job = new JSONObject(response);

                    // The error field is compared as the string false; any other value shows the
                    // notice instead of the list.
                    if (job.getString("error").equals("false")) {
                        tvNoContactAval.setVisibility(View.GONE);
                        JSONArray users = job.getJSONArray("users");

                        for (int i = 0; i < users.length(); i++) {
                            GetContactList getContactList = new GetContactList();

                            JSONObject obj = users.getJSONObject(i);

                            getContactList.fullname = obj.getString("c_full_name");
                            getContactList.phone_no = obj.getString("c_phone_no");
                            getContactList.c_id = obj.getString("c_id");
                            getContactList.setEmail(obj.getString("c_email_id"));
                            getContactList.setStatus(obj.getString("status"));
                            // Unlike the contacts service, picture and country code are required
                            // here; a missing one ends the loop with the entries read so far.
                            getContactList.setProfile(obj.getString("c_contact_picture"));

                            getContactList.setCntryCode(obj.getString("c_country_code"));

                            try {
                                // Only the country code text is optional and falls back to an
                                // empty string.
                                getContactList.setCntryCodeText(obj.getString("c_country_code_text"));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                getContactList.setCntryCodeText("");
                            }

                            Constants.AllContacts.add(getContactList);

                        }
                    } else {
                        tvNoContactAval.setVisibility(View.VISIBLE);
                        tvNoContactAval.setText("No user available");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // With nothing parsed the previous adapter, if any, stays in place.
                if (Constants.AllContacts.size() != 0) {
                    ArrayList<GetContactList> localArrayList = new ArrayList<>();
                    localArrayList.addAll(Constants.AllContacts);

                    adapter = new CustomAdapterContactListNew(ContactListActivity.this, localArrayList);
                    contact_list.setAdapter(adapter);
                    contact_list.setSelection(selectedPosition);
                    et_searchcontacts.setText("");
                }

                // Reached on every successful answer, whether or not it parsed, so the progress
                // dialog does not stay open.
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, "onErrorResponse-" + error);
                pDialog.dismiss();
                Toast.makeText(ContactListActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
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

        int socketTimeout = 30000;
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);

    }

    /**
     * Needs InitiallizeAllViews to have run first, which is why onCreate calls the two in that
     * order; reversed, these calls would hit null fields.
     */
    private void SetOnclickListener() {
        fab.setOnClickListener(this);
        ivLinLayClose.setOnClickListener(this);
        ivLinLaySearch.setOnClickListener(this);
    }

    private void InitiallizeAllViews() {
        contact_list = findViewById(R.id.contactlistview);
        iv_back = findViewById(R.id.iv_contactback);
        fab = findViewById(R.id.fab);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        ivLinLaySearch = findViewById(R.id.ivLinLaySearch);
        tvNoContactAval = findViewById(R.id.tvNoContactAval);

        et_searchcontacts.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text reaches filter too, which then shows every contact again. A recreated
                // screen restores the field's text before any adapter is set.
                if (adapter != null) {
                    // Lowercased with the device locale before filtering; how entries are matched
                    // is decided by the adapter's filter.
                    String text = et_searchcontacts.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            }
        });

        // Created here so onResume, which runs after onCreate, can check connectivity.
        mConnectionDetector = new ConnectionDetector(this);


        contact_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Checked only when the scroll state changes, not on every scrolled frame, so the
            // button keeps its state until scrolling next starts or stops.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // With threshold 1 the button hides once the last row is visible: for 20 rows at
                // positions 0 to 19, a last visible position of 19 is at least 20 - 1.
                int threshold = 1;
                // An empty list gives count 0 and a last visible position of -1, which also
                // satisfies the test and hides the button.
                int count = contact_list.getCount();

                // hide the add button once the end of the list is reached
                if (contact_list.getLastVisiblePosition() >= count - threshold) {
                    fab.setVisibility(View.INVISIBLE);
                } else {
                    fab.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Sends an invitation for one contact id, or shows the network warning instead when there is
     * no connection.
     */
    public void sendInvitation(String userIdToSendInvite) {
        //check network connection and call webservice if network is available
        if (mConnectionDetector.isConnectingToInternet()) {
            WebserviceSendInvitation(userIdToSendInvite);
        } else {
            //If network is not available show a dialog with specific message.
            showNoNetworkDialog();
        }
    }

    /**
     * POSTs the id under the key in Constants.c_id. A reply whose error field is the string false
     * shows the server's message in a normal dialog; any other value shows the error dialog, and
     * unparsable JSON only closes the progress dialog.
     */
    private void WebserviceSendInvitation(final String userID) {
        //Creating a string request
        RequestQueue queue = Volley.newRequestQueue(ContactListActivity.this);
        String url = Constants.Send_Invitation_URL;

        // As in the contact requests, a local progress dialog that only the listeners below close.
        ProgressDialog pDialog = new ProgressDialog(ContactListActivity.this);
        pDialog.setMessage("Sending invitation...");
        pDialog.setCancelable(false);
        pDialog.show();


        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.e(TAG, "Service--o/p-" + response);

                try {

                    JSONObject job = new JSONObject(response);

                    if (job.getString("error").equals("false")) {
                        normalDialog(ContactListActivity.this, "Invitation Sent!", job.getString("message"));
                    } else {
                        showErrorDialog(ContactListActivity.this);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, "onErrorResponse-" + error);
                pDialog.dismiss();
                Toast.makeText(ContactListActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.c_id, userID);
                Log.e(TAG, "URL: " + Constants.Send_Invitation_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Same 30 s timeout and default retry policy as the contact requests.
        int socketTimeout = 30000;
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Shows a normal-type SweetAlert dialog whose Ok button closes it with an animation.
     */
    public void normalDialog(ContactListActivity context, String title, String message) {
        SweetAlertDialog mSweetAlertDialog;
        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        mSweetAlertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Shows a fixed failure message; as the dialog is cancelable, the back key also closes it.
     */
    public void showErrorDialog(ContactListActivity context) {
        SweetAlertDialog mSweetAlertDialog;
        mSweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        mSweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        mSweetAlertDialog.setTitleText("Unsuccessful");
        mSweetAlertDialog.setContentText("Error in sending invitation");
        mSweetAlertDialog.setCancelable(true);
        mSweetAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; these three ids are the views registered in
        // SetOnclickListener.
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
            case R.id.ivLinLaySearch:
                // The search field is revealed only when the shared list has entries, so an empty
                // screen leaves it as laid out.
                if (Constants.AllContacts.size() != 0) {
                    et_searchcontacts.setVisibility(View.VISIBLE);
                    et_searchcontacts.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT asks for the keyboard as a result of the focus request rather
                    // than forcing it open.
                    imm.showSoftInput(et_searchcontacts, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case R.id.fab:
                // Opens the contact form; when this screen returns to the foreground onResume runs
                // again and reloads from the database only if the shared list is empty.
                Intent i = new Intent(this, CreateContactActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * A cancelable warning shown whenever a network step is skipped for lack of connectivity; its
     * confirm button closes it with an animation.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog mSweetAlertDialog;
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        mSweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        mSweetAlertDialog.setTitleText("Network Error");
        mSweetAlertDialog.setContentText("Please Check your internet connection and try again");
        mSweetAlertDialog.setCancelable(true);
        mSweetAlertDialog.show();
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }
}
