/*
 * Receives push messages through the Google Cloud Messaging library and turns each one into a
 * system notification. When the device registers, onRegistered saves the registration id in the
 * private "Kaarwasp" preferences under "REGID", where other code can read it. Each incoming
 * message reaches onMessage, which reads its "type", "title" and "msg" extras and passes them to
 * showNotification. That method builds a notification with the app's own raw sound and a tap
 * action that opens EngineFaultActivity. Every notification is posted under the same static id, so
 * a newer one replaces the one still on screen.
 */
package com.renvanex.kaarwa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvanex.kaarwa.activity.EngineFaultActivity;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * Every notify call in this class uses this id with no tag, so each new message replaces the
     * earlier notification rather than adding another. The field is public and not final, so other
     * code can change it between messages.
     */
    public static int NOTIFICATION_ID = -1;

    public GCMIntentService() {

        // Hands the sender id to the base service, which uses it when it registers this device for
        // messages.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        SharedPreferences prefs = context.getSharedPreferences("Kaarwasp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("REGID", registrationId);
        Log.i("RegisIntent", registrationId);
        Log.i("GCM_ID_vk", " RegisIntent() GCM_ID_vk "+registrationId);
        // commit() writes synchronously and runs after both log calls. Without it, the putString
        // above would never reach storage.
        editor.commit();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        intent.getExtras();
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");

        Log.i("GCM_ID_vk", " message alarm sound 1 ");

        // Any exception while building or posting the notification is printed and swallowed here.
        // A missing resource or a failed icon cast therefore drops that one message without
        // stopping the service.
        try {
            Log.i("GCM_ID_vk", " message alarm sound 2 ");
            showNotification(type, title, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // Leaves the retry-or-not decision after a recoverable error to the library's default.
        return super.onRecoverableError(context, errorId);
    }


    /**
     * Builds and posts one notification. A "!" is appended to the title, so a title "Theft" shows
     * as "Theft!". BigTextStyle lets a long message expand in full, while the collapsed view shows
     * the same text as content text.
     */
    public void showNotification(String type, String title, String message) {

        Log.i("GCM_ID_vk", " message alarm sound 3 ");

        // Build notification
        NotificationManager myNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(((BitmapDrawable) getApplicationContext().getResources().getDrawable(R.drawable.splash_logo)).getBitmap())
                .setContentTitle(title+"!")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);

       String path_name= "android.resource://"+getPackageName()+"/"+R.raw.theft;
        Uri alarmsound = Uri.parse(path_name);

        // Intent triggered when the notification is selected
        Intent notificationIntent = new Intent(this, EngineFaultActivity.class);
        // SINGLE_TOP reuses EngineFaultActivity when it is already on top, delivering the intent
        // to onNewIntent instead of stacking a second copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, whose extras are replaced by the latest intent.
        PendingIntent intent =  PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(intent);
        // The notification is removed as soon as the user taps it.
        mBuilder.setAutoCancel(true);
        Notification n = mBuilder.build();
        // The sound is assigned on the built Notification object, so this must come after build().
        // A sound set on the builder afterwards would not affect n.
        n.sound = alarmsound;
        Log.i("GCM_ID_vk", " message alarm sound sound set ");
        myNotificationManager.notify(NOTIFICATION_ID, n);
    }

    private int getNotificationIcon() {
        // From Lollipop on, status-bar icons are drawn as white silhouettes, so a different
        // drawable is chosen there. Older versions get the other icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.car_marker : R.drawable.notifiation;
    }
}
