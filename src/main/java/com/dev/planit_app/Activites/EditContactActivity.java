/*
 * Edits or deletes one contact whose current values arrive as intent extras. onCreate fills the
 * fields, loads the country-code spinner from Constants.Codes, preselects the stored code and
 * keeps the contact id for both requests. Saving runs Validate, checks connectivity and posts the
 * form; a success reply is written into the static Constants.AllContacts list and the local
 * DatabaseHandler store. Deleting asks for confirmation, then posts the id and removes the contact
 * from that list and store. The two selected-code fields stay aligned by index between
 * Constants.countryCodes and Constants.Codes.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContactActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	EditText et_name, et_phone, et_email;
	Button bt_edit;
	ImageView editimageViewprof, iv_delete;
	Button btnCancelEdit;
	LinearLayout ivLinLayClose;
	Spinner Spinner_country_codes;
	ConnectionDetector mConnectionDetector;
	SharedPreferences mPrefereences;
	SharedPreferences.Editor mEditor;
	/**
	 * strC_id comes from the c_id extra and identifies the contact in both the edit and the delete
	 * request.
	 */
	String strC_id, TAG = "EditContact ---> ";
	boolean isSpinnerClicked = false;
	/**
	 * A pair for one spinner position: the code from Constants.countryCodes and its display label
	 * from Constants.Codes; both are sent with an edit.
	 */
	String selectedCountryCode = "", selectedCountryCodeWithText = "";
	DatabaseHandler databaseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_list);
		mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
		mEditor = mPrefereences.edit();

		InitiallizeAllViews();
		SetOnClickListener();

		et_name.setText(getIntent().getStringExtra("fname"));
		et_phone.setText(getIntent().getStringExtra("phone_no"));
		et_email.setText(getIntent().getStringExtra("email"));
		// The extras seed the label that getAlreadySetCountryCode searches for, so they must be
		// read before that call.
		selectedCountryCode = getIntent().getStringExtra("c_country_code");
		selectedCountryCodeWithText = getIntent().getStringExtra("c_country_code_text");
		// The adapter and listener must be attached before getAlreadySetCountryCode calls
		// setSelection on the spinner.
		setCountryCode();
		getAlreadySetCountryCode();

		// The picture is loaded only when the extra is non-empty, with the profile placeholder
		// shown while it loads; otherwise the layout's own image stays.
		if (!getIntent().getStringExtra("c_Pic").isEmpty()) {
			Picasso.with(EditContactActivity.this).load(getIntent().getStringExtra("c_Pic")).placeholder(R.mipmap.profile).into(editimageViewprof);
		}
		strC_id = getIntent().getStringExtra("c_id");
	}

	private void SetOnClickListener() {
		bt_edit.setOnClickListener(this);
		ivLinLayClose.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		btnCancelEdit.setOnClickListener(this);
	}


	private void InitiallizeAllViews() {
		et_name = findViewById(R.id.edit_fullname);
		et_email = findViewById(R.id.edit_EmailId);
		et_phone = findViewById(R.id.edit_phoneNo);
		bt_edit = findViewById(R.id.buttonEdit);
		ivLinLayClose = findViewById(R.id.ivLinLayClose);
		iv_delete = findViewById(R.id.iv_deltcontct);
		btnCancelEdit = findViewById(R.id.btnCancelEdit);
		editimageViewprof = findViewById(R.id.editimageViewprof);
		Spinner_country_codes = findViewById(R.id.Spinner_country_codes);
		mConnectionDetector = new ConnectionDetector(EditContactActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLinLayClose:
				finish();
				break;
			case R.id.iv_deltcontct:
				// Deletion is not sent directly; it waits for the confirmation dialog.
				DeleteContactPopup();
				break;
			case R.id.buttonEdit:
				if (Validate()) {
					if (mConnectionDetector.isConnectingToInternet()) {
						WebserviceEditContact();
					} else {
						showNoNetworkDialog();
					}
				}
				break;
			case R.id.btnCancelEdit:
				finish();
				break;
		}
	}

	private void DeleteContactPopup() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditContactActivity.this);
		alertDialogBuilder.setTitle("Delete");
		alertDialogBuilder.setMessage("Are you sure you want to delete?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Connectivity is checked only after the user answers Yes, so the
						// no-network dialog can follow the confirmation.
						if (mConnectionDetector.isConnectingToInternet()) {
							WebserviceDeleteContact();
						} else {
							showNoNetworkDialog();
						}
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void WebserviceDeleteContact() {
		// A fresh queue per request, stopped by whichever listener runs first.
		RequestQueue queue = Volley.newRequestQueue(EditContactActivity.this);
		String url = Constants.DELETE_CONTACT;
		final ProgressDialog pDialog = new ProgressDialog(EditContactActivity.this);
		pDialog.setMessage("Deleting contact...");
		pDialog.setCancelable(false);
		pDialog.show();

		StringRequest mstringrequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						queue.stop();
						Log.e(TAG, "Delette--o/p-" + response);
						try {
							JSONObject job = new JSONObject(response);
							if (job.getString("error").equals("false")) {

								// On success a dialog is shown and the contact is then removed
								// from the in-memory list and the database by its id.
								AndroidUtils.normalDialogClose(EditContactActivity.this, "Contact Deleted",
										"Contact Deleted Successfully!");

								for (int i = 0; i < Constants.AllContacts.size(); i++) {
									if (Constants.AllContacts.get(i).getC_id().equals(strC_id)) {
										// Stepping i back after removal makes the loop re-check
										// the element that shifted into slot i. With ids [5, 7, 7]
										// and strC_id 7, removing index 1 moves the second 7 there
										// and it is removed too, leaving [5].
										Constants.AllContacts.remove(i--);
									}
								}

								databaseHandler = new DatabaseHandler(EditContactActivity.this);
								databaseHandler.removeSingleContact(strC_id);


							} else {
								AndroidUtils.showErrorDialog(job.getString("message"), EditContactActivity.this);
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; no message is shown, but the
							// progress dialog is still dismissed below.
							e.printStackTrace();
						}

						pDialog.dismiss();
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
						Log.e(TAG, "Service--i/p-" + error);

						pDialog.dismiss();
						Toast.makeText(EditContactActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}

				}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Only the contact id and the owner's user id are sent; a missing preference sends
				// an empty user id.
				params.put(Constants.c_id, strC_id);
				params.put(Constants.c_userId, mPrefereences.getString(Constants.c_userId, ""));

				Log.e(TAG, "URL: " + Constants.DELETE_CONTACT + " parms: " + params.toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};

		// Same policy as the edit request: 30 s initial timeout and at most one retry.
		mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(mstringrequest);
	}

	private void WebserviceEditContact() {
		RequestQueue queue = Volley.newRequestQueue(EditContactActivity.this);
		String url = Constants.EDIT_CONTACT;
		final ProgressDialog pDialog = new ProgressDialog(EditContactActivity.this);
		pDialog.setMessage("Updating contact...");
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
							if (job.getString("error").equals("false")) {

								// The server's copy of the contact, not the typed values, is what
								// gets stored locally.
								JSONObject obj = job.getJSONObject("data");
								// The model is rebuilt from the reply so that the list and the
								// database hold the same values the server saved.
								GetContactList getContactList = new GetContactList();

								getContactList.fullname = obj.getString("c_full_name");
								getContactList.phone_no = obj.getString("c_phone_no");
								getContactList.c_id = obj.getString("c_id");
								getContactList.setEmail(obj.getString("c_email_id"));
								getContactList.setStatus(obj.getString("status"));
								getContactList.setProfile(obj.getString("c_contact_picture"));
								getContactList.setCntryCode(obj.getString("c_country_code"));

								String c_country_code_text;
								// A reply without c_country_code_text makes getString throw, which
								// falls back to an empty label so the update still proceeds.
								try {
									if (obj.getString("c_country_code_text") == null) {
										c_country_code_text = "";
									} else {
										c_country_code_text = obj.getString("c_country_code_text");
									}
								} catch (JSONException e) {
									c_country_code_text = "";
									e.printStackTrace();
								}
								getContactList.setCntryCodeText(c_country_code_text);

								// Every list entry with the returned id is replaced; if the id is
								// absent from the list, nothing is added to it.
								for (int i = 0; i < Constants.AllContacts.size(); i++) {
									if (Constants.AllContacts.get(i).getC_id().equals(obj.getString("c_id"))) {
										Constants.AllContacts.set(i, getContactList);
									}
								}

								DatabaseHandler databaseHandler = new DatabaseHandler(EditContactActivity.this);
								// The cursor's row count decides between update and insert, so the
								// contact reaches the database even if it was never stored
								// locally.
								Cursor IsPresent = databaseHandler.getContactDetail(obj.getString("c_id"));

								// Double single quotes before storing the name in the database
								String c_full_name;
								// For a name such as A'B the stored value becomes A''B, while the
								// in-memory model above keeps the unescaped name.
								if (obj.getString("c_full_name").contains("'")) {
									c_full_name = obj.getString("c_full_name").replace("'", "''");
									Log.e("name", "name from Service while insert " + obj.getString("c_full_name"));
								} else {
									c_full_name = obj.getString("c_full_name");
								}

								if (IsPresent.getCount() > 0) {
									Log.e("updated contact", "updated contact  cid " + obj.getString("c_id") + " phone " + obj.getString("c_phone_no") + " name " + obj.getString("c_full_name"));
									databaseHandler.UpdateContacts(obj.getString("c_id"), obj.getString("c_country_code"), c_country_code_text, obj.getString("c_phone_no"), obj.getString("c_email_id"), obj.getString("status"), obj.getString("c_contact_picture"), c_full_name);
								} else {
									databaseHandler.insertContacts(obj.getString("c_id"), obj.getString("c_country_code"), c_country_code_text, obj.getString("c_phone_no"), obj.getString("c_email_id"), obj.getString("status"), obj.getString("c_contact_picture"), c_full_name);
								}
								try {
									// Closed inside its own try so a failing close cannot skip the
									// success dialog that follows.
									IsPresent.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								AndroidUtils.normalDialogClose(EditContactActivity.this, "Contact Updated", "Contact has been updated Successfully!");
							} else {
								AndroidUtils.showErrorDialog(job.getString("message"), EditContactActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Reached after success, server error and parse failure, so the progress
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
						Toast.makeText(EditContactActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
					}

				}

		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put(Constants.c_id, strC_id);
				params.put(Constants.c_userId, mPrefereences.getString(Constants.c_userId, ""));
				// The name, email and phone are sent as typed; the code and its label follow as a
				// pair from the same spinner position.
				params.put(Constants.c_full_name, et_name.getText().toString());
				params.put(Constants.c_email_id, et_email.getText().toString());
				params.put(Constants.c_phone_no, et_phone.getText().toString());
				params.put("c_country_code", selectedCountryCode);
				params.put("c_country_code_text", selectedCountryCodeWithText);

				Log.e(TAG, "URL: " + Constants.EDIT_CONTACT + " parms: " + params.toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};

		mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(mstringrequest);
	}

	private boolean Validate() {
		// Checks run in order and stop at the first one that matches: blank name, empty phone, a
		// true result from AndroidUtils.isValidPhone, the placeholder code "Select", then the
		// entered phone and code equal to the logged-in user's stored ones. Each marks a field or
		// shows a toast; true only when none matches.
		boolean isValidate = false;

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
			Toast.makeText(EditContactActivity.this, String.valueOf(getText(R.string.select_country_code)), Toast.LENGTH_SHORT).show();
		} else if (mPrefereences.getString(Constants.userPhoneNo, "").equals(et_phone.getText().toString())
				&& mPrefereences.getString(Constants.user_country_code, "").equals(isCountryCodeMatching())) {
			et_phone.setError(String.valueOf(getText(R.string.you_cannot_add_yourself)));
			et_phone.requestFocus();
		} else {
			isValidate = true;
		}

		return isValidate;
	}

	private void setCountryCode() {
		// The spinner shows the labels from Constants.Codes; row i corresponds to
		// Constants.countryCodes.get(i).
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Constants.Codes);
		dataAdapter.setDropDownViewResource(R.layout.row_spinner_item);
		Spinner_country_codes.setAdapter(dataAdapter);
		Spinner_country_codes.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// The same index reads both lists, so Constants.countryCodes and Constants.Codes must
		// share length and order.
		selectedCountryCode = Constants.countryCodes.get(i);
		selectedCountryCodeWithText = Constants.Codes.get(i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	private void getAlreadySetCountryCode() {
		// Looks for the label received in the extras; on a match it takes the code at the same
		// index and selects that spinner row. With no match the fields keep their extra values.
		for (int i = 0; i < Constants.Codes.size(); i++) {
			if (selectedCountryCodeWithText.equals(Constants.Codes.get(i))) {
				selectedCountryCodeWithText = Constants.Codes.get(i);
				selectedCountryCode = Constants.countryCodes.get(i);
				Spinner_country_codes.setSelection(i);
				break;
			}
		}
	}

	public void showNoNetworkDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(EditContactActivity.this, SweetAlertDialog.WARNING_TYPE);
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

	/**
	 * Returns selectedCountryCode when it appears in Constants.countryCodes, else an empty string,
	 * so an unknown code cannot equal a non-empty stored code in the check in Validate.
	 */
	private String isCountryCodeMatching() {
		String cntry_code = "";
		for (int i = 0; i < Constants.countryCodes.size(); i++) {
			if (selectedCountryCode.equals(Constants.countryCodes.get(i))) {
				selectedCountryCode = Constants.countryCodes.get(i);
				cntry_code = Constants.countryCodes.get(i);
				break;
			}
		}
		return cntry_code;
	}
}
