/*
 * Edits one group identified by the g_id extra. onCreate empties the static
 * Constants.groupDetailModelArrayList and, if online, fetches the group, filling the name field
 * and that list. Both onResume and the fetch set a fresh GroupDetailAdapter over the list, so
 * changes made on other screens appear on return. Saving turns the list into comma-separated
 * member ids and posts them with the name through WebserviceGroupRequest. The same method performs
 * the delete after a confirmation dialog; only the url and the extra form fields differ between
 * the two.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.dev.planit_app.Adapter.GroupDetailAdapter;
import com.dev.planit_app.Model.GroupMemberInfo;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one group (g_id from GroupListActivity): its name and its members, held in
 * Constants.groupDetailModelArrayList, which AddContactsToEditGroupActivity and GroupDetailAdapter
 * change. Saving sends the name and the member ids, delete removes the group.
 */
public class GroupDetailActivity extends AppCompatActivity implements View.OnClickListener {

	LinearLayout addgroupcontact, ivLinLayClose;
	ListView memberlist;
	ImageView iv_done, iv_deletegroup;
	EditText et_groupname;
	ConnectionDetector mConnectionDetector;
	String TAG = "GroupDetailActivity ---> ";
	SharedPreferences mPrefereences;
	/**
	 * strusers is rebuilt on each save tap and read later by WebserviceGroupRequest's getParams;
	 * strG_id comes from the intent and is sent with every request.
	 */
	String strG_id, strusers = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
		// Keeps the soft keyboard hidden when the screen opens, even though the name field is
		// editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must come before SetOnclickListener and the connection check, which use the views and
		// the mConnectionDetector it creates.
		InitiallizeAllViews();
		SetOnclickListener();

		// Read before any request is queued, since both request bodies include it.
		strG_id = getIntent().getStringExtra("g_id");
		// The shared member list belongs to this group from here on.
		Constants.groupDetailModelArrayList.clear();
		if (mConnectionDetector.isConnectingToInternet()) {
			WebserviceGroupDetails();
		} else {
			showNoNetworkDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so members added or removed in AddContactsToEditGroupActivity show up.
		memberlist.setAdapter(new GroupDetailAdapter(GroupDetailActivity.this, Constants.groupDetailModelArrayList));
	}

	private void SetOnclickListener() {
		addgroupcontact.setOnClickListener(this);
		iv_done.setOnClickListener(this);
		iv_deletegroup.setOnClickListener(this);
		ivLinLayClose.setOnClickListener(this);
	}

	private void InitiallizeAllViews() {
		addgroupcontact = findViewById(R.id.addgrpcontact);
		memberlist = findViewById(R.id.addedcontactgrouplist);
		iv_done = findViewById(R.id.iv_done);
		iv_deletegroup = findViewById(R.id.iv_deletegroup);
		ivLinLayClose = findViewById(R.id.ivLinLayClose);
		et_groupname = findViewById(R.id.et_groupname);
		mConnectionDetector = new ConnectionDetector(GroupDetailActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLinLayClose:
				finish();
				break;

			case R.id.addgrpcontact:
				Intent gocontact = new Intent(GroupDetailActivity.this, AddContactsToEditGroupActivity.class);
				// The extra carries this screen's name; members chosen there change the shared
				// list, which onResume shows on return.
				gocontact.putExtra("fromWhichActivity", "GroupDetailActivity");
				startActivity(gocontact);
				break;

			case R.id.iv_done:
				// Comma-separated ids of the members, as CreateGroupActivity sends them
				strusers = "";
				// Example: members with c_id "4", "9" and "12" give "4,9,12"; an empty member list
				// sends an empty string.
				for (int i = 0; i < Constants.groupDetailModelArrayList.size(); i++) {
					if (strusers.equals("")) {
						strusers = strusers + Constants.groupDetailModelArrayList.get(i).getCid();
					} else {
						strusers = strusers + "," + Constants.groupDetailModelArrayList.get(i).getCid();
					}
				}
				// Only a blank name (whitespace trims to empty) blocks the save; the field gets
				// the error and focus, and the ids built above are simply rebuilt on the next tap.
				if (et_groupname.getText().toString().trim().isEmpty()) {
					et_groupname.setError(getText(R.string.groupnm_required));
					et_groupname.requestFocus();
				} else if (mConnectionDetector.isConnectingToInternet()) {
					WebserviceGroupRequest(Constants.EDIT_GROUP, "Saving group...", "Group Updated", "Group Updated Successfully!");
				} else {
					showNoNetworkDialog();
				}
				break;

			case R.id.iv_deletegroup:
				DeleteGroupPopup();
				break;
		}
	}

