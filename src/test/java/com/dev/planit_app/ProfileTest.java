/*
 * Covers ProfileActivity. The tests add a phone number after a social sign-up, change the
 * password, check the validation of each field, and save daily unavailable hours. The effect of
 * those hours is checked through CheckAvailabilityActivity's free-slot search. Accounts and
 * settings are made with direct posts to backend endpoints. Results are read from prefs, from
 * later posts such as getUserDetails, and from static lists such as Constants.AllContacts and
 * CheckAvailabilityActivity.bestTimeSlotArr.
 */
package com.dev.planit_app;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen, its password change and the daily unavailable hours. */
public class ProfileTest extends AppTestCase {

    /**
     * Returns "" for a missing key, so absent values compare as empty strings.
     */
    private static String pref(String key) {
        return prefs().getString(key, "");
    }

    private static ProfileActivity openProfile(Intent intent) {
        final ProfileActivity profile = open(ProfileActivity.class, intent);
        // The profile counts as loaded once the email field has text from the server's reply.
        waitFor(() -> ((EditText) profile.findViewById(R.id.edtProfileEmail)).length() > 0);
        return profile;
    }

    @Test
    public void phoneNumberAfterSignUpLeadsToTheDashboard() throws Exception {
        // A social login post makes an account with no phone and returns its userId.
        String id = post("login", "login_type", "social", "userEmail", "profile-nophone@example.com",
                "userFullName", "Ann Social").getString("userId");
        logIn(id);
        final ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("fromWhichAct", "SignupThreeActivity"));
        assertEquals("Ann Social", ((EditText) profile.findViewById(R.id.edtProfileName)).getText().toString());
        assertEquals("profile-nophone@example.com", ((EditText) profile.findViewById(R.id.edtProfileEmail)).getText().toString());

        type(profile, R.id.edtProfileMobile, "9010500005");
        // The country is chosen by the index of "India (+91)" in Constants.Codes.
        select(profile, Constants.Codes.indexOf("India (+91)"));
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        waitFor(() -> profile.isFinishing());

        Intent next = next(profile, DashBoardActivity.class);
        assertEquals("SignupThreeActivity", next.getStringExtra("fromWhichAct"));
        assertEquals("9010500005", pref(Constants.userPhoneNo));
        // The stored code "+91" is taken from the chosen text "India (+91)", which is also stored
        // whole.
        assertEquals("+91", pref(Constants.user_country_code));
        assertEquals("India (+91)", pref(Constants.user_country_code_text));
        assertEquals("9010500005", post("getUserDetails", "userId", id).getString("userPhoneNo"));

