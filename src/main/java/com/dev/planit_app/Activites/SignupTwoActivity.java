/*
 * Runs the second sign-up step. It collects a name, mobile number, gender and country code, checks
 * them, and posts them to the sign-up endpoint together with the email and password carried in the
 * launching intent. onCreate binds the views, stores the device time zone in shared preferences,
 * fills the country spinner and restores a previously saved code. The spinner listener keeps
 * selectedCountryCode and selectedCountryCodeWithText in step with the selection. A tap on the
 * sign-up button runs validate, then a network check, then callSignUpWebservice; a successful
 * reply saves the returned user id and moves on to SignupThreeActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.ConnectionDetector;
import com.dev.planit_app.Utils.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupTwoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Button btnSignUp2;
    TextView txtLabelGender;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    Spinner Spinner_country_codes;
    EditText edtName, edtMobile;
    RadioButton rbFemale, rbMale;
    TextView tvS2signup;
    RadioGroup radioGroup;
    ConnectionDetector mConnectionDetector;
    String TAG = "SignUpTwo ---> ";
    Intent intent;
    /**
     * Stays empty until validate or getParams sets it, and validate treats an empty value as no
     * gender chosen.
     */
    String gender = "";
    /**
     * The code sent to the server, paired with its display text in the next field; both come from
     * the same index of the parallel lists Constants.countryCodes and Constants.Codes.
     */
    String selectedCountryCode = "";
    String selectedCountryCodeWithText = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signuptwo);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The order matters: views and the saved country values must exist before setCountryCode
        // and getAlreadySetCountryCode use them.
        Initiallizeallviews();
        SetOnClickListener();
        setCountryCode();
        // Runs after setCountryCode so that its setSelection replaces the default index when a
        // saved code is found.
        getAlreadySetCountryCode();
    }


    private void SetOnClickListener() {
        btnSignUp2.setOnClickListener(this);
        tvS2signup.setOnClickListener(this);
    }

    private void Initiallizeallviews() {
        // Kept so that getParams can read the email and password extras from the previous step.
        intent = getIntent();
        btnSignUp2 = findViewById(R.id.btnSignUp2);
        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        tvS2signup = findViewById(R.id.tvS2signup);
        txtLabelGender = findViewById(R.id.txtLabelGender);
        radioGroup = findViewById(R.id.radioGroup);
        mPreferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_MULTI_PROCESS);
        mEditor = mPreferences.edit();
        mConnectionDetector = new ConnectionDetector(this);
        Spinner_country_codes = findViewById(R.id.Spinner_country_codes);

        // The device time-zone id, such as "Europe/London", is committed now and read back from
        // preferences when the request parameters are built.
        TimeZone tz = TimeZone.getDefault();
        mEditor.putString(Constants.timeZone, tz.getID());
        mEditor.commit();
        // Read before the spinner is filled so that getAlreadySetCountryCode can look up the saved
        // text form.
        selectedCountryCode = mPreferences.getString(Constants.user_country_code, "");
        selectedCountryCodeWithText = mPreferences.getString(Constants.user_country_code_text, "");
    }


    private void setCountryCode() {

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, Constants.Codes);
        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(R.layout.row_spinner_item);
        // attaching data adapter to spinner
        Spinner_country_codes.setAdapter(dataAdapter);
        // Index 193 is the default selection, and it stays in place when getAlreadySetCountryCode
        // finds no saved match.
        Spinner_country_codes.setSelection(193);
        Spinner_country_codes.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignUp2:
                // The three gates run in order: field validation, then the connectivity check, and
                // only then the request.
                if (validate()) {
                    if (mConnectionDetector.isConnectingToInternet()) {
                        callSignUpWebservice();
                    } else {
                        showNoNetworkDialog();
                    }
                }
                break;
            case R.id.tvS2signup:

                // Back to the login screen in a fresh task
                Intent myIntent = new Intent(SignupTwoActivity.this,
                        LoginActivity.class);
                // Clearing the task means pressing back from the login screen does not return to
                // this sign-up step.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
                finish();

                break;
        }
    }


    /**
     * Checks the fields in a fixed order and reports only the first problem: empty name, empty
     * mobile, the isValidPhone result, no gender, then the "Select" country placeholder. It
     * returns true only when every check passes. As a side effect it sets gender from the radio
     * buttons, and because the female check runs second it wins if both buttons were checked.
     */
    private boolean validate() {
        boolean valid = false;

        if (rbMale.isChecked()) {
            gender = "male";
        }

        if (rbFemale.isChecked()) {
            gender = "female";
        }

        if (edtName.getText().toString().length() == 0) {
            edtName.setError(String.valueOf(getText(R.string.name_required)));
            edtName.requestFocus();
        } else {
            if (edtMobile.getText().toString().length() == 0) {
                edtMobile.setError(String.valueOf(getText(R.string.mobile_required)));
                edtMobile.requestFocus();
            } else if (AndroidUtils.isValidPhone(edtMobile.getText()
                    .toString())) {
                edtMobile.setError(String.valueOf(getText(R.string.valid_mobile)));
                edtMobile.requestFocus();
            } else if (gender.isEmpty()) {
                Toast.makeText(SignupTwoActivity.this,
                        R.string.select_gender,
                        Toast.LENGTH_SHORT).show();
            } else {
                // A trimmed code equal to "Select" counts as no country chosen.
                if (selectedCountryCode.trim().equals("Select")) {
                    Toast.makeText(SignupTwoActivity.this,
                            String.valueOf(getText(R.string.select_country_code)),
                            Toast.LENGTH_SHORT).show();
                } else
                    valid = true;
            }
        }

        return valid;
    }


    /**
     * Creates a new Volley queue for this one POST and shows a progress dialog that cannot be
     * cancelled. Each callback stops the queue once the reply or the error arrives.
     */
    private void callSignUpWebservice() {
        RequestQueue queue = Volley.newRequestQueue(SignupTwoActivity.this);
        String url = Constants.SIGN_UP_1_URL;
        final ProgressDialog pDialog = new ProgressDialog(SignupTwoActivity.this);
        pDialog.setMessage("Signing in...");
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
                            // The server signals success with the text "false" under "error".
                            // getString throws if a key is missing, which lands in the catch
                            // below.
                            if (job.getString("error").equals("false")) {
                                mEditor.putString(Constants.c_userId, job.getString("userId"));
                                // The new account is marked as not yet synced.
                                mEditor.putString(Constants.isGmailAcntSynced, "false");
                                mEditor.commit();

                                Intent intent = new Intent(SignupTwoActivity.this, SignupThreeActivity.class);
                                // The phone number is passed to the next step as the "userPhoneNo"
                                // extra.
                                intent.putExtra("userPhoneNo", edtMobile.getText().toString());
                                startActivity(intent);
                                finish();
                            } else {
                                // For a server-reported failure, the server's own message is shown
                                // in an error dialog.
                                AndroidUtils.showErrorDialog(job.getString("message"), SignupTwoActivity.this);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SignupTwoActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                        }
                        // Reached after success, the server error dialog, or a parse failure, so
                        // the dialog closes in each of these cases.
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // A transport failure (timeout, no response, HTTP error) ends here instead of in
                // onResponse.
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(SignupTwoActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // When a radio button is checked, gender is replaced by that button's displayed
                // label, so the value sent is the button text and not the word validate assigned.
                if (radioGroup.getCheckedRadioButtonId() != -1) {
                    int id = radioGroup.getCheckedRadioButtonId();
                    View radioButton = radioGroup.findViewById(id);
                    int radioId = radioGroup.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(radioId);
                    gender = (String) btn.getText();
                }
                // Email and password come from the extras of the intent that started this screen.
                params.put(Constants.userEmail, intent.getStringExtra(Constants.userEmail));
                params.put(Constants.userPassword, intent.getStringExtra(Constants.userPassword));
                params.put(Constants.gender, gender);
                params.put(Constants.userFullName, edtName.getText().toString());
                params.put(Constants.userPhoneNo, edtMobile.getText().toString());
                // The push token stored elsewhere is sent, or an empty string if none was saved.
                params.put(Constants.deviceToken, mPreferences.getString(Constants.user_gcm_reg_id, ""));
                params.put(Constants.timeZone, mPreferences.getString(Constants.timeZone, ""));
                params.put(Constants.user_country_code, selectedCountryCode);
                params.put(Constants.user_country_code_text, selectedCountryCodeWithText);

                // Params are not logged since they contain the password
                Log.e(TAG, "URL: " + Constants.SIGN_UP_1_URL);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The form-encoded content type matches the key-value body that getParams
                // supplies.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each attempt gets a 30000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The position indexes both parallel lists, so they must have the same length and order as
        // the adapter's Codes.
        selectedCountryCode = Constants.countryCodes.get(position);
        selectedCountryCodeWithText = Constants.Codes.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Searches linearly for the saved text form. On the first match it restores both fields and
     * moves the spinner to that index; with no match the spinner keeps index 193.
     */
    private void getAlreadySetCountryCode() {
        for (int i = 0; i < Constants.Codes.size(); i++) {
            if (selectedCountryCodeWithText.equals(Constants.Codes.get(i))) {
                selectedCountryCodeWithText = Constants.Codes.get(i);
                selectedCountryCode = Constants.countryCodes.get(i);
                Spinner_country_codes.setSelection(i);
                break;
            }
        }
    }

    /**
     * Shows a cancellable warning dialog whose confirm button only closes it, so the user stays on
     * this screen to retry.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(SignupTwoActivity.this, SweetAlertDialog.WARNING_TYPE);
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
