/*
 * Robolectric tests that drive the event detail, invitation, participant and contact screens
 * against the server reached through post, then check both what the screens show and what the
 * server stored. Before each test, accounts makes an owner and Bob and adds Bob to the owner's
 * contacts. newEvent creates events through "create_event" and details reads them back through
 * "event_details". Screens are opened from the intents that row taps start, and waitFor holds each
 * check until a screen's asynchronous load has landed. DashBoardActivity.eventListForSelectedDate
 * and EventDetailActivity.particent are static lists shared between screens, so dashboard() clears
 * the first before it loads.
 */
package com.dev.planit_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dev.planit_app.Activites.AddContactsToEditGroupActivity;
import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.EventDetailActivity;
import com.dev.planit_app.Activites.EventParticepantsActivity;
import com.dev.planit_app.Activites.InvitationsActivity;
import com.dev.planit_app.Model.EventParticpants;
import com.dev.planit_app.Model.InvitationList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invitations and event details, answered by a member and managed by the creator. */
public class EventDetailTest extends AppTestCase {

    /**
     * Each array comes from newUser; element 0 is the id that requests send as userId and that
     * logIn takes.
     */
    String[] owner, bob;
    /**
     * The id newContact returns for Bob in the owner's contacts; it is what e_contacts carries,
     * and several ids joined with commas invite several people.
     */
    String bobContact;

    /**
     * Runs before every test, so each test starts from freshly made accounts rather than from what
     * an earlier test left on the server.
     */
    @Before
    public void accounts() throws Exception {
        owner = newUser("Olga Owner");
        bob = newUser("Bob Member");
        bobContact = newContact(owner[0], bob[2], bob[1]);
    }

    /** The owner's event on the day that many days from today, 06:00 to 07:00 PM; returns its e_id. */
    String newEvent(String title, int days, String contacts) throws Exception {
        // The date is shifted from today by days and written as MM/dd/yyyy, the same form the
        // detail screen shows; days = 0 gives today, -7 a week back, 1 tomorrow.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        String date = new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
        // Start and end fall on the same date, no groups are sent, and the e_id field of the
        // response is returned so tests can look the event up again.
        return post("create_event", "userId", owner[0], "e_title", title, "e_description", "About " + title,
                "e_start_date", date, "e_end_date", date, "e_start_time", "06:00 PM", "e_end_time", "07:00 PM",
                "e_location", "Hall", "e_contacts", contacts, "e_groups", "", "timeZone", "UTC").getString("e_id");
    }

    /**
     * Returns the whole response: tests read its "event" object, or its "message" once the event
     * is gone.
     */
    static JSONObject details(String[] viewer, String eventId) throws Exception {
        return post("event_details", "userId", viewer[0], "e_id", eventId);
    }

    static InvitationsActivity invitations() {
        InvitationsActivity screen = open(InvitationsActivity.class, null);
        // The invitation list is filled asynchronously, so getCount or a row tap before the
        // adapter is set would see nothing.
        waitFor(() -> ((ListView) screen.findViewById(R.id.listViewInvitations)).getAdapter() != null);
        return screen;
    }

    static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Taps a row and returns the intent it starts. */
    static Intent tapRow(Activity screen, int listId, int row) {
        ListView list = list(screen, listId);
        // The row view is built by the adapter itself and the row index doubles as the item id;
        // getNextStartedActivity removes the intent it returns, so a later call sees only newer
        // ones.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    static View open(Intent intent) {
        return open(EventDetailActivity.class, intent).getWindow().getDecorView();
    }

    static DashBoardActivity dashboard() {
        // Without clearing, a list left by an earlier login would satisfy the wait at once; the
        // wait then needs the logged-in user to have an event on today's date.
        DashBoardActivity.eventListForSelectedDate.clear();
        DashBoardActivity dash = open(DashBoardActivity.class, dashboardIntent("DashBoardActivity"));
        waitFor(() -> !DashBoardActivity.eventListForSelectedDate.isEmpty());
        return dash;
    }

