/*
 * Covers the three sign-up activities under Robolectric, using helpers from AppTestCase. The
 * full-flow tests walk steps one and two through signUpTwoSteps and step three through
 * syncCalendar. They then follow each started activity with next and read what was saved to shared
 * preferences. The rule tests are tables: each row fills a fresh activity, submits it and hands a
 * field id, or 0, and an expected string resource to assertRefused. The rows within a table are
 * ordered so that each row passes every earlier check and fails the next one. The last test denies
 * the phone-state permission to reach the settings dialog.
 */
package com.dev.planit_app;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.SignupOneActivity;
import com.dev.planit_app.Activites.SignupThreeActivity;
import com.dev.planit_app.Activites.SignupTwoActivity;
import com.dev.planit_app.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign up in three steps, and the rules of each step. */
public class SignupTest extends AppTestCase {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being opened.
        giveDevice();
    }

    @Test
    public void signUpInThreeStepsLandsOnDashboard() {
        // A fresh address per run keeps this flow clear of the taken-email refusal, which
        // aTakenEmailIsRefusedAtStepTwo provokes by reusing one address.
        String email = unique("ann");
        // The phone passed at step two and the gmail given to syncCalendar are what the dashboard
        // intent and prefs must hold afterwards.
        SignupThreeActivity three = syncCalendar(next(signUpTwoSteps(email, "5551234"), SignupThreeActivity.class), "ann@gmail.com");

        Intent dashboard = next(three, DashBoardActivity.class);
        assertEquals("5551234", dashboard.getStringExtra("userPhoneNo"));
        SharedPreferences p = prefs();
        // The test does not fix the user id, so only its presence is checked.
        assertFalse(p.getString(Constants.c_userId, "").isEmpty());
        assertEquals(email, p.getString(Constants.userEmail, ""));
        // Neither the name nor the country code is passed in; "Ann Lee" and "+1" come from what
        // the helpers enter.
        assertEquals("Ann Lee", p.getString(Constants.userName, ""));
        assertEquals("5551234", p.getString(Constants.userPhoneNo, ""));
        assertEquals("+1", p.getString(Constants.user_country_code, ""));
        // The synced flag is stored as the string "true", not as a boolean.
        assertEquals("true", p.getString(Constants.isGmailAcntSynced, ""));
        assertEquals("ann@gmail.com", p.getString(Constants.personalEmail, ""));
        assertEquals(IMEI, p.getString("IMEI", ""));
    }

    @Test
    public void aTakenEmailIsRefusedAtStepTwo() {
        String email = unique("dup");
        // Going on to step three is the proof that the first sign-up with this email went through.
        next(signUpTwoSteps(email, "5552222"), SignupThreeActivity.class);
        // Clearing the prefs removes the first run's user id, so the empty-id check below can only
        // pass if the second attempt stored nothing.
        prefs().edit().clear().commit();

        SignupTwoActivity again = signUpTwoSteps(email, "5553333");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This email is already registered", dialog.getContentText());
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertEquals("", prefs().getString(Constants.c_userId, ""));
    }

    @Test
    public void stepOneChecksEmailThenPasswordThenConfirmation() {
        // Columns are email, password, confirmation, the field that must show the error and the
        // message. " " gives password_required, while "ab cd" gives no_whitespace. "abc" (3 chars)
        // is refused but "abcd" (4) passes. The 11-char confirmation is refused with
        // valid_password, so the length rule also covers the confirmation.
        Object[][] cases = {
                {"", "", "", R.id.edtEmailSignUp, R.string.email_required},
                {"ann", "", "", R.id.edtEmailSignUp, R.string.valid_email},
                {"a@b.co", " ", "", R.id.edtPassSignUp, R.string.password_required},
                {"a@b.co", "abc", "", R.id.edtPassSignUp, R.string.valid_password},
                {"a@b.co", "ab cd", "", R.id.edtPassSignUp, R.string.no_whitespace},
                {"a@b.co", "abcd", "", R.id.edtCnfrmPassSignUp, R.string.confirm_pass_required},
                {"a@b.co", "abcd", "abcdefghijk", R.id.edtCnfrmPassSignUp, R.string.valid_password},
                {"a@b.co", "abcd", "ab cd", R.id.edtCnfrmPassSignUp, R.string.no_whitespace},
                {"a@b.co", "abcd", "abce", R.id.edtCnfrmPassSignUp, R.string.pass_and_cnfrm_pass},
        };
        for (Object[] c : cases) {
            // A new activity per row, so an error set by the previous row cannot linger on a
            // field.
            SignupOneActivity one = open(SignupOneActivity.class, null);
            type(one, R.id.edtEmailSignUp, (String) c[0]);
            type(one, R.id.edtPassSignUp, (String) c[1]);
            type(one, R.id.edtCnfrmPassSignUp, (String) c[2]);
            submit(one, R.id.btnSignUpOne);
            assertRefused(one, (Integer) c[3], (Integer) c[4]);
        }
    }

    @Test
    public void stepTwoChecksNameMobileGenderThenCountryCode() {
        // Column 3 is a gender radio id, where 0 ticks none. Column 4 picks spinner entry 0, which
        // the row comment names "Select". "12" gives valid_mobile, while "5551234" passes on to
        // the gender check.
        Object[][] cases = {
                // name, mobile, gender button, "Select" chosen as country code
                {"", "", 0, false, R.id.edtName, R.string.name_required},
                {"Ann", "", 0, false, R.id.edtMobile, R.string.mobile_required},
                {"Ann", "12", 0, false, R.id.edtMobile, R.string.valid_mobile},
                {"Ann", "5551234", 0, false, 0, R.string.select_gender},
                {"Ann", "5551234", R.id.rbMale, true, 0, R.string.select_country_code},
        };
        for (Object[] c : cases) {
            // The extras stand in for what step one hands over, with a unique email per row.
            SignupTwoActivity two = open(SignupTwoActivity.class, new Intent()
                    .putExtra(Constants.userEmail, unique("rule")).putExtra(Constants.userPassword, PASSWORD));
            type(two, R.id.edtName, (String) c[0]);
            type(two, R.id.edtMobile, (String) c[1]);
            if ((Integer) c[2] != 0) {
                check(two, (Integer) c[2], true);
            }
            if ((Boolean) c[3]) {
                select(two, 0);
            }
            submit(two, R.id.btnSignUp2);
            assertRefused(two, (Integer) c[4], (Integer) c[5]);
        }
    }

    @Test
    public void stepThreeChecksTheCalendarsBeforeSending() {
        Object[][] cases = {
                // personal ticked, personal email, work ticked, work email
                {false, "", false, "", 0, R.string.select_atleast_one_cal},
                {true, "", true, "", R.id.edtTxtEmailPersonal, R.string.provide_prsnl_email},
                {true, "a@gmail.com", true, "", R.id.edtTxtWorkEmail, R.string.provide_work_email},
                {true, "ann", true, "w@x.co", R.id.edtTxtEmailPersonal, R.string.valid_email},
                {true, "a@gmail.com", true, "w", R.id.edtTxtWorkEmail, R.string.valid_email},
                {false, "a@gmail.com", true, "w@x.co", 0, R.string.check_prsnl_cb},
                {true, "a@gmail.com", false, "w@x.co", 0, R.string.check_work_cb},
                {true, "a@yahoo.com", true, "w@x.co", R.id.edtTxtEmailPersonal, R.string.provide_gmail_email},
        };
        for (Object[] c : cases) {
            SignupThreeActivity three = open(SignupThreeActivity.class, null);
            // Passing false sets the box unticked explicitly rather than relying on its starting
            // state.
            check(three, R.id.checkBoxEventPrsnl, (Boolean) c[0]);
            type(three, R.id.edtTxtEmailPersonal, (String) c[1]);
            check(three, R.id.checkBoxEventWork, (Boolean) c[2]);
            type(three, R.id.edtTxtWorkEmail, (String) c[3]);
            submit(three, R.id.btnSignUpFinish);
            assertRefused(three, (Integer) c[4], (Integer) c[5]);
        }
    }

    @Test
    public void phoneStateDeniedForGoodPointsToTheSettings() {
        // The denial is set before the activity opens, so its first permission check already sees
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SignupThreeActivity three = open(SignupThreeActivity.class, null);
        type(three, R.id.edtTxtEmailPersonal, "ann@gmail.com");
        // The personal box is left as it starts; this submit gets past the calendar checks only if
        // that box starts ticked, since the first table row shows that two unticked boxes are
        // refused.
        check(three, R.id.checkBoxEventWork, false);
        submit(three, R.id.btnSignUpFinish);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(three).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records permission requests but never answers them, so the denial is
        // delivered by hand with request code 0.
        three.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
