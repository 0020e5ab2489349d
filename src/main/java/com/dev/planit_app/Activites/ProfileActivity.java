/*
 * Manages the signed-in user's profile across four services. onCreate fills the country code
 * spinner and then, if online, fetches the profile details and the unavailable hours in parallel.
 * The details reply fills the text fields and reselects the stored country code, while the
 * unavailability reply quietly fills the two time labels and only logs errors. Saving the profile
 * validates the fields, posts them with the spinner's two parallel values and stores the returned
 * profile in shared preferences. Saving unavailability posts the two labels as shown, in the
 * "hh:mm a" form the time picker writes, and the spinner listener keeps the two code fields in
 * step with the selected row.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows and updates the user's name, email, phone number and country code, opens the password
 * change and keeps the daily unavailable hours. After sign-up (fromWhichAct "SignupThreeActivity")
 * a saved profile goes on to the dashboard.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    EditText edtProfileName, edtProfileEmail, edtProfileMobile;
    Spinner Spinner_country_codes;
    Button btnUpdateProfile, btnChangePassword, btnSaveUnavailability;
    TextView tvUnavailStartTime, tvUnavailEndTime;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    ConnectionDetector mConnectionDetector;
    String TAG = "ProfileActivity ---> ";
    /**
     * Filled only by onItemSelected or getAlreadySetCountryCode, always from the same index of
     * Constants.countryCodes and Constants.Codes; these are the values sent on update.
     */
    String selectedCountryCode = "", selectedCountryCodeWithText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Initiallizeallviews();
        SetOnClickListener();
        // The spinner must be set up before the details reply arrives, because
        // getAlreadySetCountryCode selects a row in it.
        setCountryCode();
        if (mConnectionDetector.isConnectingToInternet()) {
            // Both requests are queued at once and may finish in either order; they update
            // different views, so the order does not matter.
            WebserviceGetUserDetails();
            WebserviceGetUnavailability();
        } else {
            showNoNetworkDialog();
        }
    }

    private void Initiallizeallviews() {
        edtProfileName = findViewById(R.id.edtProfileName);
        edtProfileEmail = findViewById(R.id.edtProfileEmail);
        edtProfileMobile = findViewById(R.id.edtProfileMobile);
        Spinner_country_codes = findViewById(R.id.Spinner_country_codes);
        btnUpdateProfile = findViewById(R.id.btnUpdateProfile);
        btnChangePassword = findViewById(R.id.btnChangePassword);
        btnSaveUnavailability = findViewById(R.id.btnSaveUnavailability);
        tvUnavailStartTime = findViewById(R.id.tvUnavailStartTime);
        tvUnavailEndTime = findViewById(R.id.tvUnavailEndTime);
        // The same preferences file supplies the user id for every request, and mEditor writes the
        // updated profile back into it.
        mPreferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_MULTI_PROCESS);
        mEditor = mPreferences.edit();
        mConnectionDetector = new ConnectionDetector(this);
    }

    private void SetOnClickListener() {
        btnUpdateProfile.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnSaveUnavailability.setOnClickListener(this);
        tvUnavailStartTime.setOnClickListener(this);
        tvUnavailEndTime.setOnClickListener(this);
    }

    private void setCountryCode() {
        // Constants.Codes supplies the row texts; index i here must match index i of
        // Constants.countryCodes, which onItemSelected reads.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Constants.Codes);
        dataAdapter.setDropDownViewResource(R.layout.row_spinner_item);
        Spinner_country_codes.setAdapter(dataAdapter);
        // Same default row as sign-up, until the user's stored code is found.
        Spinner_country_codes.setSelection(193);
        // This listener fills selectedCountryCode and selectedCountryCodeWithText for whichever
        // row ends up selected.
        Spinner_country_codes.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdateProfile:
                if (validate()) {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        WebserviceUpdateProfile();
                    } else {
                        showNoNetworkDialog();
                    }
                }
                break;
            case R.id.btnChangePassword:
                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
                break;
            case R.id.tvUnavailStartTime:
            // Both labels share one picker method, which writes the chosen time back into the
            // label that was tapped.
            case R.id.tvUnavailEndTime:
                Timepicker((TextView) v);
                break;
            case R.id.btnSaveUnavailability:
                // The labels stay empty until the unavailability reply or the picker fills them;
                // if either is empty, the save is refused with a toast.
                if (tvUnavailStartTime.getText().toString().isEmpty() || tvUnavailEndTime.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.select_unavail_time, Toast.LENGTH_SHORT).show();
                } else if (mConnectionDetector.isConnectingToInternet()) {
                    WebserviceSetUnavailability();
                } else {
                    showNoNetworkDialog();
                }
                break;
        }
    }

    /**
     * Same checks as sign-up: only the first failing field gets an error or toast.
     */
    private boolean validate() {
        boolean valid = false;
        if (edtProfileName.getText().toString().trim().length() == 0) {
            edtProfileName.setError(String.valueOf(getText(R.string.name_required)));
            edtProfileName.requestFocus();
        } else if (!AndroidUtils.isEmailValid(edtProfileEmail.getText().toString().trim())) {
            edtProfileEmail.setError(String.valueOf(getText(R.string.valid_email)));
            edtProfileEmail.requestFocus();
        } else if (edtProfileMobile.getText().toString().length() == 0) {
            edtProfileMobile.setError(String.valueOf(getText(R.string.mobile_required)));
            edtProfileMobile.requestFocus();
        } else if (AndroidUtils.isValidPhone(edtProfileMobile.getText().toString())) {
            edtProfileMobile.setError(String.valueOf(getText(R.string.valid_mobile)));
            edtProfileMobile.requestFocus();
        } else if (selectedCountryCode.trim().equals("Select")) {
            Toast.makeText(this, String.valueOf(getText(R.string.select_country_code)), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void WebserviceGetUserDetails() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        // Shows a progress dialog; the unavailability request queued right after it has none.
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.getUserDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {
                        // First and last name are joined and trimmed, so "Ann" with an empty last
                        // name gives "Ann" rather than "Ann ".
                        edtProfileName.setText((job.getString("userFirstName") + " " + job.getString("userLastName")).trim());
                        edtProfileEmail.setText(job.getString("userEmail"));
                        edtProfileMobile.setText(job.getString("userPhoneNo"));
                        // Selects the spinner row whose text equals the stored code text; see
                        // getAlreadySetCountryCode.
                        getAlreadySetCountryCode(job.getString("user_country_code_text"));
                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), ProfileActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after either branch or a printed JSONException, so the dialog never
                // stays up after a reply.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(ProfileActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The only form field is the user id from preferences, an empty string if none is
                // stored.
                params.put(Constants.userId, mPreferences.getString(Constants.c_userId, ""));
                Log.e(TAG, "URL: " + Constants.getUserDetails + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier; the
        // other three requests here use the same policy.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * On success the returned profile is stored under the keys the dashboard reads, so it stops
     * asking for the phone number.
     */
    private void WebserviceUpdateProfile() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Updating profile...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.update_profile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {
                        // Stored before deciding where to go, and commit() writes synchronously,
                        // so the dashboard or any later screen reads the new values.
                        mEditor.putString(Constants.userName, job.getString("userFirstName") + " " + job.getString("userLastName"));
                        mEditor.putString(Constants.userEmail, job.getString("userEmail"));
                        mEditor.putString(Constants.userPhoneNo, job.getString("userPhoneNo"));
                        mEditor.putString(Constants.user_country_code, job.getString("user_country_code"));
                        mEditor.putString(Constants.user_country_code_text, job.getString("user_country_code_text"));
                        mEditor.putString(Constants.isPhoneNumberSet, "yes");
                        mEditor.commit();
                        // Putting the constant first handles an intent without the extra (null),
                        // which takes the dialog branch.
                        if ("SignupThreeActivity".equals(getIntent().getStringExtra("fromWhichAct"))) {
                            Intent intent = new Intent(ProfileActivity.this, DashBoardActivity.class);
                            intent.putExtra("fromWhichAct", "SignupThreeActivity");
                            // The phone number passed on is the one from the reply, not the text
                            // in the field.
                            intent.putExtra("userPhoneNo", job.getString("userPhoneNo"));
                            startActivity(intent);
                            finish();
                        } else {
                            AndroidUtils.normalDialogClose(ProfileActivity.this, "Profile Updated", job.getString("message"));
                        }
                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), ProfileActivity.this);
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
                Toast.makeText(ProfileActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.userId, mPreferences.getString(Constants.c_userId, ""));
                // Sent as one full name; the reply returns first and last name separately, and
                // those are joined again for display and storage.
                params.put(Constants.userFullName, edtProfileName.getText().toString().trim());
                params.put(Constants.userEmail, edtProfileEmail.getText().toString().trim());
                params.put(Constants.userPhoneNo, edtProfileMobile.getText().toString());
                // Values from the selected spinner row, kept by onItemSelected or
                // getAlreadySetCountryCode.
                params.put(Constants.user_country_code, selectedCountryCode);
                params.put(Constants.user_country_code_text, selectedCountryCodeWithText);
                Log.e(TAG, "URL: " + Constants.update_profile + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Loads the daily unavailable hours ("hh:mm a"); both stay empty while none are set.
     */
    private void WebserviceGetUnavailability() {
        RequestQueue queue = Volley.newRequestQueue(this);
        // No progress dialog here, so this request runs unseen beside the details request.
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.Get_Unavailability_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    // Only the success branch touches the labels; an error reply leaves them
                    // empty, and a missing key throws and is only printed.
                    if (job.getString("error").equals("false")) {
                        tvUnavailStartTime.setText(job.getString(Constants.unavail_start_time));
                        tvUnavailEndTime.setText(job.getString(Constants.unavail_end_time));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged; the user sees nothing if this request fails.
                Log.e(TAG, "Service--i/p-" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.userId, mPreferences.getString(Constants.c_userId, ""));
                Log.e(TAG, "URL: " + Constants.Get_Unavailability_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    private void WebserviceSetUnavailability() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Saving...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, Constants.Set_Unavailability_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getString("error").equals("false")) {
                        // On success the labels keep the times just sent, and the server's message
                        // is shown as a toast.
                        Toast.makeText(ProfileActivity.this, job.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), ProfileActivity.this);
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
                Toast.makeText(ProfileActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.userId, mPreferences.getString(Constants.c_userId, ""));
                // The label texts are sent as displayed, so they are the "hh:mm a" strings written
                // by Timepicker or loaded from the server.
                params.put(Constants.unavail_start_time, tvUnavailStartTime.getText().toString());
                params.put(Constants.unavail_end_time, tvUnavailEndTime.getText().toString());
                Log.e(TAG, "URL: " + Constants.Set_Unavailability_URL + " parms: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Opens at the time shown (or now) and writes the pick as "hh:mm a", e.g. 0:07 gives
     * "12:07 AM" and 14:05 gives "02:05 PM", the form the rest of the app sends.
     */
    private void Timepicker(final TextView tvTime) {
        Calendar mcurrentTime = Calendar.getInstance();
        try {
            // Parses the label so the picker opens at the time already shown; only hour and minute
            // are read below, so the date the parse gives does not matter. An empty or unparsable
            // label throws a ParseException, and the calendar keeps the current time.
            mcurrentTime.setTime(new SimpleDateFormat("hh:mm a").parse(tvTime.getText().toString()));
        } catch (ParseException e1) {
        }
        // The last argument, false, shows a 12-hour picker, matching the AM/PM text written into
        // the label.
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Example: hourOfDay 12 with minute 30 gives 12 % 12 == 0, so hrs is 12, and since
                // 12 is not below 12 the label reads "12:30 PM".
                int hrs = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
                tvTime.setText(String.format("%02d:%02d %s", hrs, minute, hourOfDay < 12 ? "AM" : "PM"));
            }
        }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false);
        mTimePicker.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both lists at once, so they must have the same length and order.
        selectedCountryCode = Constants.countryCodes.get(position);
        selectedCountryCodeWithText = Constants.Codes.get(position);
    }

    /**
     * Nothing is reset here, so the previous code values stay if the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Selects the row whose text equals the user's stored code text; with no match the default
     * row stays.
     */
    private void getAlreadySetCountryCode(String codeText) {
        // A linear scan with exact string equality; the first equal row wins and the loop stops
        // there.
        for (int i = 0; i < Constants.Codes.size(); i++) {
            if (codeText.equals(Constants.Codes.get(i))) {
                // The fields are set directly as well as through the spinner's selection callback,
                // so they hold the stored code as soon as this call returns.
                selectedCountryCodeWithText = Constants.Codes.get(i);
                selectedCountryCode = Constants.countryCodes.get(i);
                Spinner_country_codes.setSelection(i);
                break;
            }
        }
    }

    public void showNoNetworkDialog() {
        // Warning-styled and cancelable; shared by onCreate and both save buttons when there is no
        // connection.
        SweetAlertDialog errorDialog = new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        errorDialog.setTitleText("Network Error");
        errorDialog.setContentText("Please Check your internet connection and try again");
        errorDialog.setCancelable(true);
        errorDialog.show();
        // Attached after show(); it only dismisses the dialog with its animation.
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }
}
