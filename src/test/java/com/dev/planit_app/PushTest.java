/*
 * Runs the app's Firebase messaging service under Robolectric on intents built by push and checks
 * the notification it posts. deliver clears the application's NotificationManager, starts the
 * service once, asserts the shown text and returns the intent saved in the notification's content
 * PendingIntent, or null when nothing was posted. The notification manager is shared by every
 * test, so the count and index checks rely on that clearing, except in the test that posts twice
 * on purpose. The last test starts the instance-id service instead and compares the token it
 * stored in prefs with FirebaseInstanceId's token.
 */
package com.dev.planit_app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.EventDetailActivity;
import com.dev.planit_app.Utils.Constants;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification that opens the event or the dashboard; a new token is kept. */
public class PushTest extends AppTestCase {

    /**
     * All three extras are fixed, so a notification's opened intent must echo "17" and the same
     * text.
     */
    private static Intent push(String type) {
        Intent message = new Intent().putExtra("e_id", "17").putExtra("message", "Dinner was changed")
                .putExtra("event_details", "17");
        // With a null type the message lacks "type", which is how messageMissingAKeyShowsNothing
        // builds its input.
        return type == null ? message : message.putExtra("type", type);
    }

    /** Delivers the message to the service and returns what the notification opens, or null. */
    private static Intent deliver(Intent message) {
        // Without this, a notification left by an earlier call would still sit at index 0; the
        // dashboard test calls deliver twice in one test.
        manager().cancelAll();
        // The message becomes the service's start intent; 0 is the flags and 1 the start id.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        if (shadowOf(manager()).size() == 0) {
            return null;
        }
        Notification notification = shadowOf(manager()).getAllNotifications().get(0);
        // Every test that goes through deliver checks the text this way, not only the tests that
        // read the extras.
        assertEquals("Dinner was changed", shadowOf(notification).getContentText().toString());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * No cancelAll runs between the two posts, so the count is 2 only if the second post does not
     * take the first one's notification id; the 5 ms pause separates the posts in time.
     */
    @Test
    public void aLaterMessageDoesNotReplaceTheNotificationBefore() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class, push("Event Updated")).create().startCommand(0, 1);
        Thread.sleep(5);
        Robolectric.buildService(MyFirebaseMessagingService.class, push("Event Deleted")).create().startCommand(0, 1);
        assertEquals(2, shadowOf(manager()).size());
    }

    @Test
    public void messageOpensTheEvent() {
        Intent opens = deliver(push("Event Updated"));
        assertEquals(EventDetailActivity.class.getName(), opens.getComponent().getClassName());
        // "eID" and "eDeatils" are the key spellings the opened intent must carry; e_id and
        // event_details are both "17", so one value checks both copies.
        assertEquals("FromFCM", opens.getStringExtra("fromWhichActivity"));
        assertEquals("17", opens.getStringExtra("eID"));
        assertEquals("17", opens.getStringExtra("eDeatils"));
        assertEquals("Dinner was changed", opens.getStringExtra("NotiMessage"));
        assertEquals("Event Updated", opens.getStringExtra("type"));
    }

    @Test
    public void cancelledOrDeletedEventOpensTheDashboard() {
        for (String type : new String[]{"Event Invitation Cancel", "Event Deleted"}) {
            Intent opens = deliver(push(type));
            assertEquals(DashBoardActivity.class.getName(), opens.getComponent().getClassName());
            // The dashboard intent uses the key "fromWhichAct", not the "fromWhichActivity" that
            // the event-detail intent carries.
            assertEquals("FromFCM", opens.getStringExtra("fromWhichAct"));
        }
    }

    @Test
    public void messageMissingAKeyShowsNothing() {
        assertEquals(null, deliver(push(null)));
    }

    @Test
    public void refreshedTokenIsStoredForLoginAndSignUp() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String stored = prefs().getString(Constants.user_gcm_reg_id, "");
        // The non-empty check comes first; otherwise a missing key, read back as the default "",
        // would count as a match whenever getToken also gave "".
        assertTrue(!stored.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), stored);
    }
}