	private void DeleteGroupPopup() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GroupDetailActivity.this);
		alertDialogBuilder.setTitle("Delete");
		// Not cancelable, so only Yes or No closes it; Yes still needs a connection before the
		// delete is sent.
		alertDialogBuilder.setMessage("Are you sure you want to delete?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (mConnectionDetector.isConnectingToInternet()) {
							WebserviceGroupRequest(Constants.DELETE_GROUP, "Deleting group...", "Group Deleted", "Group Deleted Successfully!");
						} else {
							showNoNetworkDialog();
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// No just closes the dialog; the group and the member list are untouched.
						dialog.cancel();
					}
				});
		alertDialogBuilder.create().show();
	}

	/**
	 * Loads the group's name and members into Constants.groupDetailModelArrayList.
	 */
	private void WebserviceGroupDetails() {
		RequestQueue queue = Volley.newRequestQueue(GroupDetailActivity.this);
		final ProgressDialog pDialog = new ProgressDialog(GroupDetailActivity.this);
		pDialog.setMessage("Getting group...");
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.GROUP_DETAILS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(TAG, "Service--o/p-" + response);
						try {
							JSONObject job = new JSONObject(response);
							if (job.getString("error").equals("false")) {
								JSONObject group = job.getJSONObject("group");
								et_groupname.setText(group.getString("g_name"));
								// Cleared again before filling, so a reply never adds to members
								// already in the list; a reply with 3 members leaves exactly 3
								// entries.
								Constants.groupDetailModelArrayList.clear();
								// A missing key from here on throws a JSONException; the name
								// already shown and any members added before it stay.
								JSONArray membersArr = group.getJSONArray("members");
								for (int j = 0; j < membersArr.length(); j++) {
									JSONObject jsonObject = membersArr.getJSONObject(j);
									GroupMemberInfo grpMmbr = new GroupMemberInfo();
									grpMmbr.setCid(jsonObject.getString("c_id"));
									grpMmbr.setUserFullName(jsonObject.getString("userFullName"));
									grpMmbr.setUserPhoneNo(jsonObject.getString("userPhoneNo"));
									grpMmbr.setcProfile(jsonObject.getString("c_contact_picture"));
									Constants.groupDetailModelArrayList.add(grpMmbr);
								}
								// A new adapter is needed here because the one set in onResume was
								// created before this reply arrived.
								memberlist.setAdapter(new GroupDetailAdapter(GroupDetailActivity.this, Constants.groupDetailModelArrayList));
							} else {
								AndroidUtils.showErrorDialog(job.getString("message"), GroupDetailActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						pDialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Service--i/p-" + error);
						pDialog.dismiss();
						Toast.makeText(GroupDetailActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// userId comes from preferences (an empty string if absent) and is read with the
				// group id when Volley builds the body.
				params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
				params.put(Constants.g_id, strG_id);
				Log.e(TAG, "URL: " + Constants.GROUP_DETAILS + " parms: " + params.toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};

		mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(mstringrequest);
	}

	/**
	 * Posts edit_group (name and member ids) or delete_group; on success the dialog's Ok closes
	 * this screen and GroupListActivity reloads the groups.
	 */
	private void WebserviceGroupRequest(final String url, String progress, final String title, final String message) {
		RequestQueue queue = Volley.newRequestQueue(GroupDetailActivity.this);
		final ProgressDialog pDialog = new ProgressDialog(GroupDetailActivity.this);
		// progress, title and message come from the caller, so save and delete share this request
		// code.
		pDialog.setMessage(progress);
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest mstringrequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(TAG, "Service--o/p-" + response);
						try {
							JSONObject job = new JSONObject(response);
							if (job.getString("error").equals("false")) {
								// The success dialog shows the caller's title and message, not the
								// server's message.
								AndroidUtils.normalDialogClose(GroupDetailActivity.this, title, message);
							} else {
								AndroidUtils.showErrorDialog(job.getString("message"), GroupDetailActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						pDialog.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Service--i/p-" + error);
						pDialog.dismiss();
						Toast.makeText(GroupDetailActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
				params.put(Constants.g_id, strG_id);
				// The url decides the fields: edit adds the name and strusers, while delete sends
				// only the user id and the group id.
				if (url.equals(Constants.EDIT_GROUP)) {
					params.put(Constants.g_name, et_groupname.getText().toString());
					params.put(Constants.g_users, strusers);
				}
				Log.e(TAG, "URL: " + url + " parms: " + params.toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};

		// Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier, as in
		// the details request.
		mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(mstringrequest);
	}

	public void showNoNetworkDialog() {
		// Warning-styled and cancelable; its confirm button only closes it.
		SweetAlertDialog pDialog = new SweetAlertDialog(GroupDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
		pDialog.setTitleText("Network Error");
		pDialog.setContentText("Please Check your internet connection and try again");
		pDialog.setCancelable(true);
		pDialog.show();
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
			}
		});
	}
}
