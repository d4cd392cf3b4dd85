/*
 * Broadcast receiver that turns the title and message extras of an incoming intent into a stored
 * message and a notification that opens Score. onReceive sets the "NotificationPublisherWeekly"
 * preference to false, saves the pair through GCMMessageDbSource, and posts under ID 0 with the
 * default notification sound. hitScoreAPI fetches the weekly score, builds its own title and
 * message from it, and passes them to sendNotification. The context field is set only in
 * onReceive, and hitScoreAPI and its callbacks read it, so onReceive must run first.
 */
package com.renvanex.kaarwa.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.ScoreParentPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Score;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.db.GCMMessageDbSource;
import com.renvanex.kaarwa.gcm.GcmMessageModel;
import com.renvanex.kaarwa.gcm.MyGcmListenerService;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class NotificationPublisherWeekly extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    Context context;

    @Override
    public void onReceive(Context context, Intent intentPre) {
        this.context = context;
        Log.d("WeeklyNotify", "NotificationPublisherWeekly  onReceive() ");

        new Prefs().setPreferencesBoolean(context, "NotificationPublisherWeekly", false);
        // Extras are read with the same keys MyGcmListenerService defines, so the sender must use
        // tagTitle and tagMessage; missing extras give a null title and message.
        String title = intentPre.getStringExtra(MyGcmListenerService.tagTitle);
        String message = intentPre.getStringExtra(MyGcmListenerService.tagMessage);

        Intent intent = new Intent(context, Score.class);
        intent.putExtra(MyGcmListenerService.tagTitle, title);
        intent.putExtra(MyGcmListenerService.tagMessage, message);
        // A storage failure is only printed and does not stop the notification.
        try {
            GCMMessageDbSource dbSource = new GCMMessageDbSource(context);
            GcmMessageModel gcmMessageModel = new GcmMessageModel(title, message);
            dbSource.createGcmMessage(gcmMessageModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0  /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon_white)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // ID 0 is also used by MyGcmListenerService.sendNotification, so either one replaces the
        // other's notification while it is still shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void hitScoreAPI() {
        // FULL log level writes the request and response headers and bodies to the log.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);
        Prefs prefs = new Prefs();
        // The header value is the literal "bearer" joined directly to the stored AuthToken; a
        // token "abc" gives "bearerabc".
        String auth_token = "bearer" + prefs.getPreferencesString(context, "AuthToken").toString();
        int vehicle_id = prefs.getPreferencesInt(context, "vehicle_id");
        // The request is asynchronous. On Android, Retrofit runs these callbacks on the main
        // thread by default, which is why they can show toasts.
        apiInterface.getScoreData(auth_token, vehicle_id
                , new Callback<ScoreParentPojo>() {
                    @Override
                    public void success(ScoreParentPojo scoreParentPojo, Response response) {
                        // Status 0 means no score data and 1 means data is present; any other
                        // status makes the callback do nothing.
                        int status = scoreParentPojo.getStatus();
                        if (status == 0) {
                            Toast.makeText(context, "Weekly Score data not avalable!", Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {
                            String title = "Weekly Driving Score - ";
                            if (scoreParentPojo != null && scoreParentPojo.getData() != null) {
                                String score = scoreParentPojo.getData().getScore();
                                // Index 3 of the detail list supplies distance and index 6 average
                                // speed, so the list needs at least seven entries. Example: score
                                // "82", distance "120 km", average "45" give the title "Weekly
                                // Driving Score - 82" and the message "You have driven 120 km,
                                // Averaging 45 Km/h".
                                String kmDis = scoreParentPojo.getData().getDetail().get(3).getValue();
                                String avg = scoreParentPojo.getData().getDetail().get(6).getValue();
                               sendNotification(context,title+score, "You have driven "+kmDis+", Averaging "+avg+" Km/h");
                            } else {
                                Toast.makeText(context, "Weekly Score error in request", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any network or conversion error only shows this toast.
                        Toast.makeText(context, "Weekly Score error!", Toast.LENGTH_SHORT).show();
                    }


                });
    }


    private void sendNotification(Context context,String title, String message) {
        // Builds the same Score-opening intent as onReceive, with FLAG_ONE_SHOT and request code
        // 0, from the context it is passed.
        Intent intent = new Intent(context, Score.class);
        intent.putExtra(MyGcmListenerService.tagTitle, title);
        intent.putExtra(MyGcmListenerService.tagMessage, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon_white)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
    }
}