    @Test
    public void memberSeesTheInvitationAndAcceptsIt() throws Exception {
        String eventId = newEvent("Team lunch", 0, bobContact);
        logIn(bob[0]);
        InvitationsActivity invitations = invitations();
        assertEquals(1, list(invitations, R.id.listViewInvitations).getCount());

        EventDetailActivity detail = open(EventDetailActivity.class, tapRow(invitations, R.id.listViewInvitations, 0));
        View v = detail.getWindow().getDecorView();
        assertEquals("Team lunch", text(v, R.id.edtCETitle));
        assertEquals("About Team lunch", text(v, R.id.edtCEDesc));
        assertEquals("Hall", text(v, R.id.edtLocation));
        assertEquals(today("MM/dd/yyyy"), text(v, R.id.tvCEStartDate));
        assertEquals("06:00 PM", text(v, R.id.tvCEStartTime));
        assertEquals("07:00 PM", text(v, R.id.tvCEEndTime));
        assertEquals("Olga Owner", text(v, R.id.tvCreatedBy));
        // The member's count takes in the creator as well as Bob, while the creator sees the same
        // one-invitee event as "1 Participants".
        assertEquals("2 Participants", text(v, R.id.tvParticipants));
        v.findViewById(R.id.btnAccept).performClick();
        assertEquals("You have accepted the event", waitForDialog(null).getContentText());
        // Confirming the success dialog is what closes the detail screen.
        confirm(waitForDialog(null));
        assertTrue(detail.isFinishing());
        // The answer is stored on the server: Bob's own view of the event now has ep_status
        // "Accept".
        assertEquals("Accept", details(bob, eventId).getJSONObject("event").getString("ep_status"));
    }

    @Test
    public void creatorEditsRemovesAndAddsParticipantsThenDeletes() throws Exception {
        String[] carol = newUser("Carol Member"), dave = newUser("Dave Member");
        String carolContact = newContact(owner[0], carol[2], carol[1]);
        newContact(owner[0], dave[2], dave[1]);
        // Bob and Carol are invited; Dave is only a contact, to be added while editing.
        String eventId = newEvent("Board meeting", 0, bobContact + "," + carolContact);
        logIn(owner[0]);
        openContactsAndGroups(3, 0);
        // The day list's first row is the one event, and the intent it starts is kept so the
        // screen can be opened a second time for the delete.
        Intent fromDay = tapRow(dashboard(), R.id.listOfEventsCalender, 0);
        assertEquals("EventCalenderActivity", fromDay.getStringExtra("fromWhichActivity"));

        // A controller rather than open, so the same detail screen can be paused and resumed
        // around the participant and contact screens laid over it.
        ActivityController<EventDetailActivity> controller = Robolectric.buildActivity(EventDetailActivity.class, fromDay).setup();
        View v = controller.get().getWindow().getDecorView();
        assertEquals("2 Participants", text(v, R.id.tvParticipants));
        v.findViewById(R.id.btnEditEvent).performClick();
        assertTrue(v.findViewById(R.id.edtCETitle).isEnabled());
        type(controller.get(), R.id.edtCETitle, "Board meeting moved");
        type(controller.get(), R.id.edtLocation, "Room 9");

        // Carol is removed on the participants screen, through the server.
        v.findViewById(R.id.tvParticipants).performClick();
        Intent participants = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("yes", participants.getStringExtra("isFromEdit"));
        // Pausing stands for leaving the detail screen; resuming it later is what redraws the
        // participant count from the shared list.
        controller.pause();
        EventParticepantsActivity people = open(EventParticepantsActivity.class, participants);
        ListView rows = list(people, R.id.listViewParticipants);
        // Row 0 is Bob, so row 1 is Carol.
        assertEquals("Carol Member", ((EventParticpants) rows.getAdapter().getItem(1)).getcName());
        click(rows, 1, R.id.layClose);
        // Removal edits the static particent list that the detail screen reads, which is why the
        // wait watches it drop from 2 to 1.
        waitFor(() -> EventDetailActivity.particent.size() == 1);
        assertEquals("Participant removed successfully", ShadowToast.getTextOfLatestToast());
        // The server drops Carol at once, before any save; its list holds one more entry than the
        // screen's count, since the saved list later shows three entries for two invitees.
        assertEquals(2, details(owner, eventId).getJSONObject("event").getJSONArray("particpants").length());
        controller.resume();
        assertEquals("1 Participants", text(v, R.id.tvParticipants));

        // Dave is added from the contacts.
        v.findViewById(R.id.tvAddParticipants).performClick();
        controller.pause();
        AddContactsToEditGroupActivity add = open(AddContactsToEditGroupActivity.class, shadowOf(controller.get()).getNextStartedActivity());
        ListView contacts = list(add, R.id.addconeditlistview);
        // Row 2 of the contact list is Dave; the tap appends him to particent directly, after Bob
        // at index 1.
        click(contacts, 2, R.id.mainLayout);
        assertEquals("Dave Member", EventDetailActivity.particent.get(1).getcName());
        controller.resume();
        assertEquals("2 Participants", text(v, R.id.tvParticipants));

        v.findViewById(R.id.btnSaveEvent).performClick();
        assertEquals("Event updated successfully", waitForDialog(null).getContentText());
        JSONObject event = details(owner, eventId).getJSONObject("event");
        assertEquals("Board meeting moved", event.getString("e_title"));
        assertEquals("Room 9", event.getString("e_location"));
        JSONArray invited = event.getJSONArray("particpants");
        // Three entries after saving, with Bob at index 1 and Dave at index 2, so Dave's addition
        // reached the server only through the save.
        assertEquals(3, invited.length());
        assertEquals(bob[0], invited.getJSONObject(1).getString("userId"));
        assertEquals(dave[0], invited.getJSONObject(2).getString("userId"));

        // A second visit deletes it.
        View again = open(fromDay);
        again.findViewById(R.id.ivDeleteEvent).performClick();
        // answerYes answers the delete prompt, and idling the main looper runs the queued work
        // before the result dialog is awaited.
        answerYes();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Event deleted successfully", waitForDialog(null).getContentText());
        // Once deleted, the event lookup answers with a message instead of an event.
        assertEquals("Event not found", details(owner, eventId).getString("message"));
    }

