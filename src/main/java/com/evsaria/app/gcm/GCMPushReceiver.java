/*
 * Handles incoming Firebase Cloud Messaging messages. The JSON string under the "default" data key
 * is parsed with Gson into FcmData and shown as a system notification. The event name becomes the
 * title and, through getIntent, picks which screen a tap opens. Booking events also send a local
 * "update_status" broadcast while that intent is built. makeNotificationMessage turns a map of
 * message fields into a NotificationMessage, filling {name} placeholders in the info text from the
 * message variables.
 */
package com.evsaria.app.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evsaria.app.R;
import com.evsaria.app.config.AppController;
import com.evsaria.app.config.constants.Key;
import com.evsaria.app.config.constants.NotificationTypes;
import com.evsaria.app.config.constants.Type;
import com.evsaria.app.models.fcm.FcmData;
import com.evsaria.app.models.response.NotificationMessage;
import com.evsaria.app.models.response.NotificationMessageVariable;
import com.evsaria.app.ui.activities.BookingsActivity;
import com.evsaria.app.ui.activities.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMPushReceiver extends FirebaseMessagingService {

    public static final String TAG = GCMPushReceiver.class.getSimpleName();

    private NotificationUtils notificationUtils;

    public GCMPushReceiver() {
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The payload is expected as a JSON string under the "default" data key; a message
        // without it shows nothing.
        String stringNotification = String.valueOf(remoteMessage.getData().get("default"));

        Gson gson = new Gson();
        // A missing key becomes the text "null" through String.valueOf, and Gson parses that to a
        // null FcmData, so the check below skips it. Malformed JSON makes fromJson throw
        // JsonSyntaxException out of this method.
        FcmData fcmData = gson.fromJson(stringNotification, FcmData.class);

        if (fcmData != null) {
            showNotification(fcmData);
        }

    }

    /**
     * Posts a notification with the event as title and the data as text, using the id from
     * preferences; posting again with an id already shown replaces that notification. A tap opens
     * the screen getIntent picks for the event.
     */
    private void showNotification(FcmData fcmData) {
        // setWhen(0) sets no real timestamp, and setAutoCancel removes the notification when it is
        // tapped. With request code 0 and FLAG_UPDATE_CURRENT, notifications that open the same
        // activity share one PendingIntent whose extras are updated to the newest. FLAG_IMMUTABLE
        // stops a sender from filling in or changing that intent.
        Notification notification = new NotificationCompat
                .Builder(this)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(fcmData.event)
                .setContentText(fcmData.data).setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(PendingIntent.getActivity(this, 0, getIntent(fcmData.event),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(AppController.getPrefUtils().getNotificationId(), notification);
    }

    private Intent getIntent(String pNotificationType) {

        Intent intent;
        // Matching ignores case. The null check must come first because equalsIgnoreCase is called
        // on pNotificationType itself.
        if (pNotificationType != null && (pNotificationType.equalsIgnoreCase(NotificationTypes.BOOKING_SCHEDULED)
                || pNotificationType.equalsIgnoreCase(NotificationTypes.CHECKED_IN)
                || pNotificationType.equalsIgnoreCase(NotificationTypes.CHECKED_OUT)
                || pNotificationType.equalsIgnoreCase(NotificationTypes.CONFIRMED))) {
            // This broadcast is a side effect of building the intent, so receivers registered for
            // "update_status" hear it when the notification is built, before it is posted, not
            // when the user taps it.
            Intent broadCast = new Intent("update_status");
            LocalBroadcastManager.getInstance(GCMPushReceiver.this).sendBroadcast(broadCast);
            // Opens BookingsActivity with Type.BookingsFragments.LIST stored under
            // Key.FRAGMENT_TYPE.
            intent = new Intent(this, BookingsActivity.class).putExtra(Key.FRAGMENT_TYPE, Type.BookingsFragments.LIST);
        } else if (pNotificationType == null || !pNotificationType.equalsIgnoreCase(NotificationTypes.GENERAL_MESSAGE)) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        return intent;
    }

    /**
     * Each of title, info, notificationType and createdOn must be present. A missing key returns
     * null, and toString then throws NullPointerException.
     */
    private NotificationMessage makeNotificationMessage(Map pData) {

        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.setTitle(pData.get("title").toString());
        notificationMessage.setInfo(pData.get("info").toString());
        notificationMessage.setNotificationType(pData.get("notificationType").toString());
        notificationMessage.setCreatedOn(pData.get("createdOn").toString());
        // messageVariables is parsed as a JSON array string of objects with name, type and value.
        // A JSONException stops the loop but keeps the variables and substitutions already made.
        if (pData.containsKey("messageVariables")) {

            try {
                JSONArray messageVariablesJsonArray = new JSONArray(pData.get("messageVariables").toString());
                Log.d(TAG, messageVariablesJsonArray.toString());
                for (int i = 0; i < messageVariablesJsonArray.length(); i++) {
                    // The list is created only when the first element is processed, so an empty or
                    // absent array leaves getMessageVariables() null.
                    if (notificationMessage.getMessageVariables() == null) {
                        notificationMessage.setMessageVariables(new ArrayList<NotificationMessageVariable>());
                    }

                    // Example: info "Bay {bay} is free" with
                    // {"name":"bay","type":"string","value":"A3"} becomes "Bay A3 is free".
                    // String.replace changes every occurrence, and a name with no matching
                    // placeholder leaves info unchanged.
                    JSONObject temp = messageVariablesJsonArray.getJSONObject(i);
                    NotificationMessageVariable notificationMessageVariable = new NotificationMessageVariable();
                    notificationMessageVariable.setName(temp.getString("name"));
                    notificationMessageVariable.setType(temp.getString("type"));
                    notificationMessageVariable.setValue(temp.getString("value"));

                    // Substitute the {name} placeholder in the info text with its value
                    notificationMessage.setInfo(notificationMessage.getInfo()
                            .replace("{" + notificationMessageVariable.getName()
                                    + "}", notificationMessageVariable.getValue().toString()));
                    notificationMessage.getMessageVariables().add(notificationMessageVariable);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return notificationMessage;

    }

}
