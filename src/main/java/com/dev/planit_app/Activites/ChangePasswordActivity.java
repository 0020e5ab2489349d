/*
 * Lets a user change their password: the form's three fields are checked locally, then sent as a
 * form POST together with the user id stored in the shared preferences. Tapping Done runs
 * validate, then checks connectivity, and only then calls WebserviceChangePassword; without a
 * connection a network error dialog is shown instead. The server's JSON reply decides the outcome:
 * a success dialog whose Ok button closes the screen, or an error dialog with the server's
 * message. The close control finishes the activity at any time.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtOldPass,edtNewPass,edtConfrmNewPass;
    Button buttonFPDone;
    LinearLayout ivLinLayClose;
    ConnectionDetector mConnectionDetector;
    String TAG = "ChangePasswordActivity : ---> ";
    SharedPreferences mPrefereences;
    SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        InitializeAllViews();
        setOnClickListener();
    }

    private void InitializeAllViews() {
        edtOldPass = findViewById(R.id.edtOldPass);
        edtNewPass = findViewById(R.id.edtNewPass);
        edtConfrmNewPass = findViewById(R.id.edtConfrmNewPass);
        buttonFPDone = findViewById(R.id.buttonFPDone);
        ivLinLayClose = findViewById(R.id.ivLinLayClose);

        mConnectionDetector = new ConnectionDetector(ChangePasswordActivity.this);
        // Preferences are opened during onCreate, so they are ready before any click can reach
        // getParams.
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        mEditor = mPrefereences.edit();
    }

    private void setOnClickListener() {
        buttonFPDone.setOnClickListener(this);
        ivLinLayClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivLinLayClose:
                ChangePasswordActivity.this.finish();
                break;
            case R.id.buttonFPDone:
                // Validation runs before the connectivity check, so field errors show even when
                // offline.
                if(validate()){
                    if (mConnectionDetector.isConnectingToInternet()) {
                        WebserviceChangePassword();
                    }else {
                        showNoNetworkDialog();
                    }
                }
                break;
        }

    }

    /**
     * Checks the fields in a fixed order (old, new, then confirmation) and stops at the first
     * failure, setting an error and focus on that one field only. A field fails when it is blank
     * after trimming, when its length is outside 4 to 10 characters, or when it contains any
     * space. For example, an old password of "abc" fails the length check, and the new and confirm
     * fields are not examined at all.
     */
    private boolean validate() {
        boolean valid = false;

        if (edtOldPass.getText().toString().trim().isEmpty()) {
            edtOldPass.setError(String.valueOf(getText(R.string.password_required)));
            edtOldPass.requestFocus();
        } else if(edtOldPass.getText().length()<4 || edtOldPass.getText().length()>10){
            edtOldPass.setError(String.valueOf(getText(R.string.valid_password)));
            edtOldPass.requestFocus();
        } else if(edtOldPass.getText().toString().contains(" ")){
            edtOldPass.setError(String.valueOf(getText(R.string.no_whitespace)));
            edtOldPass.requestFocus();
        } else if(edtNewPass.getText().toString().trim().isEmpty()){
            edtNewPass.setError(String.valueOf(getText(R.string.new_pass_required)));
            edtNewPass.requestFocus();
        } else if(edtNewPass.getText().length()<4 || edtNewPass.getText().length()>10){
            edtNewPass.setError(String.valueOf(getText(R.string.valid_password)));
            edtNewPass.requestFocus();
        } else if(edtNewPass.getText().toString().contains(" ")){
            edtNewPass.setError(String.valueOf(getText(R.string.no_whitespace)));
            edtNewPass.requestFocus();
        }  else if(edtConfrmNewPass.getText().toString().trim().isEmpty()){
            edtConfrmNewPass.setError(String.valueOf(getText(R.string.confirm_pass_required)));
            edtConfrmNewPass.requestFocus();
        } else if(edtConfrmNewPass.getText().length()<4 || edtConfrmNewPass.getText().length()>10){
            edtConfrmNewPass.setError(String.valueOf(getText(R.string.valid_password)));
            edtConfrmNewPass.requestFocus();
        } else if(edtConfrmNewPass.getText().toString().contains(" ")){
            edtConfrmNewPass.setError(String.valueOf(getText(R.string.no_whitespace)));
            edtConfrmNewPass.requestFocus();
        }else if(!edtConfrmNewPass.getText().toString().trim().equals(edtNewPass.getText().toString().trim())){
            edtConfrmNewPass.setError(String.valueOf(getText(R.string.new_pass_and_cnfrm_pass)));
            edtConfrmNewPass.requestFocus();
        }else {
            valid = true;
        }
        return valid;
    }

    /**
     * Builds a new request queue for this single call and shows a non-cancelable progress dialog
     * until a callback dismisses it.
     */
    private void WebserviceChangePassword() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.Change_Password_URL;

        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each callback stops the queue once its one request has finished, so its
                // dispatcher threads do not keep running; queue must be effectively final to be
                // used inside these anonymous classes.
                queue.stop();
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    // The reply must hold an "error" field and a "message"; getString throws
                    // JSONException if either is missing, which lands in the catch below.
                    if (job.getString("error").equals("false")) {

                        // On success the dialog's Ok button is what closes the activity; the
                        // screen stays open until then.
                        normalDialog(ChangePasswordActivity.this,"Success",job.getString("message"));

                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), ChangePasswordActivity.this);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON gets the same toast as a network error.
                    e.printStackTrace();
                    Toast.makeText(ChangePasswordActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
                }
                // Dismissed after the try block, so the progress dialog closes on success, server
                // error and unparseable reply alike.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e(TAG, "Service--i/p-" + error);
                pDialog.dismiss();
                Toast.makeText(ChangePasswordActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // A missing preference falls back to an empty user id. The passwords are sent
                // trimmed, matching the values validate compared.
                params.put(Constants.userId, mPrefereences.getString(Constants.c_userId, ""));
                params.put(Constants.userOldPassword, edtOldPass.getText().toString().trim());
                params.put(Constants.userPassword, edtNewPass.getText().toString().trim());
                params.put(Constants.userConfirmPassword, edtConfrmNewPass.getText().toString().trim());

                Log.e(TAG, "URL: " + Constants.Change_Password_URL);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        // The request gets a 30 s initial timeout plus Volley's default retry count and backoff
        // multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    /**
     * Shows a plain dialog with an Ok button that dismisses it and then finishes this activity;
     * the context argument only builds the dialog, while finish always targets this activity.
     */
    public void normalDialog(final Context context, String title, String msg){
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(title)
                .setContentText(msg)
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        ChangePasswordActivity.this.finish();
                    }
                })
                .show();
    }


    /**
     * Error dialog for a missing connection; it can be closed with the back key or with its
     * confirm button, which dismisses it with animation.
     */
    public void showNoNetworkDialog() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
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
