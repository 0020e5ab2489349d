/*
 * Drives the contact screens under Robolectric against the API server. Each test signs in a fresh
 * user who owns two server contacts, opens ContactListActivity, and works its rows, search box and
 * forms. It then checks the result in three places: the adapter rows, the shared
 * Constants.AllContacts list, and the local database or the server. The setup method must run
 * first, because contact(), openList's expected row counts and the forms' self-check all depend on
 * the ids and numbers it stores. The list field keeps the last opened list screen, so a test can
 * pause and resume it after a form closes.
 */
package com.dev.planit_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contact list, search, invitations, edit, delete and create, against the API server. */
public class ContactsTest extends AppTestCase {

    /** Row of "United States (+1)" in the country code spinners. */
    static final int US = 193;

    /**
     * userPhone is the signed-in user's own number, which the forms must refuse. aliceId and bobId
     * are the server ids of the two contacts made in setup.
     */
    String userId, userPhone, aliceId, bobId;
    /**
     * Controller of the list screen opened most recently. Edit, delete and create tests pause and
     * resume it so the list redraws from memory.
     */
    ActivityController<ContactListActivity> list;

    /**
     * Mia's number belongs to a registered user, so Alice is a contact who is a member. Bob gets a
     * fresh number, so he is not. logIn must come before newContact, because both contacts are
     * created under the userId it returns.
     */
    @Before
    public void signedInWithAMemberAndAStranger() throws Exception {
        String memberPhone = newUser("Mia Member")[1];
        String[] user = newUser("Uma User");
        userPhone = user[1];
        userId = logIn(user[0]);
        aliceId = newContact(userId, "Alice Member", memberPhone);
        bobId = newContact(userId, "Bob Friend", newPhone());
    }

