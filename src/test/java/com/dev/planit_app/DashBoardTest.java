/*
 * Tests DashBoardActivity under Robolectric against the API server. Each test signs in a fresh
 * user, creates events or contacts through post, and opens the dashboard with an intent naming the
 * screen it came from. It then checks the calendar marks, the day's event list, the invitation
 * badge, contact sync into Constants.AllContacts and the database, permission handling and
 * navigation. Dates are built relative to the current month, and today and other pick days whose
 * marks can be told apart. PhoneBook serves device contacts from its static people array, and
 * controller keeps the opened screen so a test can pause and resume it.
 */
package com.dev.planit_app;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.planit_app.Activites.CheckAvailabilityActivity;
import com.dev.planit_app.Activites.ContactListActivity;
import com.dev.planit_app.Activites.CreateEventActivity;
import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.EventDetailActivity;
import com.dev.planit_app.Activites.GroupListActivity;
import com.dev.planit_app.Activites.InvitationsActivity;
import com.dev.planit_app.Activites.ProfileActivity;
import com.dev.planit_app.DBClass.DatabaseHandler;
import com.dev.planit_app.Model.InvitationList;
import com.dev.planit_app.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashBoardTest extends AppTestCase {

    /**
     * Day of the month the run happens on; events today are listed on opening but their day is not
     * marked.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /** A day of this month that is not today. */
    private final int other = today == 15 ? 16 : 15;
    private ActivityController<DashBoardActivity> controller;

    // ---- the server and the screen

    /** yyyy-MM-dd of the day in this month (months = 0) or a later one. */
    private static String date(int months, int day) {
        // Starts from day 1 of the current month, adds the months, then sets the day. For example,
        // months=1 and day=10 during a March run gives the 10th of April, formatted as yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String event(String userId, String title, String start, String end, String contacts) throws Exception {
        // Creates a 10:00 to 11:00 AM event with no location through create_event and returns the
        // server's e_id. contacts carries the invitees' contact ids, empty for none.
        return post("create_event", "userId", userId, "e_title", title, "e_start_date", start, "e_end_date", end,
                "e_start_time", "10:00 AM", "e_end_time", "11:00 AM", "e_location", "", "e_contacts", contacts).getString("e_id");
    }

    /** Opens the screen on a device that granted READ_PHONE_STATE. */
    private DashBoardActivity open(String from) {
        // The grant happens before setup, so the screen already holds the permission when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // from is passed to dashboardIntent; tests use it to name the previous screen, such as
        // LoginActivity or CreateEventActivity, which picks the dashboard's start-up path.
        controller = Robolectric.buildActivity(DashBoardActivity.class, dashboardIntent(from)).setup();
        return controller.get();
    }

    private static View calendar(DashBoardActivity a, String tag) {
        // Calendar parts are found by tag: day cells as "day_N", the month arrows as "left_button"
        // and "right_button".
        return a.findViewById(R.id.robotoCalendarPicker).findViewWithTag(tag);
    }

    private static View day(DashBoardActivity a, int day) {
        return calendar(a, "day_" + day);
    }

    private static String titles(DashBoardActivity a) {
        ListView list = a.findViewById(R.id.listOfEventsCalender);
        StringBuilder s = new StringBuilder();
        // Joins the day's event titles in adapter order with commas, so two events A and B give
        // "A,B" and none gives an empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((InvitationList) list.getAdapter().getItem(i)).geteTitle());
        }
        return s.toString();
    }

    // ---- calendar, bell and contact sync

    @Test
    public void monthEventsMarkDaysAndADayClickListsThem() throws Exception {
        // An event on another day marks that cell after the month request. Clicking the cell lists
        // it, and clicking row 0 opens EventDetailActivity with position "0" as a string.
        String me = logIn(newUser("Dash User")[0]);
        event(me, "Dentist", date(0, other), date(0, other), "");
        DashBoardActivity a = open("DashBoardActivity");
        waitForRequest();
        assertTrue(day(a, other).isActivated());

        day(a, other).performClick();
        assertEquals("Dentist", titles(a));
        ListView list = a.findViewById(R.id.listOfEventsCalender);
        list.performItemClick(null, 0, 0);
        Intent detail = next(a, EventDetailActivity.class);
        assertEquals("0", detail.getStringExtra("position"));
    }

    /**
     * The event on the 10th of next month is marked only after the right arrow loads that month.
     * Going back clears the mark, since this month has nothing on the 10th.
     */
    @Test
    public void arrowsLoadTheNextAndPreviousMonth() throws Exception {
        String me = logIn(newUser("Dash User")[0]);
        event(me, "Trip", date(1, 10), date(1, 10), "");
        DashBoardActivity a = open("DashBoardActivity");
        waitForRequest();
        calendar(a, "right_button").performClick();
        waitForRequest();
        assertTrue(day(a, 10).isActivated());
        calendar(a, "left_button").performClick();
        waitForRequest();
        assertFalse(day(a, 10).isActivated());
    }

    @Test
    public void badgeShowsTheInvitationCountAndHidesAtZero() throws Exception {
        // A friend invites a contact carrying the user's phone number, so the user has one pending
        // invitation and the badge reads "1".
        String[] mine = newUser("Dash User");
        String me = logIn(mine[0]);
        String friend = newUser("Dash User")[0];
        String myContact = newContact(friend, "Me", mine[1]);
        String party = event(friend, "Party", date(0, other), date(0, other), myContact);
        DashBoardActivity a = open("DashBoardActivity");
        waitForRequest();
        TextView badge = a.findViewById(R.id.tvNotiCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Accepting removes the invitation from the count. The right arrow is clicked only to make
        // the screen ask the server again, and at zero the badge is gone.
        post("approve_disapprove_event", "userId", me, "e_id", party, "ep_status", "Accept");
        calendar(a, "right_button").performClick();
        waitForRequest();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The device's phone book, as the contacts provider serves it. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each entry is {name, number}; a null number reports HAS_PHONE_NUMBER 0. A person's index
         * in the array serves as their _ID.
         */
        static String[][] people = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Two queries are answered. Any path outside /data/phones gets id, name and has-number
            // for every person. A phones query returns the number of the person whose index equals
            // the first selection argument, so args {"1"} yields the second person's number.
            boolean phones = uri.getPath().startsWith("/data/phones");
            MatrixCursor c = new MatrixCursor(phones
                    ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (int i = 0; i < people.length; i++) {
                if (!phones) {
                    c.addRow(new Object[]{i, people[i][0], people[i][1] == null ? 0 : 1});
                } else if (String.valueOf(i).equals(args[0])) {
                    c.addRow(new Object[]{people[i][1]});
                }
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing and report no uri.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Bob's number belongs to a registered user, so he comes back "available"; Carol's fresh
     * number comes back "not synched". "No Number" has no phone and is left out, leaving two
     * contacts in memory and in the database. The server afterwards reports the device id as no
     * longer new.
     */
    @Test
    public void loginOnANewDeviceSyncsThePhoneBookAndLoadsTheMonthOnReturn() throws Exception {
        String me = logIn(newUser("Dash User")[0]);
        // Marks this device as new for the dashboard.
        prefs().edit().putString(Constants.new_device, "yes").commit();
        String bobPhone = newUser("Dash User")[1];
        PhoneBook.people = new String[][]{{"Bob", bobPhone}, {"Carol", newPhone()}, {"No Number", null}};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A new phone number makes the device id differ from any used before.
        String imei = "35" + newPhone();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        // Memory is emptied so the wait below counts only contacts from this sync.
        Constants.AllContacts.clear();

        DashBoardActivity a = open("LoginActivity");
        // Confirms the dialog shown on opening; the sync is then awaited through the size of the
        // shared list.
        confirm(ShadowDialog.getLatestDialog());
        waitFor(() -> Constants.AllContacts.size() == 2);

        assertEquals("Bob available,Carol not synched", Constants.AllContacts.get(0).getFullname() + " " + Constants.AllContacts.get(0).getStatus()
                + "," + Constants.AllContacts.get(1).getFullname() + " " + Constants.AllContacts.get(1).getStatus());
        Cursor rows = new DatabaseHandler(a).getAllContacts();
        assertEquals(2, rows.getCount());
        rows.close();
        assertEquals("no", post("user_reg_step2", "c_userId", me, "ui_imei_no", imei).getString("new_device"));

        // After a login the month loads when the user comes back to the screen.
        event(me, "Gym", date(0, other), date(0, other), "");
        // After a login start, pause and resume make the screen load the month, so Gym, created
        // after opening, gets its mark.
        controller.pause().resume();
        waitForRequest();
        assertTrue(day(a, other).isActivated());
    }

    // ---- sync failures, day marks, past days, profile and drawer

    private static boolean noSpinner() {
        // Only ProgressDialogs count; other shown dialogs are ignored.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void contactSyncThatCannotFinishClosesItsDialog() throws Exception {
        // Sync allowed with no network: the screen shows a toast and no spinner. With the network
        // back, the contact upload and then the list refresh after it are each pointed at a
        // missing path in turn. Both failures must end with the network-error toast and no
        // spinner.
        logIn(newUser("Dash User")[0]);
        prefs().edit().putString(Constants.ALLOW_TO_SYNC_CONTACTS, "YES").commit();
        PhoneBook.people = new String[][]{{"Bob", newPhone()}};
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        giveDevice();
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network info, the app sees no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        open("LoginActivity");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(noSpinner());

        // The upload, then the refresh after it, fails at the server.
        shadowOf(net).setActiveNetworkInfo(online);
        // The URLs are static, so the real ones are kept here and restored in finally, or later
        // tests would call the broken paths.
        String sync = Constants.SYNC_CONTACTS, list = Constants.SHOW_USER_LIST_URL;
        try {
            // The first pair breaks the upload; the second keeps the upload and breaks the refresh
            // after it.
            for (String[] urls : new String[][]{{Constants.BASE_URL + "gone", list}, {sync, Constants.BASE_URL + "gone"}}) {
                Constants.SYNC_CONTACTS = urls[0];
                Constants.SHOW_USER_LIST_URL = urls[1];
                open("LoginActivity");
                waitFor(DashBoardTest::noSpinner);
                assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
                // Cleared so the next round's check reads its own toast.
                ShadowToast.reset();
            }
        } finally {
            Constants.SYNC_CONTACTS = sync;
            Constants.SHOW_USER_LIST_URL = list;
        }
    }

    @Test
    public void refusedPhoneBookFallsBackToTheServersContactsThenTheMonth() throws Exception {
        String me = logIn(newUser("Dash User")[0]);
        newContact(me, "Dan", newPhone());
        event(me, "Golf", date(0, other), date(0, other), "");
        // Emptied so Dan can only come from the server.
        Constants.AllContacts.clear();
        final DashBoardActivity a = open("LoginActivity");
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> day(a, other).isActivated());
        assertEquals("Dan", Constants.AllContacts.get(0).getFullname());
    }

    @Test
    public void phoneBookRefusedForGoodShowsTheSettingsPopupInsteadOfAskingAgain() throws Exception {
        String me = logIn(newUser("Dash User")[0]);
        event(me, "Golf", date(0, other), date(0, other), "");
        final DashBoardActivity a = open("LoginActivity");
        Object asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "Permissions Required".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
        waitFor(() -> day(a, other).isActivated());
    }

    @Test
    public void marksEveryDayOfAnEventButTodayAndListsTheSelectedDay() throws Exception {
        String me = logIn(newUser("Dash User")[0]);
        // Days kept away from today. Before the 15th, the lunch is on the 20th and the camp runs
        // 24 to 26; from the 15th on, the lunch is on the 3rd and the camp runs 7 to 9. All of
        // these are at most 28, so they exist in every month, and the loop checks days 1 to 28.
        int one = today <= 14 ? 20 : 3, from = one + 4;
        event(me, "Lunch", date(0, one), date(0, one), "");
        event(me, "Camp", date(0, from), date(0, from + 2), "");
        // Today's event is listed on opening, but the loop expects today's cell unmarked.
        event(me, "Now", date(0, today), date(0, today), "");
        DashBoardActivity a = open("DashBoardActivity");
        waitForRequest();
        assertEquals("Now", titles(a));
        for (int d = 1; d <= 28; d++) {
            assertEquals("day " + d, d == one || (d >= from && d <= from + 2), day(a, d).isActivated());
        }

        // A middle day of the three-day camp lists it. The day after the camp has no events, so
        // the empty-state text shows and the list is hidden.
        day(a, from + 1).performClick();
        assertEquals("Camp", titles(a));
        day(a, from + 3).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoEventAval).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.listOfEventsCalender).getVisibility());
    }

    @Test
    public void backFromCreateEventListsTheDayItStored() throws Exception {
        String me = logIn(newUser("Dash User")[0]);
        event(me, "Review", date(0, other), date(0, other), "");
        // The static date is set before opening, so a dashboard arriving from CreateEventActivity
        // selects that day and lists its event.
        CreateEventActivity.strDate = new SimpleDateFormat("yyyy-MM-dd").parse(date(0, other));
        DashBoardActivity a = open("CreateEventActivity");
        waitForRequest();
        assertEquals("Review", titles(a));
    }

    @Test
    public void createAndCheckAvailabilityRefuseAPastDay() throws Exception {
        logIn(newUser("Dash User")[0]);
        DashBoardActivity a = open("DashBoardActivity");
        waitForRequest();
        // Day 1 of the previous month is in the past, so both buttons only show a toast and start
        // no screen.
        calendar(a, "left_button").performClick();
        waitForRequest();
        day(a, 1).performClick();
        a.findViewById(R.id.ivCreateEventCal).performClick();
        assertEquals("You cannot create an event for past date.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ivCheckAval).performClick();
        assertEquals("Please select future date for checking availability.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // After going forward and picking today, both buttons open their screens, and create gets
        // today as selectedDate.
        calendar(a, "right_button").performClick();
        waitForRequest();
        day(a, today).performClick();
        a.findViewById(R.id.ivCreateEventCal).performClick();
        Intent create = next(a, CreateEventActivity.class);
        assertEquals(date(0, today), create.getStringExtra("selectedDate"));
        a.findViewById(R.id.ivCheckAval).performClick();
        next(a, CheckAvailabilityActivity.class);
    }

    @Test
    public void missingPhoneNumberLeadsToProfile() throws Exception {
        // An account with an empty phone number, coming from sign-up, goes to ProfileActivity once
        // its dialog is confirmed, with the origin passed on as fromWhichAct.
        logIn(newAccount(unique("dash"), "Dash User", ""));
        DashBoardActivity a = open("SignupThreeActivity");
        confirm(ShadowDialog.getLatestDialog());
        Intent profile = next(a, ProfileActivity.class);
        assertEquals("SignupThreeActivity", profile.getStringExtra("fromWhichAct"));
    }

    @Test
    public void drawerAndBellOpenTheirScreens() throws Exception {
        logIn(newUser("Dash User")[0]);
        // Contacts permission is granted before opening, so the screen starts with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DashBoardActivity a = open("DashBoardActivity");
        waitForRequest();
        NavigationView nav = a.findViewById(R.id.nav_view);
        int[] items = {R.id.menu_invitations, R.id.menu_whoIsAvailable, R.id.menu_contacts, R.id.menu_groups, R.id.menu_profile, R.id.menu_my_calender};
        Class<?>[] screens = {InvitationsActivity.class, CheckAvailabilityActivity.class, ContactListActivity.class, GroupListActivity.class, ProfileActivity.class, DashBoardActivity.class};
        // Each drawer item opens its own screen, and "my calendar" starts the dashboard again.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            next(a, screens[i]);
        }
        // The bell opens the invitations screen, the same as the drawer's invitations item.
        a.findViewById(R.id.ivBellIcon).performClick();
        next(a, InvitationsActivity.class);
    }
}
