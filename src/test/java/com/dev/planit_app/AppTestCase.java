package com.dev.planit_app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dev.planit_app.Activites.AddContactsToEditGroupActivity;
import com.dev.planit_app.Activites.CheckAvailabilityActivity;
import com.dev.planit_app.Activites.ContactListActivity;
import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.EventDetailActivity;
import com.dev.planit_app.Activites.GroupListActivity;
import com.dev.planit_app.Activites.InvitationsActivity;
import com.dev.planit_app.Activites.LoginActivity;
import com.dev.planit_app.Activites.SignupOneActivity;
import com.dev.planit_app.Activites.SignupThreeActivity;
import com.dev.planit_app.Activites.SignupTwoActivity;
import com.dev.planit_app.Utils.Constants;

import org.json.JSONObject;
import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API replacement server runs once per JVM on the loopback port that
 * the build reserved (api.port), where api.base.url points Constants.BASE_URL. Below: the helpers
 * that several test classes use.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String PASSWORD = "secret1";
    static final String IMEI = "356938035643809";

    static {
        synchronized (System.class) {
            if (System.getProperty("api.started") == null) {
                ApiServer.start(Integer.parseInt(System.getProperty("api.port")));
                System.setProperty("api.started", "true");
            }
        }
    }

    /** An installed app is signed; LoginActivity logs its signature's hash. */
    @Before
    public void signPackage() {
        signPackage(RuntimeEnvironment.getApplication());
    }

    public static void signPackage(android.content.Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
    }

    /**
     * Each test starts as a new app process would: the lists the screens keep in static fields are
     * empty (Robolectric resets Android's state between tests, not the app's statics).
     */
    @Before
    public void emptyStaticLists() {
        Constants.AllContacts.clear();
        Constants.AllGroups.clear();
        Constants.selectedContacts.clear();
        Constants.groupDetailModelArrayList.clear();
        Constants.IsContactsAvailable = true;
        ContactListActivity.selectedPosition = 0;
        CheckAvailabilityActivity.bestTimeSlotArr.clear();
        CheckAvailabilityActivity.SelectedContactList.clear();
        DashBoardActivity.eventListForSelectedDate.clear();
        EventDetailActivity.particent.clear();
        InvitationsActivity.invitationListsArr.clear();
        AddContactsToEditGroupActivity.contToAddGroup.clear();
    }

    /** Runs the main looper until the condition holds, as Volley answers on it from its threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets timers and posted work of the screen run (ContactListActivity polls every 100 ms). */
    static void settle() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> true);
    }

    /** Waits until the request behind the latest progress dialog has been answered. */
    static void waitForRequest() {
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    // ---- the replacement server, the device and its logged-in user

    /** A form POST straight to the API server, for what earlier screens would have stored. */
    static JSONObject post(String service, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + service).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    static int phones = (int) (System.nanoTime() % 1000000);

    /** A phone number no other test uses. */
    static String newPhone() {
        return "30" + String.format("%08d", (phones++ * 7919L) % 100000000L);
    }

    static String unique(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** An account through both sign-up steps (password PASSWORD, personal calendar synced); returns its userId. */
    static String newAccount(String email, String name, String phone) throws Exception {
        String userId = post("user_reg_step1", "userEmail", email, "userPassword", PASSWORD, "userFullName", name,
                "gender", "Female", "userPhoneNo", phone, "user_country_code", "+1", "user_country_code_text",
                "United States (+1)", "deviceToken", "", "timeZone", "UTC").getString("userId");
        post("user_reg_step2", "c_userId", userId, "c_personal_calendar_synched", "1",
                "c_personal_calendar_email", email, "c_work_calendar_synched", "0");
        return userId;
    }

    /** A new account with a phone no other test uses; returns {userId, phone, name}. */
    static String[] newUser(String name) throws Exception {
        String phone = newPhone();
        return new String[]{newAccount(phone + "@example.com", name, phone), phone, name};
    }

    /** The owner's contact with that name and phone; returns its c_id. */
    static String newContact(String ownerId, String name, String phone) throws Exception {
        return post("create_contact", "c_userId", ownerId, " c_full_name", name, " c_email_id", "",
                " c_phone_no", phone, "c_country_code", "+1", "c_country_code_text", "United States (+1)")
                .getJSONObject("data").getString("c_id");
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Stores in "PlanitPref" what LoginActivity stores for the user, on a device the user has
     * logged in from before; returns the user id.
     */
    static String logIn(String userId) throws Exception {
        JSONObject user = post("getUserDetails", "userId", userId);
        prefs().edit().putString(Constants.c_userId, userId)
                .putString(Constants.userEmail, user.getString("userEmail"))
                .putString(Constants.userPhoneNo, user.getString("userPhoneNo"))
                .putString(Constants.user_country_code, user.getString("user_country_code"))
                .putString(Constants.userName, user.getString("userFirstName") + " " + user.getString("userLastName"))
                .putString(Constants.ALLOW_TO_SYNC_CONTACTS, user.getString("user_contact_synched").equals("1") ? "YES" : "NO")
                .putString(Constants.new_device, "no").putString(Constants.timeZone, "UTC").commit();
        return userId;
    }

    /** The device grants READ_PHONE_STATE and has an IMEI. */
    static void giveDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    // ---- the screens

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in on the login screen with this email and password; returns the screen. */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edtEmail_Login, email);
        type(login, R.id.edtpaswd_Login, password);
        submit(login, R.id.bt_login);
        return login;
    }

    /** Takes the screen the activity started and checks which one it is. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity that the screen asked for last, which must be the given one. */
    static <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, screen)).setup();
    }

    static Intent dashboardIntent(String fromWhichAct) {
        return new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("fromWhichAct", fromWhichAct);
    }

    /** The contacts and groups screens fill the lists the event forms offer. */
    static void openContactsAndGroups(int contacts, int groups) {
        Constants.AllContacts.clear();
        Robolectric.buildActivity(ContactListActivity.class).setup();
        waitFor(() -> Constants.AllContacts.size() == contacts);
        Robolectric.buildActivity(GroupListActivity.class).setup();
        waitFor(() -> Constants.AllGroups.size() == groups);
    }

    /** Types into the field, which gets the focus (LoginActivity hides the keyboard of the focused view). */
    static void type(Activity screen, int id, String text) {
        TextView field = screen.findViewById(id);
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void check(Activity screen, int id, boolean checked) {
        ((CompoundButton) screen.findViewById(id)).setChecked(checked);
    }

    /** Chooses a row of the country code spinner. */
    static void select(Activity form, int row) {
        ((Spinner) form.findViewById(R.id.Spinner_country_codes)).setSelection(row);
        settle();
    }

    static void pickTime(View field, int hourOfDay, int minute) {
        field.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hourOfDay, minute);
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    static void click(ListView list, int position, int viewId) {
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Clicks the screen's button, with the dialogs, toasts and started screens shown so far
     * forgotten (Robolectric hands out the screen started last first).
     */
    static void submit(Activity screen, int button) {
        ShadowDialog.reset();
        ShadowToast.reset();
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(button).performClick();
    }

    /** Waits until the screen has moved on or answered with a dialog. */
    static void waitForAnswer(final Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    /** Waits for the SweetAlertDialog that answers a request, with that title unless it is null. */
    static SweetAlertDialog waitForDialog(String title) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && (title == null || title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText())));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(Dialog sweet) {
        sweet.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Answers "Yes" in the confirmation dialog shown last. */
    static void answerYes() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    // ---- sign-up through the screens

    /** Steps one and two from the login screen; returns step two after the server answered. */
    static SignupTwoActivity signUpTwoSteps(String email, String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tvsignup).performClick();
        SignupOneActivity one = openNext(login, SignupOneActivity.class).get();
        type(one, R.id.edtEmailSignUp, email);
        type(one, R.id.edtPassSignUp, PASSWORD);
        type(one, R.id.edtCnfrmPassSignUp, PASSWORD);
        submit(one, R.id.btnSignUpOne);
        SignupTwoActivity two = openNext(one, SignupTwoActivity.class).get();
        type(two, R.id.edtName, "Ann Lee");
        type(two, R.id.edtMobile, phone);
        check(two, R.id.rbFemale, true);
        submit(two, R.id.btnSignUp2);
        waitForAnswer(two);
        return two;
    }

    /** Step three with a personal Gmail calendar only; returns it after the server answered. */
    static SignupThreeActivity syncCalendar(Intent intent, String gmail) {
        SignupThreeActivity three = open(SignupThreeActivity.class, intent);
        type(three, R.id.edtTxtEmailPersonal, gmail);
        check(three, R.id.checkBoxEventWork, false);
        submit(three, R.id.btnSignUpFinish);
        waitForAnswer(three);
        return three;
    }

    /** Asserts the error on the field, or the toast when field is 0, and that nothing was sent. */
    static void assertRefused(Activity screen, int field, int message) {
        String text = screen.getString(message);
        if (field == 0) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(text, String.valueOf(((EditText) screen.findViewById(field)).getError()));
        }
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }
}
