/*
 * Runs the login screen, with email/password login and sign-in through Facebook, Google and
 * LinkedIn, all ending in one form POST to the app's login endpoint. Each provider callback fills
 * shared fields (emailFB, emailGPlus, emailLinkedIn, nameViaSocial) and then calls WebserviceLogin
 * with a tag string. getParams reads those fields when the request is built. The server reply is
 * written into the shared preferences file through the single mEditor, and then decides whether to
 * open the dashboard or the signup flow. Views and mEditor are set up in onCreate before anything
 * writes preferences, and the device IMEI and time zone stored there are sent with every login.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dev.planit_app.Utils.MessageFragmentDialog;
import com.dev.planit_app.Utils.SessionManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    public static final String PACKAGE = "com.dev.planit_app";
    TextView tvsignup;
    TextView tvForgotPassword;
    Button bt_login;
    EditText et_email;
    EditText et_password;
    MessageFragmentDialog messageFragmentDialog;
    SessionManager mSessionManager;
    /**
     * Provider results that WebserviceLogin's getParams reads. Each social sign-in overwrites
     * nameViaSocial, so the name sent is whatever the most recent provider callback stored.
     */
    String emailFB = "";
    String emailGmail = "";
    String emailLinkedIn = "";
    String phoneFB = "";
    String nameViaSocial = "";
    String emailGPlus = "";
    String nameGPlus = "";

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from
     * Facebook and LinkedIn results.
     */
    private static final int RC_SIGN_IN = 9001;
    AccessTokenTracker accessTokenTracker;

    private ProgressDialog mProgressDialog;
    SignInButton signinButton;

    String TAG = "Login ---> ";
    LoginButton loginButton;

    private CallbackManager callbackManager;

    //Linkedin
    private static final String host = "api.linkedin.com";
    /**
     * LinkedIn profile query whose field list matches the keys setUserProfile reads: emailAddress,
     * formattedName, pictureUrl and pictureUrls.values.
     */
    private static final String topCardUrl = "https://" + host + "/v1/people/~:(email-address,formatted-name,phone-numbers,public-profile-url,picture-url,picture-urls::(original))";
    /**
     * Tag passed to WebserviceLogin for the LinkedIn path; both getParams and the response routing
     * compare whichLogin against it.
     */
    public static String LINKED_IN_LOGIN = "LinkedinLogin";
    ConnectionDetector mConnectionDetector;
    Intent intent;
    private static final String FETCH_CONTACT = "http://api.linkedin.com/v1/people/~/connections:(headline,first-name,last-name,picture-url,id)";

    ImageView iv_facebook, iv_googlepls;
    ImageView imgView_linkedin, iv_profile_pic;
    TextView emaillabel;
    String firstname, lastname, username;
    Uri imageuri;

    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    private int requestCode;
    private int resultCode;
    private static final int REQUEST_GET_ACCOUNT = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView, so it is ready before the layout that
        // holds the Facebook LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        // Must run before LoadIMEI and any other preference write, because it creates mPreferences
        // and mEditor; called after it, those writes would hit a null editor.
        Initiallizeallviews();
        SetOnClickListener();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Google plus get Code ..begin

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        generateHashkey();
        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        //Google plus get Code ..end

        //facebook code..begin
        callbackManager = CallbackManager.Factory.create();
        //facebook code..end
        LoadIMEI();
    }

    /**
     * Stores the device ID under the "IMEI" preference key so getParams can send it with every
     * login. From API 23 (above LOLLIPOP_MR1) READ_PHONE_STATE is a runtime permission. If it is
     * already granted, the ID is read at once. Otherwise it is requested in both rationale cases,
     * and the value is stored later in onRequestPermissionsResult. Below API 23 the permission is
     * granted at install time, so the ID is read directly.
     */
    private void LoadIMEI() {
        //GEt IMEI Number

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String getImei = android.Manifest.permission.READ_PHONE_STATE;
            int hasIMEIPermission = ActivityCompat.checkSelfPermission(this, getImei);
            if (hasIMEIPermission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                } else {
                    // Denied once before: asked again, so the IMEI can still be stored
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                mEditor.putString("IMEI", telephonyManager.getDeviceId());
                mEditor.commit();
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
            mEditor.putString("IMEI", telephonyManager.getDeviceId());
            mEditor.commit();
        }
    }

    /**
     * Request code shared by both requestPermissions calls in LoadIMEI and the check in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The ID is stored only when exactly one result comes back and it is a grant. On denial
        // nothing is written, and getParams then sends "" for the IMEI.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            if (grantResults.length == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
                mEditor.putString("IMEI", telephonyManager.getDeviceId());
                mEditor.commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);

// Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Google results are recognised by RC_SIGN_IN (9001). Any other request code is handed
            // to the LinkedIn session manager, which completes its own auth flow and fires the
            // AuthListener set in login_linkedin.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else { // Linked in logic code..Begin
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this,
                    requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The activity itself is the listener for every clickable view; onClick dispatches on the view
     * id, and ids without a case fall through to default and do nothing.
     */
    private void SetOnClickListener() {
        tvsignup.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        iv_googlepls.setOnClickListener(this);
        signinButton.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        imgView_linkedin.setOnClickListener(this);
    }

    private void Initiallizeallviews() {
        tvsignup = findViewById(R.id.tvsignup);
        bt_login = findViewById(R.id.bt_login);
        et_email = findViewById(R.id.edtEmail_Login);
        et_password = findViewById(R.id.edtpaswd_Login);
        iv_googlepls = findViewById(R.id.googlepls_signin);
        signinButton = findViewById(R.id.signin);
        iv_facebook = findViewById(R.id.iv_facebook);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        imgView_linkedin = findViewById(R.id.imgView_linkedin);
        loginButton = findViewById(R.id.login_button);
        // Every method in the class writes through this one editor, and commit() writes
        // synchronously each time it is called.
        mPreferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_MULTI_PROCESS);
        mEditor = mPreferences.edit();
        mConnectionDetector = new ConnectionDetector(this);

        //Add TimeZone to Preferncess..begin
        TimeZone tz = TimeZone.getDefault();
        // The default zone id, for example "Europe/Paris", is saved here and later sent as the
        // timeZone form field by every login type.
        mEditor.putString(Constants.timeZone, tz.getID());
        mEditor.commit();
        //Add TimeZone to Preferncess..end
    }

    private boolean isGETACCOUNTSAllowed() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestGET_ACCOUNTSPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, android.Manifest.permission.GET_ACCOUNTS)) {
        }
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{android.Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Validate sets an error on the first bad field and returns false, so the request
                // is sent only for fully valid input.
                if (Validate()) {
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (mConnectionDetector.isConnectingToInternet()) {

                        // WebserviceLogin takes one of four tags: "normalLogin" here,
                        // "socialLogin" for Facebook, LINKED_IN_LOGIN, or "gmailLogin".
                        WebserviceLogin("normalLogin");
                    } else {
                        showNoNetworkDialog();
                    }
                }
                break;
            case R.id.tvForgotPassword:
                Intent intentFP = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intentFP);
                break;
            case R.id.tvsignup:
                Intent intent = new Intent(this, SignupOneActivity.class);
                startActivity(intent);

                break;
            case R.id.googlepls_signin:
                signIn();

                break;
            case R.id.imgView_linkedin:
                // generateHashkey only logs signature digests; the LinkedIn login starts right
                // after it.
                generateHashkey();
                login_linkedin();

                break;
            case R.id.iv_facebook:

                // The callback must be registered on loginButton before performClick starts the
                // Facebook flow, otherwise the result has no listener to reach.
                Facebook_login();
                loginButton.performClick();


                break;
            default:
                break;
        }
    }

    /**
     * Shown whenever ConnectionDetector reports no connection before a login request. Confirm and
     * back both simply close it.
     */
    public void showNoNetworkDialog() {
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

    private void signInWithGmail() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Checks run in order and stop at the first failure. The empty email check uses the raw text,
     * while the format check trims it first. The password empty check trims, so "   " gets
     * password_required. The 4–10 length bound counts untrimmed characters. Example: "abc" (3)
     * fails the length check, and "abc def" (7) passes the length check but fails the whitespace
     * check.
     */
    private boolean Validate() {
        boolean isFlag = false;
        if (et_email.getText().toString().length() == 0) {
            et_email.setError(String.valueOf(getText(R.string.email_required)));
            et_email.requestFocus();
        } else if (!AndroidUtils.isEmailValid(et_email.getText().toString().trim())) {
            et_email.setError(String.valueOf(getText(R.string.valid_email)));
            et_email.requestFocus();
        } else if (et_password.getText().toString().trim().isEmpty()) {
            et_password.setError(String.valueOf(getText(R.string.password_required)));
            et_password.requestFocus();
        } else if (!(et_password.getText().length() >= 4 && et_password.getText().length() <= 10)) {
            et_password.setError(String.valueOf(getText(R.string.valid_password)));
            et_password.requestFocus();
        } else if (et_password.getText().toString().contains(" ")) {
            et_password.setError(String.valueOf(getText(R.string.no_whitespace)));
            et_password.requestFocus();
        } else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * Posts one login request whose form fields depend on whichLogin. On an error:"false" reply it
     * stores the user profile in preferences and routes by is_old_user and calendar_synched. Users
     * who are old and synced go to DashBoardActivity. Social logins otherwise go to
     * SignupThreeActivity. A normal login otherwise stays on this screen with a toast.
     */
    private void WebserviceLogin(final String whichLogin) {

        // A new queue is created for every call and stopped in whichever listener runs, so each
        // queue serves exactly one request.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.LOGIN_URL;
        // Not cancelable, so the user cannot act during the request; both the success and the
        // error listener dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Logging in...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        Log.e(TAG, "Service--o/p-" + response);
                        try {
                            // A missing key makes getString throw JSONException. The catch then
                            // shows the network toast, and the dialog is still dismissed below.
                            JSONObject job = new JSONObject(response);

                            if (job.getString("error").equals("false")) {
                                // A normal login stores the profile only when calendar_synched is
                                // "1". Social logins always store it, plus the raw
                                // calendar_synched value. Example: a normal login with
                                // calendar_synched "0" writes nothing, the commit below has
                                // nothing to save, and the user sees the sync toast.
                                if (job.getString("calendar_synched").equals("1") && whichLogin.equals("normalLogin")) {
                                    mEditor.putString(Constants.c_userId, job.getString("userId"));
                                    mEditor.putString(Constants.userEmail, job.getString("userEmail"));
                                    mEditor.putString(Constants.userProfilePic, job.getString("userProfilePic"));
                                    mEditor.putString(Constants.user_contact_synched, job.getString("user_contact_synched"));
                                    mEditor.putString(Constants.user_notfications, job.getString("user_notfications"));
                                    mEditor.putString(Constants.userPhoneNo, job.getString("userPhoneNo"));
                                    mEditor.putString(Constants.user_country_code, job.getString("user_country_code"));
                                    mEditor.putString(Constants.new_device, job.getString("new_device"));
                                    mEditor.putString(Constants.userName, job.getString("userFirstName") + " " + job.getString("userLastName"));
                                    // The server flag "1" is mapped to YES and any other value to
                                    // NO for ALLOW_TO_SYNC_CONTACTS.
                                    if (job.getString("user_contact_synched").equals("1")) {
                                        mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS, "YES");
                                    } else {
                                        mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS, "NO");
                                    }
                                } else if (!whichLogin.equals("normalLogin")) {
                                    mEditor.putString(Constants.c_userId, job.getString("userId"));
                                    mEditor.putString(Constants.userEmail, job.getString("userEmail"));
                                    mEditor.putString(Constants.userProfilePic, job.getString("userProfilePic"));
                                    mEditor.putString(Constants.user_contact_synched, job.getString("user_contact_synched"));
                                    mEditor.putString(Constants.user_notfications, job.getString("user_notfications"));
                                    mEditor.putString(Constants.userPhoneNo, job.getString("userPhoneNo"));
                                    mEditor.putString(Constants.user_country_code, job.getString("user_country_code"));
                                    mEditor.putString(Constants.new_device, job.getString("new_device"));
                                    mEditor.putString("calendar_synched", job.getString("calendar_synched"));

                                    mEditor.putString(Constants.userName, job.getString("userFirstName") + " " + job.getString("userLastName"));
                                    if (job.getString("user_contact_synched").equals("1")) {
                                        mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS, "YES");
                                    } else {
                                        mEditor.putString(Constants.ALLOW_TO_SYNC_CONTACTS, "NO");
                                    }
                                }
                                mEditor.commit();
                                if (whichLogin.equals("normalLogin")) {

                                    // Both conditions must hold; is_old_user "true" with
                                    // calendar_synched "0" still counts as unsynced.
                                    if (job.getString("is_old_user").equals("true") && job.getString("calendar_synched").equals("1")) {
                                        Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
                                        intent.putExtra("fromWhichAct", "LoginActivity");

                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(LoginActivity.this, "You have not synched your google calender. Please sync.", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (whichLogin.equals(LINKED_IN_LOGIN)) {
                                    if (job.getString("is_old_user").equals("true") && job.getString("calendar_synched").equals("1")) {
                                        Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
                                        intent.putExtra("fromWhichAct", "LoginActivity");

                                        startActivity(intent);
                                        finish();
                                    } else {
                                        mEditor.putString(Constants.isGmailAcntSynced, "false");
                                        mEditor.commit();
                                        Intent intent = new Intent(LoginActivity.this, SignupThreeActivity.class);

                                        startActivity(intent);
                                        finish();
                                    }
                                } else if (whichLogin.equals("socialLogin")) {
                                    // The Facebook session is cleared as soon as the server
                                    // replies, before routing, so it does not stay active
                                    // whichever screen comes next.
                                    LoginManager.getInstance().logOut();
                                    if (job.getString("is_old_user").equals("true") && job.getString("calendar_synched").equals("1")) {
                                        Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
                                        intent.putExtra("fromWhichAct", "LoginActivity");

                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Marks the Google account as not synced before the signup
                                        // flow opens.
                                        mEditor.putString(Constants.isGmailAcntSynced, "false");
                                        mEditor.commit();
                                        Intent intent = new Intent(LoginActivity.this, SignupThreeActivity.class);

                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // gmailLogin

                                    if (whichLogin.equals("gmailLogin")) {
                                        signOut();
                                    }

                                    if (job.getString("is_old_user").equals("true") && job.getString("calendar_synched").equals("1")) {
                                        Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
                                        intent.putExtra("fromWhichAct", "LoginActivity");

                                        startActivity(intent);
                                        finish();
                                    } else {
                                        mEditor.putString(Constants.isGmailAcntSynced, "false");
                                        mEditor.commit();
                                        Intent intent = new Intent(LoginActivity.this, SignupThreeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                // Runs on any server-reported error, whatever the login type, and
                                // then shows the server's message text.
                                LoginManager.getInstance().logOut();
                                AndroidUtils.showErrorDialog(job.getString("message"), LoginActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                        }
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the user id saved by an earlier successful login, or "" if none is stored.
                params.put("userId", mPreferences.getString(Constants.c_userId, ""));
                if (whichLogin.trim().equals("normalLogin")) {
                    params.put(Constants.userEmail, et_email.getText().toString());
                    params.put(Constants.userPassword, et_password.getText().toString());
                    params.put(Constants.deviceToken, mPreferences.getString(Constants.user_gcm_reg_id, ""));
                    params.put(Constants.login_type, "normal");
                    // The normal login sends an empty userFirstName, while the social types send
                    // userFullName instead.
                    params.put("userFirstName", "");
                    params.put(Constants.timeZone, mPreferences.getString(Constants.timeZone, ""));
                    Log.e(TAG, "URL: " + "normalLogin" + " " + Constants.LOGIN_URL);
                } else if (whichLogin.trim().equals("socialLogin")) {
                    params.put(Constants.userEmail, emailFB);
                    params.put(Constants.userPassword, "");
                    params.put(Constants.deviceToken, mPreferences.getString(Constants.user_gcm_reg_id, ""));
                    params.put(Constants.login_type, "social");
                    params.put("userFullName", nameViaSocial);
                    params.put(Constants.timeZone, mPreferences.getString(Constants.timeZone, ""));
                    Log.e(TAG, "URL: " + "fbLogin" + " " + Constants.LOGIN_URL + " parms: " + params.toString());
                } else if (whichLogin.trim().equals(LINKED_IN_LOGIN)) {
                    params.put(Constants.userEmail, emailLinkedIn);
                    params.put(Constants.userPassword, "");
                    params.put(Constants.deviceToken, mPreferences.getString(Constants.user_gcm_reg_id, ""));
                    params.put(Constants.login_type, "social");
                    params.put("userFullName", nameViaSocial);
                    params.put(Constants.timeZone, mPreferences.getString(Constants.timeZone, ""));
                    Log.e(TAG, "URL: " + "LINKED_IN_LOGIN" + " " + Constants.LOGIN_URL + " parms: " + params.toString());
                } else if (whichLogin.trim().equals("gmailLogin")) {
                    params.put(Constants.userEmail, emailGPlus);
                    params.put(Constants.userPassword, "");
                    params.put(Constants.deviceToken, mPreferences.getString(Constants.user_gcm_reg_id, ""));
                    params.put(Constants.login_type, "social");
                    // GoogleSignInAccount.getDisplayName can return null, so null is sent as ""
                    // rather than going into the map.
                    if (nameViaSocial == null) {
                        params.put("userFullName", "");
                    } else {
                        params.put("userFullName", nameViaSocial);
                    }
                    params.put(Constants.timeZone, mPreferences.getString(Constants.timeZone, ""));
                    Log.e(TAG, "URL: " + "gmailLogin" + " " + Constants.LOGIN_URL + " parms: " + params.toString());
                }
                // Added for every login type; "" if LoadIMEI never managed to store an ID.
                params.put(Constants.ui_imei_no, mPreferences.getString("IMEI", ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the body as a form-encoded key=value list, the format in which
                // getParams is sent.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // 30-second socket timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * For each signing certificate of the package, computes a SHA digest of its bytes and logs it
     * as Base64 on a single line. Both checked exceptions are only logged, so failure has no
     * effect on login.
     */
    public void generateHashkey() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.dev.planit_app",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String str = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                Log.e("generateHashkey : ", str);
            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.d(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

// For linked in..begin

    public void login_linkedin() {

        // Starts LinkedIn auth asking for basic profile and email. The result returns through
        // onActivityResult to LISessionManager, which calls onAuthSuccess, and onAuthSuccess
        // fetches the profile.
        LISessionManager.getInstance(getApplicationContext()).init(this, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {

                getUserDataFromLinkedIn();
            }

            @Override
            public void onAuthError(LIAuthError error) {

            }
        }, true);
    }

    private void getUserDataFromLinkedIn() {

        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, topCardUrl, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    // setUserProfile must fill emailLinkedIn and nameViaSocial before
                    // WebserviceLogin runs, because getParams reads them.
                    setUserProfile(result.getResponseDataAsJson());

                    if (mConnectionDetector.isConnectingToInternet()) {

                        WebserviceLogin(LINKED_IN_LOGIN);
                    } else {
                        showNoNetworkDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(LIApiError error) {
                String str = error.toString();
                Log.e("str", "str " + str);
                Log.e("str", "str " + error.getApiErrorResponse());
                Log.e("str", "str " + error.getErrorType());
            }
        });
    }

    private void getLinkdeinContacts() {

        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, FETCH_CONTACT, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    Log.e("Linkedin Contacts -------->>   ", result.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(LIApiError error) {
                String str = error.toString();

            }
        });
    }

    /**
     * Copies fields from the LinkedIn profile JSON into the shared fields. Assignments run in
     * order inside one try. If "emailAddress" is missing, the exception skips every later line, so
     * emailLinkedIn and nameViaSocial keep their earlier values (initially ""), and the caller
     * still sends the login.
     */
    private void setUserProfile(JSONObject response) {
        try {
            emailLinkedIn = response.get("emailAddress").toString();
            nameViaSocial = response.get("formattedName").toString();
            String personalPictureUrl = response.get("pictureUrl").toString();
            // Also publishes the name in a static field on Constants, where other screens can read
            // it.
            Constants.linkedIn_Username = response.get("formattedName").toString();
            JSONObject picture_urls = response.getJSONObject("pictureUrls");
            JSONArray values = picture_urls.getJSONArray("values");
            String profilePicUrl = values.getString(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scope set requested by login_linkedin: basic profile and email address.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    private static Scope buildScopeContact() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS, Scope.R_CONTACTINFO);
    }

// For linked in..end

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs the account out of the Google client. It is called after a successful gmailLogin
     * reply, so the next Google sign-in starts from a signed-out client.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    /**
     * On success, stores the display name and email in the shared fields and sends a gmailLogin
     * request if online. On failure it only shows a short toast, and no request is made.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        Log.d(TAG, "handleSignInResult getStatusCode:" + result.getStatus());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "display name: " + acct.getDisplayName());
            nameViaSocial = acct.getDisplayName();
            emailGPlus = acct.getEmail();
            Log.e(TAG, "Name: " + nameGPlus + ", email: " + emailGPlus + ", Image: ");
            if (mConnectionDetector.isConnectingToInternet()) {
                WebserviceLogin("gmailLogin");
            } else {
                showNoNetworkDialog();
            }
        } else {
            Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    private void updateUI(boolean isSignedIn) {
    }

    private void Facebook_login() {
        // Grants read permissions to the Facebook LoginButton before it is clicked.
        loginButton.setReadPermissions(Arrays.asList("public_profile, email, user_birthday, user_friends"));
        // A new manager replaces the one made in onCreate on each tap; onActivityResult reads the
        // field, so results go to this newest one.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        try {
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // After Facebook login succeeds, a Graph "me" request fetches the profile
                    // asynchronously, and its callback calls WebserviceLogin("socialLogin").
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(final JSONObject object, GraphResponse response) {
                                    try {
                                        // The email is read first. If the profile has no email,
                                        // the JSONException fires before nameViaSocial is set, so
                                        // the name from any earlier sign-in is kept.
                                        String email = object.getString("email");
                                        String id = object.getString("id");
                                        nameViaSocial = object.getString("name");
                                        emailFB = email;
                                        getAlbum();
                                        if (mConnectionDetector.isConnectingToInternet()) {
                                            WebserviceLogin("socialLogin");
                                        } else {
                                            showNoNetworkDialog();
                                        }
                                        String profileUrl = "https://graph.facebook.com/" + id + "/picture?type=large";
                                    } catch (JSONException e) {
                                        // A missing field still leads to a login attempt, with an
                                        // empty email.
                                        e.printStackTrace();
                                        emailFB = "";
                                        if (mConnectionDetector.isConnectingToInternet()) {
                                            WebserviceLogin("socialLogin");
                                        } else {
                                            showNoNetworkDialog();
                                        }
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // Selects the profile fields the Graph request returns; the callback reads
                    // email, id and name.
                    parameters.putString("fields", "id,name,email,gender, birthday");
                    request.setParameters(parameters);
                    request.executeAsync();

                    accessTokenTracker = new AccessTokenTracker() {
                        @Override
                        protected void onCurrentAccessTokenChanged(
                                AccessToken oldAccessToken,
                                AccessToken currentAccessToken) {

                        }

                    };
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an asynchronous GET for a fixed albums path with the current Facebook access token and
     * only logs the response. Nothing else in the class uses the result.
     */
    private void getAlbum() {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/100000000000000/albums",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.e("response ---> ", response.toString());
                    }
                });
        request.executeAsync();
    }
}
