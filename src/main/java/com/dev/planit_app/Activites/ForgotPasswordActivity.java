/*
 * Posts the entered email to the FORGOT_PASSWORD service to recover a forgotten password. A tap on
 * Done runs validate first, then checks the connection, and only then sends the request; with no
 * connection a dismissable network dialog appears instead. The JSON reply chooses between a
 * success dialog and an error dialog carrying the server's message, and a transport failure shows
 * a toast.
 */
package com.dev.planit_app.Activites;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Sends the entered email to the forgot password service, which mails the user a new password.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtEmailFP;
    Button buttonFPDone;
    ConnectionDetector mConnectionDetector;
    String TAG = "ForgotPasswordActivity : ---> ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        InitializeAllViews();
        // Attached after InitializeAllViews, since buttonFPDone is null until then.
        buttonFPDone.setOnClickListener(this);
    }

    private void InitializeAllViews() {
        edtEmailFP = findViewById(R.id.edtEmailFP);
        buttonFPDone = findViewById(R.id.buttonFPDone);
        mConnectionDetector = new ConnectionDetector(ForgotPasswordActivity.this);
    }

    @Override
    public void onClick(View view) {
        // validate runs first and short-circuits, so an invalid email never leads to a connection
        // check or a request.
        if (view.getId() == R.id.buttonFPDone && validate()) {
            if (mConnectionDetector.isConnectingToInternet()) {
                WebserviceForgotPassword();
            } else {
                showNoNetworkDialog();
            }
        }
    }

    /**
     * Checks in order and stops at the first failure, marking the field with an error and focusing
     * it: whitespace only, such as "   ", trims to length 0 and gets email_required; non-empty
     * text that fails AndroidUtils.isEmailValid gets valid_email.
     */
    private boolean validate() {
        boolean valid = false;
        if (edtEmailFP.getText().toString().trim().length() == 0) {
            edtEmailFP.setError(String.valueOf(getText(R.string.email_required)));
            edtEmailFP.requestFocus();
        } else if (!AndroidUtils.isEmailValid(edtEmailFP.getText().toString().trim())) {
            edtEmailFP.setError(String.valueOf(getText(R.string.valid_email)));
            edtEmailFP.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    private void WebserviceForgotPassword() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Constants.FORGOT_PASSWORD;

        // Not cancelable, so it stays until one of the two listeners dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest mstringrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Service--o/p-" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    // getString also returns "false" for a JSON boolean false; a reply lacking
                    // "error" or "message" throws a JSONException, which is only printed, and the
                    // progress dialog is still dismissed below.
                    if (job.getString("error").equals("false")) {
                        AndroidUtils.normalDialogClose(ForgotPasswordActivity.this, "Success", job.getString("message"));
                    } else {
                        AndroidUtils.showErrorDialog(job.getString("message"), ForgotPasswordActivity.this);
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
                Toast.makeText(ForgotPasswordActivity.this, "Network error, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Trimmed here as in validate, so surrounding spaces never reach the server; the
                // field is read when Volley builds the body.
                params.put(Constants.userEmail, edtEmailFP.getText().toString().trim());
                Log.e(TAG, "URL: " + Constants.FORGOT_PASSWORD);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        mstringrequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(mstringrequest);
    }

    public void showNoNetworkDialog() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.getProgressHelper().setBarColor(Color.parseColor("#FF4081"));
        errorDialog.setTitleText("Network Error");
        errorDialog.setContentText("Please Check your internet connection and try again");
        errorDialog.setCancelable(true);
        errorDialog.show();
        // Attached after show(); confirming only closes the dialog with its animation.
        errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
    }
}
