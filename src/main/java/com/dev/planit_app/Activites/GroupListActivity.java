/*
 * Shows the signed-in user's groups from the server and lets the user open one or start creating a
 * new one. onCreate binds the views and click handlers. Each onResume clears the shared
 * Constants.AllGroups and then either posts the stored user id to the groups endpoint or, with no
 * connection, shows a warning dialog. The response is parsed into GroupDetailModel objects in
 * GroupList, which backs the list adapter. Only groups whose members_available flag is "true" are
 * also copied into Constants.AllGroups, and tapping a row hands its position, id and member names
 * to GroupDetailActivity.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dev.planit_app.Adapter.MyGroupAdapter;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.GroupDetailModel;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read when the request parameters are built, to supply the stored user id.
     */
    SharedPreferences mPrefereences;
    TextView tvNoGroupAval;
    String TAG = "MyGroups ---> ";
    ArrayList<GetContactList> group = new ArrayList<>();
    Context context = this;
    ListView group_list;
    ImageView fab;
    LinearLayout ivLinLayClose;
    /**
     * Rebuilt from scratch on every successful response, so rows from an earlier visit never pile
     * up.
     */
    public ArrayList<GroupDetailModel> GroupList = new ArrayList<>();
    SharedPreferences.Editor mEditor;
    ConnectionDetector mConnectionDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
        mEditor = mPrefereences.edit();
        InitiallizeAllViews();
        SetOnclickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the fetch, so if there is no connection Constants.AllGroups stays empty
        // until a later resume succeeds.
        Constants.AllGroups.clear();
        if (mConnectionDetector.isConnectingToInternet())
        {
            WebserviceMyGroups();
        } else {
            showNoNetworkDialog();
        }
    }

    /*------------------  get my groups Web Service  -------------------*/
    private void WebserviceMyGroups()
    {
        // Each call builds its own queue for this one request, and both callbacks stop it once the
        // request finishes.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.MY_GROUPS;
        final ProgressDialog pDialog = new ProgressDialog(this);

        pDialog.setMessage("Getting groups....");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response) {
                queue.stop();

                Log.e(TAG, "Service--o/p-" + response); // json responce
                try
                {
                    JSONObject job = new JSONObject(response);
                    // The server reports success as the string "false" under "error"; any other
                    // value is treated as having no groups.
                    if (job.getString("error").equals("false"))
                    {
                        Constants.AllGroups.clear();
                        GroupList.clear();
                        JSONArray groups = job.getJSONArray("groups");
                        tvNoGroupAval.setVisibility(View.GONE);
                        for (int i = 0; i < groups.length(); i++)
                        {
                            GroupDetailModel groupDetail = new GroupDetailModel();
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
                            // Every group goes into GroupList, but only the flagged ones go into
                            // AllGroups; with flags true, false, true the list shows three rows
                            // while AllGroups holds two.
                            if(singleGroupObj.getString("members_available").equals("true")){
                                Constants.AllGroups.add(groupDetail);
                            }
                            GroupList.add(groupDetail);
                        }
                    } else
                        {
                        // The adapter below is still rebuilt, so this empty list clears any rows
                        // shown before.
                        GroupList.clear();
                        tvNoGroupAval.setVisibility(View.VISIBLE);
                        tvNoGroupAval.setText("No group available");
                    }

                } catch (JSONException e1) {
                    // A missing key stops parsing here, but the code below still runs, so the
                    // groups parsed before the bad one are shown and the progress dialog is still
                    // dismissed.
                    e1.printStackTrace();

                }



                // A new adapter and click listener are set on every response rather than updating
                // the old adapter.
                MyGroupAdapter adapter = new MyGroupAdapter(GroupListActivity.this,GroupList);
                group_list.setAdapter(adapter);

                group_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        // The cast relies on MyGroupAdapter returning the GroupDetailModel stored
                        // at that position.
                        GroupDetailModel groupDetailModel = (GroupDetailModel) group_list.getItemAtPosition(position);

                        Intent intent = new Intent(GroupListActivity.this,GroupDetailActivity.class);
                        // This position indexes GroupList, the full list, not Constants.AllGroups.
                        intent.putExtra("selected_group_index",position);
                        intent.putExtra("g_id",groupDetailModel.getG_id());
                        intent.putExtra("g_users",groupDetailModel.getMembername());

                        startActivity(intent);
                    }
                });



                pDialog.dismiss();
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(GroupListActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Falls back to an empty string when no user id has been stored.
                params.put(Constants.userId , mPrefereences.getString(Constants.c_userId,""));
                Log.e(TAG,"URL: "+ Constants.MY_GROUPS + " parms: " + params.toString());

                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Declares the body as form-encoded, matching the key/value pairs from getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        // 30 s is handed to the connection as its connect and read timeout. One retry is allowed,
        // and the multiplier of 1 makes the retry wait 30 + 30 × 1 = 60 s.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mstringrequest.setRetryPolicy(policy);
        queue.add(mstringrequest);
    }


    /**
     * Pressing Ok both dismisses the dialog and finishes the given activity.
     */
    public void normalDialogClose(final GroupListActivity context, String title, String message) {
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


    private void SetOnclickListener()
    {
        fab.setOnClickListener(this);
        ivLinLayClose.setOnClickListener(this);
    }


    /**
     * Must run before SetOnclickListener, which uses fab and ivLinLayClose. It also creates the
     * connection detector that onResume needs.
     */
    private void InitiallizeAllViews()
    {
        group_list = findViewById(R.id.grouplistview);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        fab = findViewById(R.id.fabaddgroup);
        tvNoGroupAval = findViewById(R.id.tvNoGroupAval);
        mConnectionDetector = new ConnectionDetector(this);

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivLinLayClose:
                finish();
            break;

            case R.id.fabaddgroup:
                // Clears the shared contact selection so CreateGroupActivity starts with nothing
                // left over from an earlier group.
                Constants.selectedContacts.clear();
                Intent i = new Intent(GroupListActivity.this,CreateGroupActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Only dismisses itself. The activity stays open, showing whatever list it already had, which
     * is empty on a first visit.
     */
    public void showNoNetworkDialog()
    {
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