        // With READ_PHONE_STATE granted, the dashboard is opened with the profile's intent. No
        // dialog shown so far may be a SweetAlertDialog titled "Update", since the phone is now
        // set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(DashBoardActivity.class, next).setup();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof SweetAlertDialog && "Update".equals(((SweetAlertDialog) shown).getTitleText()));
        }
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        logIn(newAccount("profile-pw@example.com", "Pat Word", "7010500001"));
        ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        profile.findViewById(R.id.btnChangePassword).performClick();
        final ChangePasswordActivity change = openNext(profile, ChangePasswordActivity.class).get();
        type(change, R.id.edtOldPass, PASSWORD);
        type(change, R.id.edtNewPass, "pass2");
        type(change, R.id.edtConfrmNewPass, "pass2");
        change.findViewById(R.id.buttonFPDone).performClick();
        // Waits for whatever dialog the change shows; its text is not checked here, and the log-in
        // below is the real proof.
        waitForDialog(null);

        final LoginActivity login = logIn("profile-pw@example.com", "pass2");
        waitFor(() -> login.isFinishing());
        next(login, DashBoardActivity.class);
    }

    @Test
    public void unavailableHoursAreLeftOutOfTheFreeSlots() throws Exception {
        String me = newAccount("profile-busy@example.com", "Bea Busy", "7010500002");
        newAccount("profile-free@example.com", "Fred Free", "7010500003");
        // Fred is both a registered account and a contact of Bea, so he can be invited.
        String fred = newContact(me, "Fred Free", "7010500003");
        logIn(me);
        // The server starts with hours of 1 to 2 PM, which the profile must show before new picks.
        post("update_unavailability_settings", "userId", me, "unavail_start_time", "01:00 PM", "unavail_end_time", "02:00 PM");

        // The stored hours show first: a reply that came after the picks would undo them.
        ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        waitFor(() -> ((TextView) profile.findViewById(R.id.tvUnavailEndTime)).getText().toString().equals("02:00 PM"));
        // Picking 9:00 shows as "09:00 AM" in 12-hour text.
        pickTime(profile.findViewById(R.id.tvUnavailStartTime), 9, 0);
        pickTime(profile.findViewById(R.id.tvUnavailEndTime), 10, 0);
        assertEquals("09:00 AM", ((TextView) profile.findViewById(R.id.tvUnavailStartTime)).getText().toString());
        profile.findViewById(R.id.btnSaveUnavailability).performClick();
        waitFor(() -> "Unavailability settings updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh profile with no intent must show the saved end time from the server.
        final ProfileActivity reopened = open(ProfileActivity.class, null);
        waitFor(() -> ((TextView) reopened.findViewById(R.id.tvUnavailEndTime)).length() > 0);
        assertEquals("10:00 AM", ((TextView) reopened.findViewById(R.id.tvUnavailEndTime)).getText().toString());

        // AllContacts holds only Fred, marked available, so item 0 of the invite dialog is Fred.
        Constants.AllContacts.clear();
        GetContactList contact = new GetContactList();
        contact.setC_id(fred);
        contact.setFullname("Fred Free");
        contact.setStatus("available");
        Constants.AllContacts.add(contact);
        CheckAvailabilityActivity check = open(CheckAvailabilityActivity.class, null);
        type(check, R.id.edtTitle, "Standup");
        type(check, R.id.edtDesc, "Daily");
        type(check, R.id.tvStartTime, "08:00 AM");
        type(check, R.id.tvEndTime, "11:00 AM");
        ((CheckBox) check.findViewById(R.id.cb_include)).setChecked(true);
        check.findViewById(R.id.tv_invicontact).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The list is static, so it is cleared first; otherwise the wait could see an earlier
        // search.
        CheckAvailabilityActivity.bestTimeSlotArr.clear();
        check.findViewById(R.id.bt_check).performClick();
        waitFor(() -> !CheckAvailabilityActivity.bestTimeSlotArr.isEmpty());

        int slotsWithMe = 0;
        // Every slot in the first result must hold Fred. Bea is present exactly when the slot does
        // not start at "09:", so a slot starting at 10:00 counts as free and the 10:00 AM end is
        // exclusive.
        for (Slots slot : CheckAvailabilityActivity.bestTimeSlotArr.get(0).getSlotsArrayList()) {
            JSONArray users = slot.getUserJsonArr();
            // Bea's presence is found by searching the JSON text for her "userId" entry.
            boolean meFree = users.toString().contains("\"userId\":\"" + me + "\"");
            boolean inBusyHour = slot.getStrtTime().startsWith("09:");
            assertTrue(users.toString().contains("Fred Free"));
            assertEquals(slot.getStrtTime(), !inBusyHour, meFree);
            slotsWithMe += meFree ? 1 : 0;
        }
        // Exactly four slots in the 8 to 11 AM window include Bea.
        assertEquals(4, slotsWithMe);
    }

    @Test
    public void invalidFieldsAreNotSaved() throws Exception {
        logIn(newAccount("profile-rules@example.com", "Rue Rules", "7010500004"));
        ProfileActivity profile = openProfile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        EditText name = profile.findViewById(R.id.edtProfileName);
        EditText email = profile.findViewById(R.id.edtProfileEmail);
        EditText mobile = profile.findViewById(R.id.edtProfileMobile);

        // Fields are broken one at a time in the screen's check order, and each is fixed before
        // the next one is broken.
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
        // Index 0 is treated as no country chosen, giving a toast rather than a field error.
        select(profile, 0);
        profile.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals(profile.getString(R.string.select_country_code), ShadowToast.getTextOfLatestToast());

        // Saving with no hours picked is refused by toast.
        profile.findViewById(R.id.btnSaveUnavailability).performClick();
        assertEquals(profile.getString(R.string.select_unavail_time), ShadowToast.getTextOfLatestToast());
        // The server still has the original name, so no refused update was saved.
        assertEquals("Rue Rules", post("getUserDetails", "userId", pref(Constants.c_userId)).getString("userFullName"));
        assertFalse(profile.isFinishing());
    }
}
