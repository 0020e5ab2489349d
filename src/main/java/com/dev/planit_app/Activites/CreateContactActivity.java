/*
 * Runs a one-screen form that sends a new contact to the server. onCreate loads the shared
 * preferences, binds the views, wires the clicks and fills the country-code spinner. Each spinner
 * pick stores a code and its label, and both Validate and the request parameters read them. A tap
 * on create runs Validate, then the connectivity check, and only then WebserviceCreateContact.
 * That request reads the field text when Volley builds the body and handles the JSON reply on the
 * main thread.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.dev.planit_app.DBClass.DatabaseHandler;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates one contact on the edit screen's layout, without delete. A server success is added to
 * Constants.AllContacts and the local database.
 */
public class CreateContactActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	EditText et_name, et_phone, et_email;
	Button bt_create, btnCancel;
	LinearLayout ivLinLayClose;
	Spinner Spinner_country_codes;
	ConnectionDetector mConnectionDetector;
	SharedPreferences mPrefereences;
	String TAG = "CreateContact ---> ";
	/**
	 * Both start empty and are set only by onItemSelected, from the same index of
	 * Constants.countryCodes and Constants.Codes.
	 */
	String selectedCountryCode = "", selectedCountryCodeWithText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_list);
		// These preferences give the user id sent with the request, and the user's own phone and
		// country code that Validate compares against.
		mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);

		// The views must be bound before listeners and the adapter are attached to them, or those
		// calls would hit null fields.
		InitiallizeAllViews();
		SetOnClickListener();
		setCountryCode();
	}

	private void SetOnClickListener() {
		bt_create.setOnClickListener(this);
		ivLinLayClose.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void InitiallizeAllViews() {
		et_name = findViewById(R.id.edit_fullname);
		et_email = findViewById(R.id.edit_EmailId);
		et_phone = findViewById(R.id.edit_phoneNo);
		bt_create = findViewById(R.id.buttonEdit);
		ivLinLayClose = findViewById(R.id.ivLinLayClose);
		btnCancel = findViewById(R.id.btnCancelEdit);
		Spinner_country_codes = findViewById(R.id.Spinner_country_codes);
		// A new contact has nothing to delete.
		findViewById(R.id.iv_deltcontct).setVisibility(View.GONE);
		mConnectionDetector = new ConnectionDetector(CreateContactActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Close and cancel both leave without sending anything.
			case R.id.ivLinLayClose:
			case R.id.btnCancelEdit:
				finish();
				break;
			case R.id.buttonEdit:
				// Validation runs before the connectivity check, so a bad form reports its error
				// even when offline.
				if (Validate()) {
					if (mConnectionDetector.isConnectingToInternet()) {
						WebserviceCreateContact();
					} else {
						showNoNetworkDialog();
					}
				}
				break;
		}
	}

	/**
	 * Posts the typed fields. On success the server's copy under "data" is stored locally.
	 */
	private void WebserviceCreateContact() {
		RequestQueue queue = Volley.newRequestQueue(CreateContactActivity.this);
		String url = Constants.CREATE_CONTACT;
		// The dialog cannot be cancelled; both the success and error listeners dismiss it.
		final ProgressDialog pDialog = new ProgressDialog(CreateContactActivity.this);
		pDialog.setMessage("Creating contact...");
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest mstringrequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(TAG, "Service--o/p-" + response);
						try {
							JSONObject job = new JSONObject(response);
							// The flag is compared as the string "false"; any other value shows
							// the server's message instead.
							if (job.getString("error").equals("false")) {
								JSONObject obj = job.getJSONObject("data");
								GetContactList getContactList = new GetContactList();
								getContactList.fullname = obj.getString("c_full_name");
								getContactList.phone_no = obj.getString("c_phone_no");
								getContactList.c_id = obj.getString("c_id");
								getContactList.setEmail(obj.getString("c_email_id"));
								getContactList.setStatus(obj.getString("status"));
								getContactList.setProfile(obj.getString("c_contact_picture"));
								getContactList.setCntryCode(obj.getString("c_country_code"));
								// Only the label uses optString and becomes empty when absent. A
								// missing key read by getString throws JSONException, so nothing
								// is stored and no dialog opens, though the progress dialog still
								// closes.
								getContactList.setCntryCodeText(obj.optString("c_country_code_text"));
								Constants.AllContacts.add(getContactList);

								// The database keeps names with doubled single quotes, as on edit.
								new DatabaseHandler(CreateContactActivity.this).insertContacts(obj.getString("c_id"), obj.getString("c_country_code"), obj.optString("c_country_code_text"), obj.getString("c_phone_no"), obj.getString("c_email_id"), obj.getString("status"), obj.getString("c_contact_picture"), obj.getString("c_full_name").replace("'", "''"));
								AndroidUtils.normalDialogClose(CreateContactActivity.this, "Contact Created", "Contact has been created Successfully!");
							} else {
								AndroidUtils.showErrorDialog(job.getString("message"), CreateContactActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after the try/catch, so a parse failure still closes the
						// progress dialog.
						pDialog.dismiss();
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "Service--i/p-" + error);
						pDialog.dismiss();
						Toast.makeText(CreateContactActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}
				}

		) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the body, so the values are the field text at
				// send time, not at click time.
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constants.c_userId, mPrefereences.getString(Constants.c_userId, ""));
				params.put(Constants.c_full_name, et_name.getText().toString());
				params.put(Constants.c_email_id, et_email.getText().toString());
				params.put(Constants.c_phone_no, et_phone.getText().toString());
				params.put("c_country_code", selectedCountryCode);
				params.put("c_country_code_text", selectedCountryCodeWithText);

				Log.e(TAG, "URL: " + Constants.CREATE_CONTACT + " parms: " + params.toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};

		// The timeout is 0 and the retry count and backoff are Volley's defaults.
		mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(mstringrequest);
	}

	/**
	 * Same checks and order as EditContactActivity; only the first failure is reported.
	 */
	private boolean Validate() {
		boolean isValidate = false;

		// Only the name is trimmed, so a phone made of spaces passes the empty check below.
		if (et_name.getText().toString().trim().length() == 0) {
			et_name.setError(String.valueOf(getText(R.string.name_required)));
			et_name.requestFocus();
		} else if (et_phone.getText().toString().length() == 0) {
			et_phone.setError(String.valueOf(getText(R.string.mobile_required)));
			et_phone.requestFocus();
		} else if (AndroidUtils.isValidPhone(et_phone.getText().toString())) {
			et_phone.setError(String.valueOf(getText(R.string.valid_mobile)));
			et_phone.requestFocus();
		} else if (selectedCountryCode.trim().equals("Select")) {
			Toast.makeText(CreateContactActivity.this, String.valueOf(getText(R.string.select_country_code)), Toast.LENGTH_SHORT).show();
		} else if (mPrefereences.getString(Constants.userPhoneNo, "").equals(et_phone.getText().toString())
				&& mPrefereences.getString(Constants.user_country_code, "").equals(selectedCountryCode)) {
			et_phone.setError(String.valueOf(getText(R.string.you_cannot_add_yourself)));
			et_phone.requestFocus();
		} else {
			isValidate = true;
		}

		return isValidate;
	}

	private void setCountryCode() {
		// The spinner shows Constants.Codes. Its positions must line up with
		// Constants.countryCodes, which onItemSelected reads by the same index.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Constants.Codes);
		dataAdapter.setDropDownViewResource(R.layout.row_spinner_item);
		Spinner_country_codes.setAdapter(dataAdapter);
		Spinner_country_codes.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// With i = 3, the code comes from countryCodes.get(3) and the label from Codes.get(3).
		selectedCountryCode = Constants.countryCodes.get(i);
		selectedCountryCodeWithText = Constants.Codes.get(i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	public void showNoNetworkDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(CreateContactActivity.this, SweetAlertDialog.WARNING_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
		pDialog.setTitleText("Network Error");
		pDialog.setContentText("Please Check your internet connection and try again");
		pDialog.setCancelable(true);
		pDialog.show();
		// The confirm button only dismisses the dialog; nothing is retried.
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismissWithAnimation();
			}
		});
	}
}
