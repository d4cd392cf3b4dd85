/*
 * Receives GCM push messages, saves each title and message to the local database through
 * GCMMessageDbSource, then posts a system notification. sendKaarwaNotification picks the sound and
 * vibration from keywords in the text and sets preference flags ("TheftDialog", "SosDialog") that
 * other screens can read. It posts under NOTIFICATION_ID in every branch, so a new message
 * replaces the one already shown. tagTitle and tagMessage are the extra keys that
 * NotificationPublisherWeekly also uses for its intents.
 */
package com.renvanex.kaarwa.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvanex.kaarwa.NotificationActivity;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.db.GCMMessageDbSource;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    public static String tagTitle = "tagTitle";
    public static String tagMessage = "tagMessage";
    /**
     * Fixed ID for each notification from sendKaarwaNotification; posting again with it updates
     * the existing notification instead of adding another.
     */
    public static int NOTIFICATION_ID = 908;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Either value is null if the sender leaves out the "title" or "message" key.
        String title = data.getString("title");
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        //code for storing message in DB locally
        try {
            // Saving is wrapped so that a database failure is only printed and the notification is
            // still posted.
            GCMMessageDbSource dbSource = new GCMMessageDbSource(this);
            GcmMessageModel gcmMessageModel = new GcmMessageModel(title, message);
            dbSource.createGcmMessage(gcmMessageModel);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        sendKaarwaNotification(title, message);
    }


    // Put the message into a notification and post it.
    private void sendNotification(String title, String message) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra(tagTitle, title);
        intent.putExtra(tagMessage, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this pending intent be used once; the title and message reach
        // NotificationActivity through the extras set above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    void sendKaarwaNotification(String title, String message) {
        NotificationManager myNotificationManager = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(((BitmapDrawable) getApplicationContext().getResources().getDrawable(R.drawable.splash_logo)).getBitmap())
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentText(message);

        Intent i = new Intent(this, NotificationActivity.class);
        // SINGLE_TOP reuses NotificationActivity if it is already on top; FLAG_UPDATE_CURRENT
        // below replaces the extras of a matching pending intent that already exists.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();

        // Matching is a case-insensitive substring test, so title and message must both be
        // non-null. "theft", "crash" and "unplugged" count in either field, "sos" only in the
        // title and "help" only in the message; for example a message saying "helpful tip" also
        // lands here.
        if (title.toLowerCase().contains("theft") || message.toLowerCase().contains("theft") || title.toLowerCase().contains("crash") || message.toLowerCase().contains("crash")
                || title.toLowerCase().contains("unplugged") || message.toLowerCase().contains("unplugged")
                ||title.toLowerCase().contains("sos") || message.toLowerCase().contains("help")) {
            // Theft is checked first, so text containing both "theft" and "sos" sets only
            // TheftDialog. Crash or unplugged alone set no flag but still get the theft sound.
            if(title.toLowerCase().contains("theft") || message.toLowerCase().contains("theft")){
                new Prefs().setPreferencesBoolean(getApplicationContext(), "TheftDialog", true);
            }else if(title.toLowerCase().contains("sos") || message.toLowerCase().contains("help")){
                new Prefs().setPreferencesBoolean(getApplicationContext(), "SosDialog", true);
            }
            // The sound is taken from res/raw through an android.resource URI; defaults leaves out
            // DEFAULT_SOUND, so this custom sound is not overridden.
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.theft);
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;


        } else if (title.toLowerCase().contains("door") || message.toLowerCase().contains("door")  || title.toLowerCase().contains("door") || message.toLowerCase().contains("door")){

            if(title.toLowerCase().contains("door")|| message.toLowerCase().contains("door")){
                new Prefs().setPreferencesBoolean(getApplicationContext(), "TheftDialog", true);
            }
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.door);
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        } else {

            // Any other message uses the default sound, vibration and lights.
            notification.defaults = Notification.DEFAULT_ALL;
        }

        // notificationID allows you to update the notification later on.
        myNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    private int getNotificationIcon() {
        // From Android 5.0 the system draws small icons as plain silhouettes, so the white icon is
        // used there and the regular icon on older versions.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_white : R.drawable.icon;
    }
}
