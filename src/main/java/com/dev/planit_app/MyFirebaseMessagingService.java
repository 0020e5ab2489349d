/*
 * Turns each incoming FCM data message into a system notification. onMessageReceived builds a JSON
 * object from the data map and reads the e_id, message, event_details and type fields; if any of
 * them is missing, the JSONException is printed and no notification appears. sendNotification then
 * picks the target. Cancellation and deletion types open the dashboard, and every other type opens
 * event detail, with the fields passed as extras. Tapping the notification opens that screen and
 * removes the notification.
 */
package com.dev.planit_app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dev.planit_app.Activites.DashBoardActivity;
import com.dev.planit_app.Activites.EventDetailActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Notification id, taken from the clock for each message.
     */
    int notificationId=0;
    JSONObject JsonObj;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "NotificationModel Message Body: " + remoteMessage.getData());

        try {
            // The data map's key-value pairs become the JSON object's fields, so the values are
            // read back as strings by key.
            JsonObj = new JSONObject(remoteMessage.getData() );
            sendNotification(JsonObj.getString("e_id"), JsonObj.getString("message"), JsonObj.getString("event_details"), JsonObj.getString("type"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String eID, String NotiMessage, String eDeatils, String type) {
        Intent intent;
        // The arrival time gives each notification its own id, even across service instances, so
        // it does not replace the one before.
        notificationId = (int) System.currentTimeMillis();

            // The type strings are compared exactly and are case-sensitive, so any other spelling
            // falls through to the event-detail branch.
            if(type.equals("Event Invitation Cancel") || type.equals("Event Deleted")){
                intent = new Intent(this, DashBoardActivity.class);
                intent.putExtra("fromWhichAct", "FromFCM");
            }else{
                intent = new Intent(this, EventDetailActivity.class);
                intent.putExtra("fromWhichActivity", "FromFCM");
                intent.putExtra("eID", eID);
                intent.putExtra("NotiMessage", NotiMessage);
                intent.putExtra("eDeatils", eDeatils);
                intent.putExtra("type", type);
            }
        Random generator = new Random();
        // A random request code makes this PendingIntent distinct from earlier ones, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of a notification that is still
        // showing, unless two random codes happen to be equal.
        PendingIntent pIntent = PendingIntent.getActivity(this, generator.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.globe)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("PLANiT")
                .setContentText(NotiMessage)
                .setContentIntent(pIntent);
        // Builds the Notification from the builder's icon, title, text, timestamp and tap intent.
        Notification notification = mNotifyBuilder.getNotification();

        //On notification click cancel the notification
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Send Notification
        notificationManager.notify(notificationId, notification);





    }
}
