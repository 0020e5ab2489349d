/*
 * Collects an email and a password typed twice and checks them in validate. On success it passes
 * the email and password to SignupTwoActivity as intent extras and closes itself. onCreate
 * inflates the layout, hides the soft keyboard on entry, looks up the views, then wires both
 * clickable views to the shared onClick, so Initiallizeallviews must run before
 * SetOnClickListener. The text link instead restarts the flow at LoginActivity.
 */
package com.dev.planit_app.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.planit_app.R;
import com.dev.planit_app.Utils.AndroidUtils;
import com.dev.planit_app.Utils.Constants;

public class SignupOneActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * View references set by Initiallizeallviews; they stay null until onCreate has run it.
     */
    Button btnSignUpOne;
    EditText edtEmailSignUp, edtPassSignUp, edtCnfrmPassSignUp;
    TextView tvS1signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signupone);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Initiallizeallviews();
        SetOnClickListener();
    }

    private void SetOnClickListener() {
        btnSignUpOne.setOnClickListener(this);
        tvS1signup.setOnClickListener(this);
    }

    private void Initiallizeallviews() {
        btnSignUpOne = findViewById(R.id.btnSignUpOne);
        edtEmailSignUp = findViewById(R.id.edtEmailSignUp);
        edtPassSignUp = findViewById(R.id.edtPassSignUp);
        edtCnfrmPassSignUp = findViewById(R.id.edtCnfrmPassSignUp);
        tvS1signup = findViewById(R.id.tvS1signup);

    }

    @Override
    public void onClick(View v) {
        // Both registered views are told apart by id here. The submit path only leaves the screen
        // when validate returns true; otherwise the field error that validate set stays visible.
        switch (v.getId())
        {
            case R.id.btnSignUpOne:
                if(validate()) {
                    Intent intent = new Intent(SignupOneActivity.this,SignupTwoActivity.class);
                    intent.putExtra(Constants.userEmail,edtEmailSignUp.getText().toString());
                    intent.putExtra(Constants.userPassword,edtPassSignUp.getText().toString());
                    startActivity(intent);
                    // finish takes this screen off the back stack, so pressing back on the next
                    // step does not return here.
                    finish();
                }
                break;
            case R.id.tvS1signup:
                Intent i= new Intent(SignupOneActivity.this,LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before LoginActivity
                // starts, so back from login does not lead into any signup screen.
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
        // The checks run in a fixed order and stop at the first failure, which gets the error text
        // and focus; valid only becomes true when every branch is passed. The email is trimmed
        // only for the format check, and the passwords only for the emptiness check. So a password
        // of four spaces reports password_required, while "abc de" (6 chars) passes the 4 to 10
        // length range and then fails on the space.
        boolean valid = false;
        if(edtEmailSignUp.getText().toString().length() == 0)
        {
            edtEmailSignUp.setError(String.valueOf(getText(R.string.email_required)));
            edtEmailSignUp.requestFocus();
        }
        else if(!AndroidUtils.isEmailValid(edtEmailSignUp.getText().toString().trim()))
        {
            edtEmailSignUp.setError(String.valueOf(getText(R.string.valid_email)));
            edtEmailSignUp.requestFocus();
        }
        else if(edtPassSignUp.getText().toString().trim().isEmpty() )
        {
            edtPassSignUp.setError(String.valueOf(getText(R.string.password_required)));
            edtPassSignUp.requestFocus();
        }
        else if(edtPassSignUp.getText().length() < 4 || edtPassSignUp.getText().length() > 10 )
        {
            edtPassSignUp.setError(String.valueOf(getText(R.string.valid_password)));
            edtPassSignUp.requestFocus();
        }
        else if(edtPassSignUp.getText().toString().contains(" "))
        {
            edtPassSignUp.setError(String.valueOf(getText(R.string.no_whitespace)));
            edtPassSignUp.requestFocus();
        }
        else if (edtCnfrmPassSignUp.getText().toString().trim().isEmpty())
        {
            edtCnfrmPassSignUp.setError(String.valueOf(getText(R.string.confirm_pass_required)));
            edtCnfrmPassSignUp.requestFocus();
        }
        else if (edtCnfrmPassSignUp.getText().length() < 4 || edtCnfrmPassSignUp.getText().length() > 10)
        {
            edtCnfrmPassSignUp.setError(String.valueOf(getText(R.string.valid_password)));
            edtCnfrmPassSignUp.requestFocus();
        }
        else if(edtCnfrmPassSignUp.getText().toString().contains(" "))
        {
            edtCnfrmPassSignUp.setError(String.valueOf(getText(R.string.no_whitespace)));
            edtCnfrmPassSignUp.requestFocus();
        }
        else if (!edtPassSignUp.getText().toString().equals(edtCnfrmPassSignUp.getText().toString()))
        {
            edtCnfrmPassSignUp.setError(String.valueOf(getText(R.string.pass_and_cnfrm_pass)));
            edtCnfrmPassSignUp.requestFocus();
        }
        else
        {
            valid= true;
        }
        return valid;
    }


}
