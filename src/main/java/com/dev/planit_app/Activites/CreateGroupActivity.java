/*
 * Collects a group name and a set of contacts, then posts them to the group-creation endpoint. The
 * contacts live in the shared static list Constants.selectedContacts, which onResume re-reads each
 * time the screen returns. Tapping done first joins the contact ids into strusers, then runs
 * validate, then checks connectivity, and only then calls WebserviceCreateGroup. That request's
 * getParams reads strusers and the name field when Volley builds the body. A successful reply
 * shows a dialog whose confirm button finishes this activity.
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
import com.dev.planit_app.Adapter.ContactsPartOfGroupAdapter;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends AppCompatActivity implements android.view.View.OnClickListener {

	LinearLayout addgroupcontact, ivLinLayClose;
	ListView addedcontact;
	ImageView iv_done;
	EditText et_groupname;
	ConnectionDetector mConnectionDetector;
	String TAG = "CreateGroupActivity ---> ";
	Context context = this;
	SharedPreferences mPrefereences;
	SharedPreferences.Editor mEditor;
	/**
	 * Rebuilt on every done tap and read later by getParams, so it must be filled before the
	 * request is queued; empty until the first tap.
	 */
	String strusers = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		// Private app-wide preferences; the logged-in user's id is read from here under
		// Constants.c_userId when the request body is built.
		mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
		mEditor = mPrefereences.edit();
		// Keeps the soft keyboard closed when the screen opens, even though the name field can
		// take input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InitiallizeAllViews();
		SetOnclickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter over the shared static list on every resume, so contacts picked in
		// AddContactsToGroup appear when the user comes back.
		ContactsPartOfGroupAdapter adapter = new ContactsPartOfGroupAdapter(CreateGroupActivity.this, Constants.selectedContacts);
		addedcontact.setAdapter(adapter);
	}

	private void SetOnclickListener() {
		addgroupcontact.setOnClickListener(this);
		iv_done.setOnClickListener(this);
		ivLinLayClose.setOnClickListener(this);
	}


	private void InitiallizeAllViews() {
		addgroupcontact = findViewById(R.id.addgrpcontact);
		addedcontact = findViewById(R.id.addedcontactgrouplist);
		iv_done = findViewById(R.id.iv_done);
		ivLinLayClose = findViewById(R.id.ivLinLayClose);
		et_groupname = findViewById(R.id.et_groupname);
		mConnectionDetector = new ConnectionDetector(CreateGroupActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLinLayClose:
				finish();
				break;

			case R.id.addgrpcontact:
				// Opens the picker without a result callback; the picked contacts come back only
				// through the shared list read in onResume.
				Intent gocontact = new Intent(CreateGroupActivity.this, AddContactsToGroup.class);
				startActivity(gocontact);
				break;

			case R.id.iv_done:
				// Comma-separated ids of the selected contacts
				strusers = "";
				// For ids 4, 9 and 12 the loop yields "4,9,12": the first id is appended bare and
				// each later one gets a leading comma. An empty selection leaves the string empty.
				for (int i = 0; i < Constants.selectedContacts.size(); i++) {
					if (strusers.equals("")) {
						strusers = strusers + Constants.selectedContacts.get(i).getC_id();
					} else {
						strusers = strusers + "," + Constants.selectedContacts.get(i).getC_id();
					}
				}
				// Validation runs before the connectivity check, so an invalid form never brings
				// up the no-network dialog.
				if(validate()){
					if (mConnectionDetector.isConnectingToInternet()) {
						WebserviceCreateGroup();
					} else {
						showNoNetworkDialog();
					}
				}

				break;
		}
	}

	private void WebserviceCreateGroup() {
		// A fresh queue is made per call; both listeners stop it once the single request finishes,
		// ending its dispatcher threads.
		RequestQueue queue = Volley.newRequestQueue(CreateGroupActivity.this);
		String url = Constants.CREATE_GROUP;
		final ProgressDialog pDialog = new ProgressDialog(CreateGroupActivity.this);
		pDialog.setMessage("Creating group...");
		// The user cannot dismiss the progress dialog; only the two listeners close it.
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest mstringrequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						queue.stop();
						Log.e(TAG, "Service--o/p-" + response);
						try {
							JSONObject job = new JSONObject(response);
							// The server reports success with its error field equal to "false";
							// any other value shows the server's message instead.
							if (job.getString("error").equals("false")) {

								normalDialogClose(CreateGroupActivity.this, "Group Created", "Group Created Successfully!");

							}
							else
							{
								AndroidUtils.showErrorDialog(job.getString("message"),CreateGroupActivity.this);
							}
						} catch (JSONException e) {
							// A body that is not a JSON object, or lacks the error or message key,
							// ends here and is reported to the user like a network failure.
							e.printStackTrace();
							Toast.makeText(CreateGroupActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
						}

						// Reached after success, server error and parse failure alike, so the
						// dialog always closes once a response arrives.
						pDialog.dismiss();
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
						Log.e(TAG, "Service--i/p-" + error);

						pDialog.dismiss();
						Toast.makeText(CreateGroupActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}

				}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// A missing preference sends an empty user id rather than null.
				params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
				params.put(Constants.g_name,et_groupname.getText().toString());
				params.put(Constants.g_users,strusers.toString());

				Log.e(TAG, "URL: " + Constants.CREATE_GROUP + " parms: " + params.toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};

		// Initial timeout of 30 s, at most one retry, and the default backoff multiplier.
		mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(mstringrequest);
	}

	/**
	 * The activity passed in is finished only when the user confirms, so the success message stays
	 * on screen until then.
	 */
	public void normalDialogClose(final CreateGroupActivity context, String title, String message) {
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

	private boolean validate() {
		// Checks run in order and stop at the first failure: a blank or whitespace-only name marks
		// the field, then an empty contact list shows a toast; true only when both pass.
		boolean valid=false;
		if(et_groupname.getText().toString().trim().isEmpty()){
			et_groupname.setError(getText(R.string.groupnm_required));
			et_groupname.requestFocus();
		}
		else if(Constants.selectedContacts.size()==0){
			Toast.makeText(CreateGroupActivity.this,"Please select at least one contact to create a Group",Toast.LENGTH_SHORT).show();
		}
		else {
			valid=true;
		}
		return valid;
	}

	public void showNoNetworkDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(CreateGroupActivity.this, SweetAlertDialog.WARNING_TYPE);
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
