/*
 * Lets a signing-up user choose personal and work calendar emails with checkboxes and posts them,
 * with the stored IMEI and user id, to the second sign-up endpoint through Volley. validate turns
 * the checkboxes into "0"/"1" flags that the request parameters and the response handler then
 * read, so a send must follow a validate call. If no IMEI is stored yet, the send is replaced by
 * LoadIMEI, which reads the device id directly or through the runtime permission prompt and
 * onRequestPermissionsResult. A parsed response stores the emails, flags and profile values in
 * shared preferences and then moves to ProfileActivity, DashBoardActivity or LoginActivity. Saved
 * calendar emails from an earlier response make onCreate resend the request at once.
 */
package com.dev.planit_app.Activites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_PHONE_STATE;

public class SignupThreeActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "SignUpThree ---> ";
    Button btnSignUpFinish;
    EditText edtTxtEmailPersonal, edtTxtWorkEmail;
    CheckBox checkBoxEventPrsnl, checkBoxEventWork;
    /**
     * Checkbox states as "1" or "0", recomputed by validate on every run and read later by
     * getParams and the success handler.
     */
    String cbWorkSelected = "0", cbPrsnlSelected = "0";
    TextView tvS3signup;
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    ConnectionDetector mConnectionDetector;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the phone-state prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Phone number handed in by the caller; it is only forwarded to DashBoardActivity on the
     * already-synced path.
     */
    String strUser_Phoneno;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_three);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Initiallizeallviews();
        SetOnClickListener();

        // Initiallizeallviews may already have started the request, but Volley delivers the
        // response on the main thread after onCreate returns, so this value is in place when the
        // success path reads it. A missing extra leaves it null.
        strUser_Phoneno = getIntent().getStringExtra("userPhoneNo");
    }

    private void SetOnClickListener() {
        btnSignUpFinish.setOnClickListener(this);
        tvS3signup.setOnClickListener(this);
    }

    private void Initiallizeallviews() {
        btnSignUpFinish = findViewById(R.id.btnSignUpFinish);
        edtTxtEmailPersonal = findViewById(R.id.edtTxtEmailPersonal);
        edtTxtWorkEmail = findViewById(R.id.edtTxtWorkEmail);
        checkBoxEventPrsnl = findViewById(R.id.checkBoxEventPrsnl);
        checkBoxEventWork = findViewById(R.id.checkBoxEventWork);
        //By default these are checked
        checkBoxEventPrsnl.setChecked(true);
        checkBoxEventWork.setChecked(true);

        tvS3signup = findViewById(R.id.tvS3signup);
        // MODE_MULTI_PROCESS asks the framework to reload the file on this call. The single editor
        // below is shared by every write in this class, and each batch ends with commit.
        mPreferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        mEditor = mPreferences.edit();

        mConnectionDetector = new ConnectionDetector(SignupThreeActivity.this);

        //TO HANDLE IST TIME AND 2ND TIME WHICH WE ARE CALLING THIS API FROM THIS SCREEN
        if(!mPreferences.getString(Constants.personalEmail, "").equals("")){
        }
        if(!mPreferences.getString(Constants.workEmail, "").equals("")){
        }
        // Either saved calendar email, written by an earlier parsed response, marks a repeat
        // visit. The request is then resent at once, still gated by connectivity and by validate,
        // with both boxes checked as set just above.
        if(!mPreferences.getString(Constants.personalEmail, "").equals("") || !mPreferences.getString(Constants.workEmail, "").equals("")){

            Log.e(TAG,"Calling webservice 2nd time...");

            if(mConnectionDetector.isConnectingToInternet()) {if(validate()){callSignUpWebservice();}}else {showNoNetworkDialog();}
        }

        //CLEAR THE ERROR WHEN THE FIELD IS TOUCHED
        edtTxtEmailPersonal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Clearing the error on touch and returning false lets the EditText still handle
                // the touch, so focus and cursor behave as usual.
                edtTxtEmailPersonal.setError(null);
                return false;
            }
        });
        edtTxtWorkEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                edtTxtWorkEmail.setError(null);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnSignUpFinish:

                // Validation runs before the connectivity check, so field errors appear even when
                // offline.
                if(validate())
                {
                    if(mConnectionDetector.isConnectingToInternet())
                    {
                        callSignUpWebservice();

                    }else {
                        showNoNetworkDialog();
                    }
                }
                break;
            case R.id.tvS3signup:
                Intent i= new Intent(SignupThreeActivity.this, LoginActivity.class);
                // Same task-clearing restart as the login link on the first signup screen, so back
                // does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * TO VALIDATE ALL THE FIELDS
     */
    private boolean validate() {
        boolean valid = false;

        cbWorkSelected = "0";
        cbPrsnlSelected = "0";
        if(checkBoxEventPrsnl.isChecked()) { cbPrsnlSelected = "1";}
        if(checkBoxEventWork.isChecked()) {cbWorkSelected = "1";}

        // Both boxes off and both fields empty means there is nothing to sync.
        if(cbPrsnlSelected.trim().equals("0") && cbWorkSelected.trim().equals("0") && edtTxtEmailPersonal.getText().toString().trim().length()==0 && edtTxtWorkEmail.getText().toString().trim().length()==0)
        {
            Toast.makeText(SignupThreeActivity.this, R.string.select_atleast_one_cal, Toast.LENGTH_SHORT).show();
        }
        else  if(cbPrsnlSelected.trim().equals("1") &&  edtTxtEmailPersonal.getText().toString().trim().length()==0)
        {

            edtTxtEmailPersonal.setError(getText(R.string.provide_prsnl_email));
            edtTxtEmailPersonal.requestFocus();

        }else if(cbWorkSelected.trim().equals("1") &&  edtTxtWorkEmail.getText().toString().trim().length()==0)
        {

            edtTxtWorkEmail.setError(getText(R.string.provide_work_email));
            edtTxtWorkEmail.requestFocus();

        }
       else if(cbPrsnlSelected.trim().equals("1") &&  !AndroidUtils.isEmailValid(edtTxtEmailPersonal.getText().toString().trim()))
        {

            edtTxtEmailPersonal.setError(getText(R.string.valid_email));
            edtTxtEmailPersonal.requestFocus();

        }
        else if(cbWorkSelected.trim().equals("1") &&  !AndroidUtils.isEmailValid(edtTxtWorkEmail.getText().toString().trim()))
        {

            edtTxtWorkEmail.setError(getText(R.string.valid_email));
            edtTxtWorkEmail.requestFocus();

        }
        else if(cbPrsnlSelected.trim().equals("0") && edtTxtEmailPersonal.getText().toString().trim().length()!=0)
        {
            Toast.makeText(SignupThreeActivity.this, R.string.check_prsnl_cb, Toast.LENGTH_SHORT).show();
        }
        else if(cbWorkSelected.trim().equals("0") && edtTxtWorkEmail.getText().toString().trim().length()!=0)
        {
            Toast.makeText(SignupThreeActivity.this, R.string.check_work_cb, Toast.LENGTH_SHORT).show();
        }
        else if(cbPrsnlSelected.trim().equals("1") &&  !edtTxtEmailPersonal.getText().toString().trim().contains("gmail"))
        {
            edtTxtEmailPersonal.setError(getText(R.string.provide_gmail_email));
            edtTxtEmailPersonal.requestFocus();
        }

        else
        {
            valid = true;
        }
        return valid;
    }


    /**
     * TO SEND THE CALENDAR EMAILS TO THE SIGN UP SERVICE, OR LOAD THE IMEI FIRST IF MISSING
     */
    private void callSignUpWebservice()
    {
        // With no stored IMEI no request is made: LoadIMEI stores one instead, and the user must
        // trigger the send again.
        if(!mPreferences.getString("IMEI","").equals("")) {
            // A new queue for each call; whichever listener runs stops it after its single
            // response.
            RequestQueue queue = Volley.newRequestQueue(this);
            String url = Constants.SIGN_UP_2_URL;
            // Not cancelable, so the screen stays blocked until a listener dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();
                    Log.e(TAG, "Service--o/p-" + response);

                    try {
                        // A body that is not JSON, or that lacks any key read below, goes to the
                        // outer catch and the network toast; pDialog is still dismissed after it.
                        JSONObject job = new JSONObject(response);
                        //SAVING CALENDAR EMAILS AND CHECKBOX STATUS
                        mEditor.putString(Constants.personalEmail,edtTxtEmailPersonal.getText().toString().trim());
                        mEditor.putString(Constants.workEmail,edtTxtWorkEmail.getText().toString().trim());
                        mEditor.putString(Constants.personalCB, SignupThreeActivity.this.cbPrsnlSelected);
                        mEditor.putString(Constants.workCB, SignupThreeActivity.this.cbWorkSelected);
                        mEditor.commit();
                        // The flag is compared as the string "false"; any other value takes the
                        // failure branch.
                        if(job.getString("error").equals("false"))
                        {
                            mEditor.putString(Constants.isGmailAcntSynced,"true");
                            mEditor.putString(Constants.userName,job.getString("userFirstName")+" "+job.getString("userLastName"));
                            mEditor.putString(Constants.userEmail,job.getString("userEmail"));
                            mEditor.putString(Constants.userProfilePic,job.getString("userProfilePic"));
                            mEditor.putString(Constants.user_contact_synched,job.getString("user_contact_synched"));
                            mEditor.putString(Constants.user_notfications,job.getString("user_notfications"));
                            mEditor.putString(Constants.userPhoneNo,job.getString("userPhoneNo"));
                            mEditor.putString(Constants.user_country_code,job.getString("user_country_code"));
                            mEditor.putString(Constants.new_device,job.getString("new_device"));
                            mEditor.putString(Constants.userName,job.getString("userFirstName")+" "+job.getString("userLastName"));
                            // Only "1" turns contact sync on; any other value stores NO.
                            if(job.getString("user_contact_synched").equals("1")){mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"YES");}
                            else{mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS,"NO");}
                            mEditor.commit();
                            // Only this exact message counts as already synced and moves the user
                            // on, with the invitation count reset to "0". Any other message in a
                            // success response is shown in a dialog whose Ok opens LoginActivity.
                            if (job.getString("message").equals("You have already synched your google calendar!")) {mEditor.putString(Constants.invitaions_cnt,"0");mEditor.commit();
                                // An empty phone number sends the user to ProfileActivity to set
                                // one and records isPhoneNumberSet as no. Otherwise
                                // DashBoardActivity opens with the phone number taken from this
                                // screen's intent.
                                if(job.getString("userPhoneNo").equals("")){
                                mEditor.putString(Constants.isPhoneNumberSet, "no");
                                mEditor.putString(Constants.isEventDetailsVisited, "yes");
                                mEditor.commit();

                                    Intent intent = new Intent(SignupThreeActivity.this, ProfileActivity.class);
                                    intent.putExtra("fromWhichAct", "SignupThreeActivity");
                                    startActivity(intent);
                            }else{
                                Intent intent = new Intent(SignupThreeActivity.this, DashBoardActivity.class);
                                intent.putExtra("fromWhichAct", "SignupThreeActivity");
                                intent.putExtra("userPhoneNo", strUser_Phoneno);
                                startActivity(intent);
                            }
                                // Runs after either branch, so this screen does not stay under the
                                // next one.
                                finish();
                            }
                            else
                            {
                                new SweetAlertDialog(SignupThreeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("")
                                        .setContentText(job.getString("message"))
                                        .setConfirmText("Ok")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                startActivity(new Intent(SignupThreeActivity.this,LoginActivity.class));
                                                finish();

                                            }

                                        }).show();
                            }
                        }
                        else
                        {
                            // A failure records the synced flag as false, and the dialog's Ok
                            // leads to LoginActivity.
                            mEditor.putString(Constants.isGmailAcntSynced,"false");
                            mEditor.commit();
                            // Reading "message" can throw here too; this inner catch handles that
                            // with the same toast.
                            try {
                                new SweetAlertDialog(SignupThreeActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("")
                                        .setContentText(job.getString("message"))
                                        .setConfirmText("Ok")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                startActivity(new Intent(SignupThreeActivity.this,LoginActivity.class));
                                                finish();

                                            }

                                        }).show();

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(SignupThreeActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SignupThreeActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                    }
                    // Reached after the success path, the failure path and both catch blocks.
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures and timeouts land here; nothing is saved and no screen
                    // change happens.
                    queue.stop();
                    Log.e(TAG, "Service--i/p-" + error);
                    pDialog.dismiss();
                    Toast.makeText(SignupThreeActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The raw, untrimmed field text is sent, while the copies saved in onResponse
                    // are trimmed.
                    params.put(Constants.c_personal_calendar_email, edtTxtEmailPersonal.getText().toString());
                    params.put(Constants.c_work_calendar_email, edtTxtWorkEmail.getText().toString());
                    params.put(Constants.c_personal_calendar_synched, SignupThreeActivity.this.cbPrsnlSelected.toString());
                    params.put(Constants.c_work_calendar_synched, SignupThreeActivity.this.cbWorkSelected.toString());
                    // The IMEI is present because the request is only built when one is stored.
                    // userId is read from preferences written outside this class and is empty if
                    // absent.
                    params.put(Constants.ui_imei_no, mPreferences.getString("IMEI", ""));
                    params.put(Constants.c_userId, mPreferences.getString(Constants.c_userId, ""));
                    Log.e(TAG, "URL: " + Constants.SIGN_UP_2_URL + " parms: "+ params.toString());

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Declares the form-encoded body that Volley builds from getParams.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }

            };
            // 30000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            mstringrequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(mstringrequest);
        }else{
            LoadIMEI();
        }}
    /**
     * On API 23 and up the phone-state permission is checked at runtime. If it is granted, the
     * device id is read at once. If the system says a rationale should be shown, the settings
     * popup opens; otherwise the system prompt appears and its result arrives in
     * onRequestPermissionsResult. Below API 23 the permission comes from the install, so the id is
     * read directly. Every path that reads the id stores it under "IMEI" with commit.
     */
    private void LoadIMEI() {
        //CHECKING THE API AND ASKING FOR IMEI PERMISSION
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){if (ActivityCompat.checkSelfPermission(SignupThreeActivity.this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {if (ActivityCompat.shouldShowRequestPermissionRationale(SignupThreeActivity.this,READ_PHONE_STATE))
                {
                    //THIS REQUEST IS DENIED FOR THE 2ND TIME, SHOW POPUP
                    ShowForevereniedPopup();
                }
            else {ActivityCompat.requestPermissions(SignupThreeActivity.this,new String[]{READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);}}
            else {TelephonyManager telephonyManager = (TelephonyManager) SignupThreeActivity.this.getSystemService(SignupThreeActivity.this.TELEPHONY_SERVICE); //Context里TELEPHONY_SERVICE常量
                mEditor.putString("IMEI",telephonyManager.getDeviceId());mEditor.commit();

            }}
        else
        {
            TelephonyManager telephonyManager = (TelephonyManager) SignupThreeActivity.this.getSystemService(SignupThreeActivity.this.TELEPHONY_SERVICE); //Context里TELEPHONY_SERVICE常量
            mEditor.putString("IMEI",telephonyManager.getDeviceId());mEditor.commit();
        }

    }

    /**
     * POP UP SHOWS IN CASE USER HAS DENIED IMEI PERMISSION
     */
    private void ShowForevereniedPopup()
    {
        // Not cancelable. Settings opens this app's details page in a new task, and Cancel only
        // closes the dialog.
        new AlertDialog.Builder(this, R.style.AlertDialog).setTitle(
                "Permissions Required").setMessage(
                "You have forcefully denied some of the required permissions " +
                        "for this action. Please open settings, go to permissions and allow them.")
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package",
                                                getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
    /**
     * TO CHECK ASKED PERMISSION IS CANCELLED OR NOT
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes fall through and do nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // Only a single granted result stores the IMEI; a denial stores nothing, and the
                // next tap comes back through LoadIMEI. A denial for good points to the settings.
                if (grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) SignupThreeActivity.this.getSystemService(SignupThreeActivity.this.TELEPHONY_SERVICE); //Context里TELEPHONY_SERVICE常量
                    mEditor.putString("IMEI",telephonyManager.getDeviceId());mEditor.commit();
                } else if (grantResults.length == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(SignupThreeActivity.this, READ_PHONE_STATE)) {
                    ShowForevereniedPopup();
                }
                return;
            }

        }
    }
    public void showNoNetworkDialog() {
        // Cancelable warning dialog. The confirm listener is attached after show and only
        // dismisses it, so nothing is retried automatically.
        SweetAlertDialog errorDialog=new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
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