    /**
     * Both setup contacts arrive from the server in creation order. Typing "bob" after revealing
     * the search box leaves only Bob's row.
     */
    @Test
    public void listComesFromTheServerAndSearchFiltersIt() {
        ContactListActivity a = openList(2);
        assertEquals(Arrays.asList("Alice Member", "Bob Friend"), names(a));
        assertEquals(2, Constants.AllContacts.size());

        // The search field starts hidden; clicking the icon shows it, which is checked before
        // typing.
        a.findViewById(R.id.ivLinLaySearch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_searchcontact).getVisibility());
        ((EditText) a.findViewById(R.id.et_searchcontact)).setText("bob");
        assertEquals(Arrays.asList("Bob Friend"), names(a));
    }

    /**
     * "ICE M" matching "Alice Member" shows the filter ignores case and can span the space between
     * words. "30" matches no name, giving zero rows, and empty text brings both rows back.
     */
    @Test
    public void filterMatchesAnyPartOfTheNameInAnyCase() {
        ContactListActivity a = openList(2);
        EditText search = a.findViewById(R.id.et_searchcontact);
        search.setText("ICE M");
        assertEquals(Arrays.asList("Alice Member"), names(a));
        search.setText("30");
        assertEquals(0, listView(a).getCount());
        search.setText("");
        assertEquals(Arrays.asList("Alice Member", "Bob Friend"), names(a));
    }

    /**
     * Dora, the only database row, is listed instead of the two server contacts, so the database
     * wins over the server. Eve is then added to the database, but the second open still shows
     * only Dora: the first open left Dora in memory, and memory wins over the database.
     */
    @Test
    public void listPrefersMemoryThenDatabaseThenServer() {
        DatabaseHandler db = new DatabaseHandler(context());
        db.insertContacts("900", "+1", "", "5550100", "", "not synched", "", "Dora Local");
        assertEquals(Arrays.asList("Dora Local"), names(openList(1)));

        db.insertContacts("901", "+1", "", "5550101", "", "not synched", "", "Eve Local");
        assertEquals(Arrays.asList("Dora Local"), names(openList(1)));
    }

    /**
     * Pausing and resuming while the first load may still be running must not add the answer
     * twice.
     */
    @Test
    public void resumingBeforeTheAnswerListsEachContactOnce() {
        list = Robolectric.buildActivity(ContactListActivity.class).create().start().resume();
        list.pause().resume().visible();
        // Loading is taken as finished once no shown dialog is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(Arrays.asList("Alice Member", "Bob Friend"), names(list.get()));
        assertEquals(2, Constants.AllContacts.size());
    }

    /**
     * With contact sync allowed, the screen waits for the sync to fill AllContacts. Once paused,
     * it must not fill its list from contacts that arrive meanwhile. Resuming must pick them up
     * and close every dialog.
     */
    @Test
    public void leavingTheScreenStopsWaitingForTheSync() {
        prefs().edit().putString(Constants.ALLOW_TO_SYNC_CONTACTS, "YES").commit();
        list = Robolectric.buildActivity(ContactListActivity.class).setup();
        // Ends in the paused state, so the contact added next arrives while the screen is away.
        list.pause().resume().pause();
        GetContactList synced = new GetContactList();
        synced.setFullname("Sid Synced");
        synced.setPhone_no("5550102");
        synced.setC_id("902");
        synced.setStatus("not synched");
        synced.setProfile("");
        // A finished sync is mimicked by putting the contact straight into the shared list.
        Constants.AllContacts.add(synced);
        settle();
        // No adapter means the paused screen did not build its list.
        assertNull(listView(list.get()).getAdapter());

        list.resume();
        settle();
        assertEquals(Arrays.asList("Sid Synced"), names(list.get()));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Row 1 is Bob, the non-member, so the click goes to the server and its dialog names him.
     */
    @Test
    public void inviteSendsTheInvitationToANonMember() {
        ContactListActivity a = openList(2);
        row(a, 1).findViewById(R.id.btnInvite).performClick();
        SweetAlertDialog dialog = waitForDialog("Invitation Sent!");
        assertEquals("Invitation sent to Bob Friend", dialog.getContentText());
    }

    /**
     * Alice's row carries member status, so the click only shows a toast and no SweetAlertDialog.
     */
    @Test
    public void inviteDependsOnTheStatusShown() throws Exception {
        ContactListActivity a = openList(2);
        row(a, 0).findViewById(R.id.btnInvite).performClick();
        assertEquals("This contact is already a Planit member", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        // Bob joins after the list was loaded: the list still says "not synched", the server refuses.
        String bobPhone = contact(bobId).getString("c_phone_no");
        // An account on Bob's number, with an email built from that number, turns him into a
        // member on the server only.
        newAccount(bobPhone + "@example.com", "Bob Himself", bobPhone);
        row(a, 1).findViewById(R.id.btnInvite).performClick();
        assertEquals("Error in sending invitation", waitForDialog("Unsuccessful").getContentText());
    }

    /**
     * The new name must reach the server, the database and, after the list resumes, the row
     * itself.
     */
    @Test
    public void editSavesTheContactInTheListAndTheDatabase() throws Exception {
        ContactListActivity a = openList(2);
        EditContactActivity edit = open(a, row(a, 0).findViewById(R.id.mainLayout), EditContactActivity.class);
        assertEquals("Alice Member", text(edit.getWindow().getDecorView(), R.id.edit_fullname));
        ((EditText) edit.findViewById(R.id.edit_fullname)).setText("Alice Cooper");
        // Row 0 of the country spinner is refused by both forms, so a real country row is picked.
        select(edit, US);
        edit.findViewById(R.id.buttonEdit).performClick();
        // The screen is expected to be finishing once the success dialog is confirmed.
        confirm(waitForDialog("Contact Updated"));

        assertTrue(edit.isFinishing());
        assertEquals("Alice Cooper", contact(aliceId).getString("c_full_name"));
        assertEquals("Alice Cooper", dbName(aliceId));
        // Pause and resume make the list screen redraw from memory, which the edit updated.
        list.pause().resume();
        assertEquals(Arrays.asList("Alice Cooper", "Bob Friend"), names(a));
    }

    /**
     * Delete asks for confirmation first; answerYes accepts it. The server then no longer returns
     * Bob, and the resumed list keeps only Alice.
     */
    @Test
    public void deleteRemovesTheContactFromTheListAndTheDatabase() throws Exception {
        ContactListActivity a = openList(2);
        EditContactActivity edit = open(a, row(a, 1).findViewById(R.id.mainLayout), EditContactActivity.class);
        edit.findViewById(R.id.iv_deltcontct).performClick();
        answerYes();
        confirm(waitForDialog("Contact Deleted"));

        assertTrue(edit.isFinishing());
        assertNull(contact(bobId));
        list.pause().resume();
        assertEquals(Arrays.asList("Alice Member"), names(a));
    }

    @Test
    public void createAddsTheContactToTheListAndTheDatabase() throws Exception {
        ContactListActivity a = openList(2);
        // The add button opens the same form layout as edit, but with the delete icon hidden.
        CreateContactActivity create = open(a, a.findViewById(R.id.fab), CreateContactActivity.class);
        assertEquals(View.GONE, create.findViewById(R.id.iv_deltcontct).getVisibility());
        ((EditText) create.findViewById(R.id.edit_fullname)).setText("Carl New");
        ((EditText) create.findViewById(R.id.edit_EmailId)).setText("carl@example.com");
        ((EditText) create.findViewById(R.id.edit_phoneNo)).setText(newPhone());
        select(create, US);
        create.findViewById(R.id.buttonEdit).performClick();
        confirm(waitForDialog("Contact Created"));

        assertTrue(create.isFinishing());
        // The new contact is appended after the two existing ones, so it sits at index 2. Its c_id
        // is the server's id, used to check "+1" from the US row and the database name.
        GetContactList added = Constants.AllContacts.get(2);
        assertEquals("Carl New", added.getFullname());
        assertEquals("+1", contact(added.getC_id()).getString("c_country_code"));
        assertEquals("Carl New", dbName(added.getC_id()));
        list.pause().resume();
        assertEquals(Arrays.asList("Alice Member", "Bob Friend", "Carl New"), names(a));
    }

    /**
     * Both forms check problems in one order: blank name, empty phone, too-short phone, country
     * row 0, then the user's own number. Each step fixes the previous problem so the next check is
     * reached.
     */
    @Test
    public void formsReportTheFirstProblemInOrder() throws Exception {
        ContactListActivity a = openList(2);
        Activity edit = open(a, row(a, 0).findViewById(R.id.mainLayout), EditContactActivity.class);
        Activity create = open(a, a.findViewById(R.id.fab), CreateContactActivity.class);
        for (Activity form : Arrays.asList(edit, create)) {
            EditText name = form.findViewById(R.id.edit_fullname), phone = form.findViewById(R.id.edit_phoneNo);
            // A single space is refused like an empty name.
            name.setText(" ");
            phone.setText("");
            assertEquals(form.getString(R.string.name_required), submit(form, name));
            name.setText("Zed");
            assertEquals(form.getString(R.string.mobile_required), submit(form, phone));
            phone.setText("12");
            assertEquals(form.getString(R.string.valid_mobile), submit(form, phone));
            phone.setText("2025550199");
            select(form, 0);
            // Clears the short-number error, so a null error after submit shows the phone passed.
            // The country code then fails, reported as a toast rather than a field error.
            phone.setError(null);
            assertNull(submit(form, phone));
            assertEquals(form.getString(R.string.select_country_code), ShadowToast.getTextOfLatestToast());
            // A valid country with the user's own number is refused as adding oneself.
            phone.setText(userPhone);
            select(form, US);
            assertEquals(form.getString(R.string.you_cannot_add_yourself), submit(form, phone));
        }
        // None of the refused submissions reached the server; it still holds exactly the two setup
        // contacts.
        assertEquals(2, post("get_contact_list", "userId", userId).getJSONArray("contacts").length());
    }

    /**
     * The database row is updated in place with the quote doubled, while memory keeps the name as
     * typed. Reopening from the database shows it with one quote. Delete then removes both the
     * database row and the memory entry.
     */
    @Test
    public void editAndDeleteMirrorTheDatabase() throws Exception {
        // The contact is in the database (as a sync leaves it) and the list is read from there.
        DatabaseHandler db = new DatabaseHandler(context());
        // Stored under Alice's server id, so openList(1) expects just this row rather than the two
        // server contacts.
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
        // Emptying memory forces the next open to read the stored row back from the database.
        Constants.AllContacts.clear();
        assertEquals(Arrays.asList("Pat O'Neil"), names(openList(1)));

        // The update dialog was not confirmed, so the same edit screen is still open for the
        // delete.
        edit.findViewById(R.id.iv_deltcontct).performClick();
        answerYes();
        waitForDialog("Contact Deleted");
        assertEquals(0, db.getContactDetail(aliceId).getCount());
        assertTrue(Constants.AllContacts.isEmpty());
    }

    // ---- helpers

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the contact list and waits until it shows the given number of rows. */
    ContactListActivity openList(int rows) {
        // setup() creates, starts, resumes and shows the screen. The wait needs both an adapter
        // and the exact row count, so it does not return on an adapter still holding another
        // count.
        list = Robolectric.buildActivity(ContactListActivity.class).setup();
        ContactListActivity a = list.get();
        waitFor(() -> listView(a).getAdapter() != null && listView(a).getCount() == rows);
        settle();
        return a;
    }

    static ListView listView(ContactListActivity a) {
        return a.findViewById(R.id.contactlistview);
    }

    /**
     * Names in display order, after any search filter, because they are read through the list
     * view's adapter.
     */
    static java.util.List<String> names(ContactListActivity a) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < listView(a).getCount(); i++) {
            names.add(((GetContactList) listView(a).getItemAtPosition(i)).getFullname());
        }
        return names;
    }

    /**
     * Builds a fresh row for the position with no recycled view, so clicks on its buttons run the
     * adapter's listeners for that contact.
     */
    static View row(ContactListActivity a, int position) {
        return listView(a).getAdapter().getView(position, null, listView(a));
    }

    /** Clicks the view and opens the activity it starts, as the user lands on it. */
    static <T extends Activity> T open(Activity from, View click, Class<T> screen) {
        click.performClick();
        return openNext(from, screen).get();
    }

    /** Presses save and returns the error the field then shows. */
    static String submit(Activity form, EditText field) {
        // settle lets the click's work finish before the error is read. Null means the field shows
        // no error.
        form.findViewById(R.id.buttonEdit).performClick();
        settle();
        return field.getError() == null ? null : field.getError().toString();
    }

    String dbName(String cId) {
        // Fails unless exactly one database row has the id, then reads its name column at the
        // cursor's current position.
        Cursor c = new DatabaseHandler(context()).getContactDetail(cId);
        assertEquals(1, c.getCount());
        return c.getString(c.getColumnIndex("COL_C_FULLNAME"));
    }

    /** The user's contact as the server holds it, or null. */
    JSONObject contact(String cId) throws Exception {
        // Scans every contact the server returns for the user, comparing c_id as a string. Null
        // means it was deleted or never created.
        JSONArray all = post("get_contact_list", "userId", userId).getJSONArray("contacts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("c_id").equals(cId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