    @Test
    public void onlyInvitationsFromTodayOnAreListed() throws Exception {
        String[] carol = newUser("Carol Member");
        String carolContact = newContact(owner[0], carol[2], carol[1]);
        // Created in the order past, tomorrow, today, so the order checked below comes from the
        // dates and not from creation order.
        newEvent("Last week", -7, bobContact + "," + carolContact);
        newEvent("Tomorrow", 1, bobContact);
        newEvent("Today", 0, bobContact);
        logIn(bob[0]);
        ListView list = list(invitations(), R.id.listViewInvitations);
        // The week-old invitation is left out, leaving today's and tomorrow's.
        assertEquals(2, list.getCount());
        assertEquals("Today", ((InvitationList) list.getItemAtPosition(0)).geteTitle());
        assertEquals("Tomorrow", ((InvitationList) list.getItemAtPosition(1)).geteTitle());

        // Nothing left to list closes the screen.
        logIn(carol[0]);
        // Carol's only invitation is the week-old one, so her list is empty.
        InvitationsActivity none = open(InvitationsActivity.class, null);
        assertEquals("All Caught Up!", waitForDialog(null).getContentText());
        confirm(waitForDialog(null));
        assertTrue(none.isFinishing());
    }

    @Test
    public void onlyTheCreatorEditsOrDeletesAndEachViewerGetsItsParticipantList() throws Exception {
        String eventId = newEvent("Review", 0, bobContact);

        // The creator: left out of the day's list, none in the invitations list; opened from there
        // or from a notification, the event is loaded with the edit and delete actions.
        logIn(owner[0]);
        dashboard();
        // The creator's day list carries only the invitee, Bob, not the creator.
        assertEquals(1, DashBoardActivity.eventListForSelectedDate.get(0).getParticpantses().size());
        assertEquals("Bob Member", DashBoardActivity.eventListForSelectedDate.get(0).getParticpantses().get(0).getcName());
        InvitationsActivity own = invitations();
        assertEquals(0, ((InvitationList) list(own, R.id.listViewInvitations).getItemAtPosition(0)).getParticpantses().size());
        // Two routes into the same event, a tapped invitation row and a notification-style intent
        // carrying the event id in "eID"; the loop checks both give the same creator view.
        for (Intent opens : new Intent[]{tapRow(own, R.id.listViewInvitations, 0),
                new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                        .putExtra("fromWhichActivity", "FromFCM").putExtra("eID", eventId).putExtra("NotiMessage", "Bob accepted Review")
                        .putExtra("eDeatils", "Review").putExtra("type", "Event Accepted")}) {
            View mine = open(opens);
            // The detail is loaded from the server after opening, so the checks wait until the
            // title has arrived.
            waitFor(() -> text(mine, R.id.edtCETitle).equals("Review"));
            assertEquals("1 Participants", text(mine, R.id.tvParticipants));
            assertEquals("Bob Member", EventDetailActivity.particent.get(0).getcName());
            assertEquals(View.VISIBLE, mine.findViewById(R.id.btnEditEvent).getVisibility());
            assertEquals(View.VISIBLE, mine.findViewById(R.id.ivDeleteEvent).getVisibility());
            assertEquals(View.GONE, mine.findViewById(R.id.btnAccept).getVisibility());
            assertEquals(View.GONE, mine.findViewById(R.id.tvReportAbuse).getVisibility());
        }

        // The member: every participant, the creator first; answers or reports, and no more.
        logIn(bob[0]);
        dashboard();
        InvitationList seen = DashBoardActivity.eventListForSelectedDate.get(0);
        assertEquals(2, seen.getParticpantses().size());
        // userType marks each entry; the member's list puts the creator first.
        assertEquals("owner", seen.getParticpantses().get(0).userType);
        assertEquals("member", seen.getParticpantses().get(1).userType);
        View theirs = open(tapRow(invitations(), R.id.listViewInvitations, 0));
        assertEquals(View.GONE, theirs.findViewById(R.id.btnEditEvent).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.ivDeleteEvent).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.btnDecline).getVisibility());
        theirs.findViewById(R.id.tvReportAbuse).performClick();
        assertEquals("Thank you, your report has been sent", waitForDialog(null).getContentText());
    }
}
