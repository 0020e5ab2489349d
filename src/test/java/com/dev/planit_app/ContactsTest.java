package com.dev.planit_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dev.planit_app.Activites.ContactListActivity;
import com.dev.planit_app.Activites.CreateContactActivity;
import com.dev.planit_app.Activites.EditContactActivity;
import com.dev.planit_app.DBClass.DatabaseHandler;
import com.dev.planit_app.Model.GetContactList;
import com.dev.planit_app.Utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the contact list, search, invitations, edit, delete and create, against the API server. */
public class ContactsTest extends AppTestCase {

    /** Row of "United States (+1)" in the country code spinners. */
    static final int US = 193;

    String userId, userPhone, aliceId, bobId;
    ActivityController<ContactListActivity> list;

    @Before
    public void signedInWithAMemberAndAStranger() throws Exception {
        String memberPhone = newPhone();
        signUp("Mia Member", memberPhone);
        userPhone = newPhone();
        userId = signIn("Uma User", userPhone);
        aliceId = createContact(userId, "Alice Member", memberPhone);
        bobId = createContact(userId, "Bob Friend", newPhone());
    }

    @Test
    public void listComesFromTheServerAndSearchFiltersIt() {
        ContactListActivity a = openList(2);
        assertEquals(Arrays.asList("Alice Member", "Bob Friend"), names(a));
        assertEquals(2, Constants.AllContacts.size());

        a.findViewById(R.id.ivLinLaySearch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_searchcontact).getVisibility());
        ((EditText) a.findViewById(R.id.et_searchcontact)).setText("bob");
        assertEquals(Arrays.asList("Bob Friend"), names(a));
    }

    @Test
    public void filterMatchesAnyPartOfTheNameInAnyCase() {
        ContactListActivity a = openList(2);
        EditText search = a.findViewById(R.id.et_searchcontact);
        search.setText("ICE M");
        assertEquals(Arrays.asList("Alice Member"), names(a));
        search.setText("30");
        assertEquals(0, listView(a).getCount());
    }

    @Test
    public void listPrefersMemoryThenDatabaseThenServer() {
        DatabaseHandler db = new DatabaseHandler(context());
        db.insertContacts("900", "+1", "", "5550100", "", "not synched", "", "Dora Local");
        assertEquals(Arrays.asList("Dora Local"), names(openList(1)));

        db.insertContacts("901", "+1", "", "5550101", "", "not synched", "", "Eve Local");
        assertEquals(Arrays.asList("Dora Local"), names(openList(1)));
    }

    @Test
    public void inviteSendsTheInvitationToANonMember() {
        ContactListActivity a = openList(2);
        row(a, 1).findViewById(R.id.btnInvite).performClick();
        SweetAlertDialog dialog = waitForDialog("Invitation Sent!");
        assertEquals("Invitation sent to Bob Friend", dialog.getContentText());
    }

    @Test
    public void inviteDependsOnTheStatusShown() throws Exception {
        ContactListActivity a = openList(2);
        row(a, 0).findViewById(R.id.btnInvite).performClick();
        assertEquals("This contact is already a Planit member", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        // Bob joins after the list was loaded: the list still says "not synched", the server refuses.
        signUp("Bob Himself", contact(bobId).getString("c_phone_no"));
        row(a, 1).findViewById(R.id.btnInvite).performClick();
        assertEquals("Error in sending invitation", waitForDialog("Unsuccessful").getContentText());
    }

    @Test
    public void editSavesTheContactInTheListAndTheDatabase() throws Exception {
        ContactListActivity a = openList(2);
        EditContactActivity edit = open(a, row(a, 0).findViewById(R.id.mainLayout), EditContactActivity.class);
        assertEquals("Alice Member", text(edit, R.id.edit_fullname));
        ((EditText) edit.findViewById(R.id.edit_fullname)).setText("Alice Cooper");
        select(edit, US);
        edit.findViewById(R.id.buttonEdit).performClick();
        waitForDialog("Contact Updated").getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        assertTrue(edit.isFinishing());
        assertEquals("Alice Cooper", contact(aliceId).getString("c_full_name"));
        assertEquals("Alice Cooper", dbName(aliceId));
        list.pause().resume();
        assertEquals(Arrays.asList("Alice Cooper", "Bob Friend"), names(a));
    }

    @Test
    public void deleteRemovesTheContactFromTheListAndTheDatabase() throws Exception {
        ContactListActivity a = openList(2);
        EditContactActivity edit = open(a, row(a, 1).findViewById(R.id.mainLayout), EditContactActivity.class);
        edit.findViewById(R.id.iv_deltcontct).performClick();
        answerYes();
        waitForDialog("Contact Deleted").getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        assertTrue(edit.isFinishing());
        assertNull(contact(bobId));
        list.pause().resume();
        assertEquals(Arrays.asList("Alice Member"), names(a));
    }

    @Test
    public void createAddsTheContactToTheListAndTheDatabase() throws Exception {
        ContactListActivity a = openList(2);
        CreateContactActivity create = open(a, a.findViewById(R.id.fab), CreateContactActivity.class);
        assertEquals(View.GONE, create.findViewById(R.id.iv_deltcontct).getVisibility());
        ((EditText) create.findViewById(R.id.edit_fullname)).setText("Carl New");
        ((EditText) create.findViewById(R.id.edit_EmailId)).setText("carl@example.com");
        ((EditText) create.findViewById(R.id.edit_phoneNo)).setText(newPhone());
        select(create, US);
        create.findViewById(R.id.buttonEdit).performClick();
        waitForDialog("Contact Created").getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        assertTrue(create.isFinishing());
        GetContactList added = Constants.AllContacts.get(2);
        assertEquals("Carl New", added.getFullname());
        assertEquals("+1", contact(added.getC_id()).getString("c_country_code"));
        assertEquals("Carl New", dbName(added.getC_id()));
        list.pause().resume();
        assertEquals(Arrays.asList("Alice Member", "Bob Friend", "Carl New"), names(a));
    }

    @Test
    public void formsReportTheFirstProblemInOrder() throws Exception {
        ContactListActivity a = openList(2);
        Activity edit = open(a, row(a, 0).findViewById(R.id.mainLayout), EditContactActivity.class);
        Activity create = open(a, a.findViewById(R.id.fab), CreateContactActivity.class);
        for (Activity form : Arrays.asList(edit, create)) {
            EditText name = form.findViewById(R.id.edit_fullname), phone = form.findViewById(R.id.edit_phoneNo);
            name.setText(" ");
            phone.setText("");
            assertEquals(form.getString(R.string.name_required), submit(form, name));
            name.setText("Zed");
            assertEquals(form.getString(R.string.mobile_required), submit(form, phone));
            phone.setText("12");
            assertEquals(form.getString(R.string.valid_mobile), submit(form, phone));
            phone.setText("2025550199");
            select(form, 0);
            phone.setError(null);
            assertNull(submit(form, phone));
            assertEquals(form.getString(R.string.select_country_code), ShadowToast.getTextOfLatestToast());
            phone.setText(userPhone);
            select(form, US);
            assertEquals(form.getString(R.string.you_cannot_add_yourself), submit(form, phone));
        }
        assertEquals(2, post("get_contact_list", "userId", userId).getJSONArray("contacts").length());
    }

    @Test
    public void editAndDeleteMirrorTheDatabase() throws Exception {
        // The contact is in the database (as a sync leaves it) and the list is read from there.
        DatabaseHandler db = new DatabaseHandler(context());
        db.insertContacts(aliceId, "+1", "", "2025550100", "", "available", "", "Alice Member");
        ContactListActivity a = openList(1);
        EditContactActivity edit = open(a, row(a, 0).findViewById(R.id.mainLayout), EditContactActivity.class);
        ((EditText) edit.findViewById(R.id.edit_fullname)).setText("Pat O'Neil");
        select(edit, US);
        edit.findViewById(R.id.buttonEdit).performClick();
        waitForDialog("Contact Updated");

        // Updated in place, with the quote doubled as stored; memory keeps the name as it is.
        Cursor rows = db.getContactDetail(aliceId);
        assertEquals(1, rows.getCount());
        assertEquals("Pat O''Neil", rows.getString(rows.getColumnIndex("COL_C_FULLNAME")));
        assertEquals("Pat O'Neil", Constants.AllContacts.get(0).getFullname());
        Constants.AllContacts.clear();
        assertEquals(Arrays.asList("Pat O'Neil"), names(openList(1)));

        edit.findViewById(R.id.iv_deltcontct).performClick();
        answerYes();
        waitForDialog("Contact Deleted");
        assertEquals(0, db.getContactDetail(aliceId).getCount());
        assertTrue(Constants.AllContacts.isEmpty());
    }

    // ---- helpers, also used by GroupsTest

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the contact list and waits until it shows the given number of rows. */
    ContactListActivity openList(int rows) {
        list = Robolectric.buildActivity(ContactListActivity.class).setup();
        ContactListActivity a = list.get();
        waitFor(() -> listView(a).getAdapter() != null && listView(a).getCount() == rows);
        settle();
        return a;
    }

    static ListView listView(ContactListActivity a) {
        return a.findViewById(R.id.contactlistview);
    }

    static java.util.List<String> names(ContactListActivity a) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < listView(a).getCount(); i++) {
            names.add(((GetContactList) listView(a).getItemAtPosition(i)).getFullname());
        }
        return names;
    }

    static View row(ContactListActivity a, int position) {
        return listView(a).getAdapter().getView(position, null, listView(a));
    }

    /** Clicks the view and opens the activity it starts, as the user lands on it. */
    static <T extends Activity> T open(Activity from, View click, Class<T> screen) {
        click.performClick();
        return next(from, screen).get();
    }

    /** Starts the activity that the screen asked for last, which must be the given one. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void select(Activity form, int row) {
        ((Spinner) form.findViewById(R.id.Spinner_country_codes)).setSelection(row);
        settle();
    }

    /** Presses save and returns the error the field then shows. */
    static String submit(Activity form, EditText field) {
        form.findViewById(R.id.buttonEdit).performClick();
        settle();
        return field.getError() == null ? null : field.getError().toString();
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

    /** Answers "Yes" in the confirmation dialog shown last. */
    static void answerYes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static SweetAlertDialog waitForDialog(String title) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    String dbName(String cId) {
        Cursor c = new DatabaseHandler(context()).getContactDetail(cId);
        assertEquals(1, c.getCount());
        return c.getString(c.getColumnIndex("COL_C_FULLNAME"));
    }

    /** The user's contact as the server holds it, or null. */
    JSONObject contact(String cId) throws Exception {
        JSONArray all = post("get_contact_list", "userId", userId).getJSONArray("contacts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("c_id").equals(cId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static int phones = (int) (System.nanoTime() % 1000000);

    /** A phone number no other test uses. */
    static String newPhone() {
        return "30" + String.format("%08d", (phones++ * 7919L) % 100000000L);
    }

    static String signUp(String name, String phone) throws Exception {
        return post("user_reg_step1", "userEmail", phone + "@example.com", "userPassword", "secret1",
                "userFullName", name, "gender", "Female", "userPhoneNo", phone, "user_country_code", "+1",
                "user_country_code_text", "United States (+1)", "deviceToken", "", "timeZone", "UTC").getString("userId");
    }

    /** Makes an account and stores what login stores in "PlanitPref"; returns the user id. */
    static String signIn(String name, String phone) throws Exception {
        Constants.AllContacts.clear();
        Constants.AllGroups.clear();
        Constants.selectedContacts.clear();
        Constants.groupDetailModelArrayList.clear();
        ContactListActivity.selectedPosition = 0;
        Constants.IsContactsAvailable = true;
        signUp(name, phone);
        JSONObject job = post("login", "login_type", "normal", "userEmail", phone + "@example.com",
                "userPassword", "secret1", "deviceToken", "", "timeZone", "UTC", "ui_imei_no", "");
        context().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE).edit()
                .putString(Constants.c_userId, job.getString("userId"))
                .putString(Constants.userEmail, job.getString("userEmail"))
                .putString(Constants.userPhoneNo, job.getString("userPhoneNo"))
                .putString(Constants.user_country_code, job.getString("user_country_code"))
                .putString(Constants.userName, job.getString("userFirstName") + " " + job.getString("userLastName"))
                .putString(Constants.ALLOW_TO_SYNC_CONTACTS, job.getString("user_contact_synched").equals("1") ? "YES" : "NO")
                .commit();
        return job.getString("userId");
    }

    static String createContact(String userId, String name, String phone) throws Exception {
        return post("create_contact", "c_userId", userId, " c_full_name", name, " c_email_id", "",
                " c_phone_no", phone, "c_country_code", "+1", "c_country_code_text", "United States (+1)")
                .getJSONObject("data").getString("c_id");
    }

    /** A form POST straight to the API server, for what earlier jobs would have stored. */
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
}
