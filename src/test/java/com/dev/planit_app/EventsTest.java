/*
 * Robolectric tests for making events in two ways: from a dashboard calendar day through
 * CreateEventActivity, and through CheckAvailabilityActivity, whose search fills
 * SelectTimeSlotsActivity with free slots whose button opens the same form filled in. Before each
 * test, accounts gives the owner Bob and Carol as contacts plus a group holding Carol, then logs
 * the owner in. pickDate, pickTime and tick work the date pickers, time pickers and multi-choice
 * popups; eventTitled searches the dashboard's static day list. Other tests check the two forms'
 * validation toasts, and the static fields CheckAvailabilityActivity fills: the joined contact and
 * group ids and the slots returned by the server.
 */
package com.dev.planit_app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.planit_app.Activites.CheckAvailabilityActivity;
import com.dev.planit_app.Activites.CreateEventActivity;
import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.SelectTimeSlotsActivity;
import com.dev.planit_app.Model.InvitationList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event from a calendar day, and one from a free time slot. */
public class EventsTest extends AppTestCase {

    // ---- the screens' controls

    static void pickDate(View field, Calendar day) {
        // Opens the screen's DatePickerDialog, sets the calendar's year, zero-based month and day
        // on it, then calls its positive-button handler as the OK button would, so the field
        // receives the date.
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens a multi-choice popup, ticks these rows and presses Done. */
    static void tick(View field, int... rows) {
        // Opening the field is what creates the popup that is then taken as the latest alert
        // dialog.
        field.performClick();
        // A frame lays the rows out, which applies the ticks the popup opens with.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // Each click toggles a row, so ticking a row that is already ticked unticks it; a second
        // tick(field, 0) drops the first choice.
        for (int row : rows) {
            shadowOf(popup).clickOnItem(row);
        }
        // Done applies the choices, and idling the looper lets the field's text and stored
        // selection update before the caller reads them.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first event with that exact title in the day list, or null, so a waitFor can
     * poll it until a reload brings the event in.
     */
    static InvitationList eventTitled(String title) {
        for (InvitationList e : DashBoardActivity.eventListForSelectedDate) {
            if (e.geteTitle().equals(title)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Carol is reached both as a contact and through carolGroup, whose id the server returns as
     * g_id.
     */
    String[] owner, bob, carol;
    String bobContact, carolContact, carolGroup;

    @Before
    public void accounts() throws Exception {
        owner = newUser("Olga Owner");
        bob = newUser("Bob Member");
        carol = newUser("Carol Member");
        bobContact = newContact(owner[0], bob[2], bob[1]);
        carolContact = newContact(owner[0], carol[2], carol[1]);
        // The group is made on the server directly, holding only Carol's contact id.
        carolGroup = post("create_group", "userId", owner[0], "g_name", "Carol's group", "g_users", carolContact).getString("g_id");
        logIn(owner[0]);
        openContactsAndGroups(2, 1);
    }

    @Test
    public void eventCreatedFromACalendarDayShowsOnThatDay() {
        // Kept as a controller so the dashboard can be paused while the form is open and resumed
        // afterwards, which reloads the month.
        ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class, dashboardIntent("DashBoardActivity")).setup();
        DashBoardActivity dash = dashboard.get();
        // Today's cell in the calendar is found by its tag, "day_" followed by today's day of the
        // month.
        dash.findViewById(R.id.robotoCalendarPicker).findViewWithTag("day_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        dash.findViewById(R.id.ivCreateEventCal).performClick();
        Intent intent = shadowOf(dash).getNextStartedActivity();
        dashboard.pause();
        assertEquals("EventCalender", intent.getStringExtra("fromWhich"));
        // The day travels as yyyy-MM-dd, while the form shows it as MM/dd/yyyy.
        assertEquals(today("yyyy-MM-dd"), intent.getStringExtra("selectedDate"));

        CreateEventActivity form = open(CreateEventActivity.class, intent);
        View v = form.getWindow().getDecorView();
        assertEquals(today("MM/dd/yyyy"), text(v, R.id.tvCEStartDate));
        type(form, R.id.edtCETitle, "Planning day");
        type(form, R.id.edtCEDesc, "Plan the quarter");
        type(form, R.id.edtLocation, "Room 4");
        pickTime(v.findViewById(R.id.tvCEStartTime), 10, 0);
        pickTime(v.findViewById(R.id.tvCEEndTime), 11, 30);
        // Row 0 of the contact popup is Bob and row 0 of the group popup is Carol's group, so the
        // event invites both.
        tick(v.findViewById(R.id.tvSElectCount), 0);
        tick(v.findViewById(R.id.tvGroups), 0);
        assertEquals("1 contacts available", text(v, R.id.tvSElectCount));
        v.findViewById(R.id.bt_createevent).performClick();
        confirm(waitForDialog(null));
        assertTrue(form.isFinishing());

        // Back on the dashboard, which reloads the month: the day lists the event with both invitees.
        dashboard.resume();
        // The resumed dashboard loads asynchronously, so the event is waited for before it is
        // read.
        waitFor(() -> eventTitled("Planning day") != null);
        InvitationList event = eventTitled("Planning day");
        assertEquals("10:00 AM", event.geteStartTime());
        assertEquals("11:30 AM", event.geteEndTime());
        assertEquals("Room 4", event.geteLocation());
        // Bob comes from the contact choice and Carol only through the group.
        assertEquals(2, event.getParticpantses().size());
        assertEquals("Bob Member", event.getParticpantses().get(0).getcName());
        assertEquals("Carol Member", event.getParticpantses().get(1).getcName());
    }

    /** Today's half-hour slots for Bob from that time to 10:00 AM, on the slots screen. */
    static SelectTimeSlotsActivity searchSlots(int hourOfDay, int minute) {
        // Fills the availability search with the given start time, an end at 10:00 AM on today's
        // date, and Bob ticked as the only contact.
        CheckAvailabilityActivity check = open(CheckAvailabilityActivity.class, null);
        View v = check.getWindow().getDecorView();
        type(check, R.id.edtTitle, "Slot meeting");
        type(check, R.id.edtDesc, "Half an hour");
        pickTime(v.findViewById(R.id.tvStartTime), hourOfDay, minute);
        pickTime(v.findViewById(R.id.tvEndTime), 10, 0);
        tick(v.findViewById(R.id.tv_invicontact), 0);
        submit(check, R.id.bt_check);
        // peekNextStartedActivity leaves the intent in place so getNextStartedActivity can take it
        // after the wait.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return open(SelectTimeSlotsActivity.class, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void eventCreatedFromAFreeSlotTakesTheUserToTheDashboard() {
        // A 09:00 to 10:00 AM search makes two half-hour slots: 09:00 to 09:30 and 09:30 to 10:00.
        SelectTimeSlotsActivity slots = searchSlots(9, 0);
        LinearLayout days = slots.findViewById(R.id.linLayDays);
        // The day's heading, then its two half-hour slots, each naming Bob.
        assertEquals(3, days.getChildCount());
        assertTrue(((TextView) days.getChildAt(0)).getText().toString().endsWith(today("MM/dd/yyyy")));
        assertEquals("09:00 AM", text(days.getChildAt(1), R.id.start_time));
        assertEquals("09:30 AM", text(days.getChildAt(1), R.id.end_time));
        assertEquals("10:00 AM", text(days.getChildAt(2), R.id.end_time));
        assertEquals("Bob Member", text(days.getChildAt(1), R.id.tag_name));
        assertEquals(View.GONE, slots.findViewById(R.id.tvNoSlots).getVisibility());
        // Child 2 is the second slot, so the event goes from 09:30 to 10:00 AM.
        days.getChildAt(2).findViewById(R.id.btnCreateEvent).performClick();

        Intent intent = shadowOf(slots).getNextStartedActivity();
        assertEquals("TimeSlots", intent.getStringExtra("fromWhich"));
        CreateEventActivity form = open(CreateEventActivity.class, intent);
        View f = form.getWindow().getDecorView();
        assertEquals("Slot meeting", text(f, R.id.edtCETitle));
        assertEquals("09:30 AM", text(f, R.id.tvCEStartTime));
        assertEquals("10:00 AM", text(f, R.id.tvCEEndTime));
        assertEquals(today("MM/dd/yyyy"), text(f, R.id.tvCEEndDate));
        f.findViewById(R.id.bt_createevent).performClick();
        confirm(waitForDialog(null));

        Intent back = next(form, DashBoardActivity.class);
        // Equality with exactly these two flags means the dashboard replaces the whole back stack
        // and no other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        Robolectric.buildActivity(DashBoardActivity.class, back).setup();
        waitFor(() -> eventTitled("Slot meeting") != null);
        assertEquals("09:30 AM", eventTitled("Slot meeting").geteStartTime());
        assertEquals("Bob Member", eventTitled("Slot meeting").getParticpantses().get(0).getcName());

        // Bob is busy from 09:30 AM now, so that hour has no slot, and the screen says so.
        SelectTimeSlotsActivity none = searchSlots(9, 30);
        assertEquals(0, ((LinearLayout) none.findViewById(R.id.linLayDays)).getChildCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoSlots).getVisibility());
    }

    @Test
    public void createEventFormChecksTitleDatesAndTimes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class)
                .putExtra("fromWhich", "EventCalender").putExtra("selectedDate", today("yyyy-MM-dd"));
        CreateEventActivity form = open(CreateEventActivity.class, intent);
        View v = form.getWindow().getDecorView();
        View create = v.findViewById(R.id.bt_createevent);

        create.performClick();
        // An empty title is reported as an error on the title field itself, before any date or
        // time check.
        assertEquals(form.getString(R.string.title_req), ((TextView) v.findViewById(R.id.edtCETitle)).getError().toString());
        type(form, R.id.edtCETitle, "Checks");
        type(form, R.id.edtCEDesc, "Rules");
        // Both times start at the current time.
        create.performClick();
        // Unpicked start and end times are equal, and an end that is not after the start is
        // refused.
        assertEquals(form.getString(R.string.end_time_validation), ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(v.findViewById(R.id.tvCEStartDate), day);
        // Picking the start date moves the end date to the same day.
        assertEquals(text(v, R.id.tvCEStartDate), text(v, R.id.tvCEEndDate));
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(v.findViewById(R.id.tvCEEndDate), day);
        create.performClick();
        // An end date one day before the start is refused with its own message.
        assertEquals(form.getString(R.string.end_date_validation), ShadowToast.getTextOfLatestToast());

        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(v.findViewById(R.id.tvCEEndDate), day);
        // Times show in 12-hour form: 14:05 becomes 02:05 PM, and 00:07 becomes 12:07 AM.
        pickTime(v.findViewById(R.id.tvCEStartTime), 14, 5);
        pickTime(v.findViewById(R.id.tvCEEndTime), 0, 7);
        assertEquals("02:05 PM", text(v, R.id.tvCEStartTime));
        assertEquals("12:07 AM", text(v, R.id.tvCEEndTime));
        // Reset so the assertion reads a toast from this click, not the identical one shown
        // earlier.
        ShadowToast.reset();
        create.performClick();
        // On the same date, 12:07 AM is before 02:05 PM, so the end-time rule refuses it.
        assertEquals(form.getString(R.string.end_time_validation), ShadowToast.getTextOfLatestToast());

        // On different days any times pass, and the event is created.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(v.findViewById(R.id.tvCEEndDate), day);
        create.performClick();
        assertEquals("Event Created", ((TextView) waitForDialog(null).findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
    }

    @Test
    public void picksAreReadBackUnderALocaleWithOtherDayMarkers() {
        // The default locale is kept and put back in the finally block, so later tests run under
        // it again.
        Locale locale = Locale.getDefault();
        // Korean marks the time of day as "오전" and "오후", while the pickers write "AM" and "PM".
        Locale.setDefault(Locale.KOREA);
        try {
            CreateEventActivity form = open(CreateEventActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CreateEventActivity.class).putExtra("fromWhich", "EventCalender").putExtra("selectedDate", today("yyyy-MM-dd")));
            View v = form.getWindow().getDecorView();
            type(form, R.id.edtCETitle, "Locale");
            type(form, R.id.edtCEDesc, "Markers");
            // The end is first set equal to the start and then moved an hour later; the form is
            // expected to accept the final 10:00 to 11:00 span even though the picked text uses AM
            // and PM.
            pickTime(v.findViewById(R.id.tvCEStartTime), 10, 0);
            pickTime(v.findViewById(R.id.tvCEEndTime), 10, 0);
            pickTime(v.findViewById(R.id.tvCEEndTime), 11, 0);
            submit(form, R.id.bt_createevent);
            assertEquals("Event Created", ((TextView) waitForDialog(null).findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());

            // The availability form gets the same sequence and must start the slots screen.
            CheckAvailabilityActivity check = open(CheckAvailabilityActivity.class, null);
            View c = check.getWindow().getDecorView();
            type(check, R.id.edtTitle, "Locale");
            type(check, R.id.edtDesc, "Markers");
            tick(c.findViewById(R.id.tv_invicontact), 0);
            pickTime(c.findViewById(R.id.tvStartTime), 10, 0);
            pickTime(c.findViewById(R.id.tvEndTime), 10, 0);
            pickTime(c.findViewById(R.id.tvEndTime), 11, 0);
            submit(check, R.id.bt_check);
            waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
            next(check, SelectTimeSlotsActivity.class);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void availabilityFormChecksDatesContactsAndTimes() {
        CheckAvailabilityActivity check = open(CheckAvailabilityActivity.class, null);
        View v = check.getWindow().getDecorView();
        View button = v.findViewById(R.id.bt_check);
        type(check, R.id.edtTitle, "Checks");
        type(check, R.id.edtDesc, "Rules");

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // From two days ahead to one day ahead: the end date comes first among the checks here.
        pickDate(v.findViewById(R.id.tvFromDate), day);
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(v.findViewById(R.id.tvToDate), day);
        button.performClick();
        assertEquals(check.getString(R.string.end_date_validation), ShadowToast.getTextOfLatestToast());

        // With both dates on the same day, the next check wants at least one contact or group.
        pickDate(v.findViewById(R.id.tvFromDate), day);
        button.performClick();
        assertEquals(check.getString(R.string.group_or_contact_validation), ShadowToast.getTextOfLatestToast());

        // A group alone passes that check; the equal unpicked times then fail the time check.
        tick(v.findViewById(R.id.tv_invigroup), 0);
        button.performClick();
        assertEquals(check.getString(R.string.end_time_validation), ShadowToast.getTextOfLatestToast());

        // 15:00 to 14:00 on one day still fails, and no search is started.
        pickTime(v.findViewById(R.id.tvStartTime), 15, 0);
        pickTime(v.findViewById(R.id.tvEndTime), 14, 0);
        ShadowToast.reset();
        button.performClick();
        assertEquals(check.getString(R.string.end_time_validation), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void durationChoicesComeFromTheStartAndEndTimes() {
        CheckAvailabilityActivity check = open(CheckAvailabilityActivity.class, null);
        View v = check.getWindow().getDecorView();
        View duration = v.findViewById(R.id.tvSelectDuration);

        // Until both times make a span there is nothing to choose.
        duration.performClick();
        assertEquals(check.getString(R.string.end_time_validation), ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // The search date is moved to tomorrow, giving a 09:00 to 11:15 AM span.
        pickDate(v.findViewById(R.id.tvFromDate), day);
        pickTime(v.findViewById(R.id.tvStartTime), 9, 0);
        pickTime(v.findViewById(R.id.tvEndTime), 11, 15);
        duration.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // 2 h 15 min makes four half-hour steps; the leftover quarter is dropped.
        assertEquals(4, choices.getListView().getAdapter().getCount());
        assertEquals("0.5 Hour", choices.getListView().getAdapter().getItem(0).toString());
        assertEquals("2.0 Hour", choices.getListView().getAdapter().getItem(3).toString());
        // Choosing item 3 puts its text into the duration field.
        shadowOf(choices).clickOnItem(3);
        assertEquals("2.0 Hour", text(v, R.id.tvSelectDuration));

        // The chosen duration goes to the server: one two-hour slot fits.
        type(check, R.id.edtTitle, "Long meeting");
        type(check, R.id.edtDesc, "Two hours");
        tick(v.findViewById(R.id.tv_invicontact), 0);
        v.findViewById(R.id.bt_check).performClick();
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        // The two-hour duration decides the fit: 09:00 ends at 11:00, while a start at 09:30 would
        // end at 11:30, past 11:15, so the first day has one slot.
        assertEquals(1, CheckAvailabilityActivity.bestTimeSlotArr.get(0).getSlotsArrayList().size());
        assertEquals("11:00 AM", CheckAvailabilityActivity.bestTimeSlotArr.get(0).getSlotsArrayList().get(0).getEndTime());

        // A start after the end leaves the choices made before.
        pickTime(v.findViewById(R.id.tvStartTime), 12, 0);
        duration.performClick();
        // The four choices from the earlier span remain offered.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void chosenContactAndGroupIdsAreJoinedAndRebuiltOnEachCheck() throws Exception {
        CheckAvailabilityActivity check = open(CheckAvailabilityActivity.class, null);
        View v = check.getWindow().getDecorView();
        type(check, R.id.edtTitle, "Ids");
        type(check, R.id.edtDesc, "Joined");
        pickTime(v.findViewById(R.id.tvStartTime), 20, 0);
        pickTime(v.findViewById(R.id.tvEndTime), 21, 0);
        // Bob and Carol are ticked, then Carol's group.
        tick(v.findViewById(R.id.tv_invicontact), 0, 1);
        tick(v.findViewById(R.id.tv_invigroup), 0);
        v.findViewById(R.id.bt_check).performClick();
        // Contact ids are joined with commas in row order, and the single group id stands alone.
        assertEquals(bobContact + "," + carolContact, CheckAvailabilityActivity.selectedUserIDs);
        assertEquals(carolGroup, CheckAvailabilityActivity.selectedGroupIDs);
        // getNextStartedActivity takes the first search's intent away, so the later peek waits for
        // the second search only.
        waitFor(() -> shadowOf(check).getNextStartedActivity() != null);

        // Ticking row 0 again unticks Bob, and ticking the group again unticks it.
        tick(v.findViewById(R.id.tv_invicontact), 0);
        tick(v.findViewById(R.id.tv_invigroup), 0);
        v.findViewById(R.id.bt_check).performClick();
        assertEquals(carolContact, CheckAvailabilityActivity.selectedUserIDs);
        // Both fields are rebuilt from the current choices on each check, so the group ids become
        // an empty string instead of keeping the old id.
        assertEquals("", CheckAvailabilityActivity.selectedGroupIDs);
        // The server reads the same list: only Carol is offered in the slots.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        // The first slot's user list is parsed back from its string form to count its entries.
        JSONArray users = new JSONArray(CheckAvailabilityActivity.bestTimeSlotArr.get(0).getSlotsArrayList().get(0).getUserJsonArr().toString());
        assertEquals(1, users.length());
        assertEquals(carolContact, users.getJSONObject(0).getString("c_id"));
    }
}
