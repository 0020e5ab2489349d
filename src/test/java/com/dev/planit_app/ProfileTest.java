package com.dev.planit_app;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dev.planit_app.Activites.ChangePasswordActivity;
import com.dev.planit_app.Activites.CheckAvailabilityActivity;
import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.LoginActivity;
import com.dev.planit_app.Activites.ProfileActivity;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Model.Slots;
import com.dev.planit_app.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the profile screen, its password change and the daily unavailable hours. */
public class ProfileTest extends AppTestCase {

    /** Sets up server state the way the app's other screens would (sign-up, contacts). */
    private static JSONObject post(String service, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + service).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private static String signUp(String email, String name, String phone) throws Exception {
        String id = post("user_reg_step1", "userEmail", email, "userPassword", "pass1", "userFullName", name,
                "userPhoneNo", phone, "user_country_code", "+1", "user_country_code_text", "United States (+1)")
                .getString("userId");
        post("user_reg_step2", "c_userId", id, "c_personal_calendar_synched", "1",
                "c_personal_calendar_email", email, "c_work_calendar_synched", "0");
        return id;
    }

    private static void loggedIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREF, 0).edit()
                .putString(Constants.c_userId, userId).commit();
    }

    private static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREF, 0).getString(key, "");
    }

    private static ProfileActivity openProfile(Intent intent) {
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        waitFor(() -> ((EditText) profile.findViewById(R.id.edtProfileEmail)).length() > 0);
        return profile;
    }

    private static void pickTime(ProfileActivity profile, int viewId, int hour) {
        profile.findViewById(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void phoneNumberAfterSignUpLeadsToTheDashboard() throws Exception {
        String id = post("login", "login_type", "social", "userEmail", "profile-nophone@example.com",
                "userFullName", "Ann Social").getString("userId");
        loggedIn(id);
        final ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("fromWhichAct", "SignupThreeActivity"));
        assertEquals("Ann Social", ((EditText) profile.findViewById(R.id.edtProfileName)).getText().toString());
        assertEquals("profile-nophone@example.com", ((EditText) profile.findViewById(R.id.edtProfileEmail)).getText().toString());

        ((EditText) profile.findViewById(R.id.edtProfileMobile)).setText("9010500005");
        ((Spinner) profile.findViewById(R.id.Spinner_country_codes)).setSelection(Constants.Codes.indexOf("India (+91)"));
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        waitFor(() -> profile.isFinishing());

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SignupThreeActivity", next.getStringExtra("fromWhichAct"));
        assertEquals("9010500005", pref(Constants.userPhoneNo));
        assertEquals("+91", pref(Constants.user_country_code));
        assertEquals("India (+91)", pref(Constants.user_country_code_text));
        assertEquals("9010500005", post("getUserDetails", "userId", id).getString("userPhoneNo"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(DashBoardActivity.class, next).setup();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof SweetAlertDialog && "Update".equals(((SweetAlertDialog) shown).getTitleText()));
        }
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        loggedIn(signUp("profile-pw@example.com", "Pat Word", "7010500001"));
        ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        profile.findViewById(R.id.btnChangePassword).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.edtOldPass)).setText("pass1");
        ((EditText) change.findViewById(R.id.edtNewPass)).setText("pass2");
        ((EditText) change.findViewById(R.id.edtConfrmNewPass)).setText("pass2");
        change.findViewById(R.id.buttonFPDone).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail_Login)).setText("profile-pw@example.com");
        EditText password = login.findViewById(R.id.edtpaswd_Login);
        password.setText("pass2");
        shadowOf(login).setCurrentFocus(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unavailableHoursAreLeftOutOfTheFreeSlots() throws Exception {
        String me = signUp("profile-busy@example.com", "Bea Busy", "7010500002");
        signUp("profile-free@example.com", "Fred Free", "7010500003");
        JSONObject fred = post("create_contact", "c_userId", me, " c_full_name", "Fred Free", " c_email_id", "profile-free@example.com",
                " c_phone_no", "7010500003", "c_country_code", "+1", "c_country_code_text", "United States (+1)")
                .getJSONObject("data");
        loggedIn(me);

        ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        pickTime(profile, R.id.tvUnavailStartTime, 9);
        pickTime(profile, R.id.tvUnavailEndTime, 10);
        assertEquals("09:00 AM", ((TextView) profile.findViewById(R.id.tvUnavailStartTime)).getText().toString());
        profile.findViewById(R.id.btnSaveUnavailability).performClick();
        waitFor(() -> "Unavailability settings updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        final ProfileActivity reopened = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> ((TextView) reopened.findViewById(R.id.tvUnavailEndTime)).length() > 0);
        assertEquals("10:00 AM", ((TextView) reopened.findViewById(R.id.tvUnavailEndTime)).getText().toString());

        Constants.AllContacts.clear();
        GetContactList contact = new GetContactList();
        contact.setC_id(fred.getString("c_id"));
        contact.setFullname("Fred Free");
        contact.setStatus("available");
        Constants.AllContacts.add(contact);
        CheckAvailabilityActivity check = Robolectric.buildActivity(CheckAvailabilityActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.edtTitle)).setText("Standup");
        ((EditText) check.findViewById(R.id.edtDesc)).setText("Daily");
        ((TextView) check.findViewById(R.id.tvStartTime)).setText("08:00 AM");
        ((TextView) check.findViewById(R.id.tvEndTime)).setText("11:00 AM");
        ((CheckBox) check.findViewById(R.id.cb_include)).setChecked(true);
        check.findViewById(R.id.tv_invicontact).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        CheckAvailabilityActivity.bestTimeSlotArr.clear();
        check.findViewById(R.id.bt_check).performClick();
        waitFor(() -> !CheckAvailabilityActivity.bestTimeSlotArr.isEmpty());

        int slotsWithMe = 0;
        for (Slots slot : CheckAvailabilityActivity.bestTimeSlotArr.get(0).getSlotsArrayList()) {
            JSONArray users = slot.getUserJsonArr();
            boolean meFree = users.toString().contains("\"userId\":\"" + me + "\"");
            boolean inBusyHour = slot.getStrtTime().startsWith("09:");
            assertTrue(users.toString().contains("Fred Free"));
            assertEquals(slot.getStrtTime(), !inBusyHour, meFree);
            slotsWithMe += meFree ? 1 : 0;
        }
        assertEquals(4, slotsWithMe);
    }

    @Test
    public void invalidFieldsAreNotSaved() throws Exception {
        loggedIn(signUp("profile-rules@example.com", "Rue Rules", "7010500004"));
        ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        EditText name = profile.findViewById(R.id.edtProfileName);
        EditText email = profile.findViewById(R.id.edtProfileEmail);
        EditText mobile = profile.findViewById(R.id.edtProfileMobile);

        name.setText(" ");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals(profile.getString(R.string.name_required), String.valueOf(name.getError()));
        name.setText("Rue");
        email.setText("rules@");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals(profile.getString(R.string.valid_email), String.valueOf(email.getError()));
        email.setText("profile-rules@example.com");
        mobile.setText("");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals(profile.getString(R.string.mobile_required), String.valueOf(mobile.getError()));
        mobile.setText("12ab");
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals(profile.getString(R.string.valid_mobile), String.valueOf(mobile.getError()));
        mobile.setText("7010500004");
        ((Spinner) profile.findViewById(R.id.Spinner_country_codes)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals(profile.getString(R.string.select_country_code), ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.btnSaveUnavailability).performClick();
        assertEquals(profile.getString(R.string.select_unavail_time), ShadowToast.getTextOfLatestToast());
        assertEquals("Rue Rules", post("getUserDetails", "userId", pref(Constants.c_userId)).getString("userFullName"));
        assertFalse(profile.isFinishing());
    }
}
