/*
 * Exercises push handling from delivery to display. push sends MyGcmListenerService the RECEIVE
 * intent and reads back the notification it posts under id 908. The tests check the stored
 * TheftDialog and SosDialog flags, the chosen sound, and the screens that act on them: activities
 * read the flags on resume to show TheftDialog or SOSDialog, and the dialogs' buttons clear them.
 * store writes back-dated messages into the GCM message database for the list screen, and the last
 * test drives the older GCMIntentService with a registration intent and a fault intent.
 */
package com.renvanex.kaarwa;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanex.kaarwa.Fragment.SOSDialog;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.EngineFaultActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.db.GCMMessageDbSource;
import com.renvanex.kaarwa.gcm.GcmMessageModel;
import com.renvanex.kaarwa.gcm.MyGcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the listener, the theft/SOS dialogs, the list, the old GCM client. */
public class NotificationsTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs();

    /** Delivers a push to MyGcmListenerService as the system does and returns the notification it posts. */
    private Notification push(String title, String message) {
        // The action and the from extra mimic a system delivery; title and message carry the
        // content the assertions look for.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", "1234567890").putExtra("title", title).putExtra("message", message);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // The notification is looked up by id 908, the id these tests expect the listener to post
        // under.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(908);
    }

    private Uri sound(int raw) {
        return Uri.parse("android.resource://" + app.getPackageName() + "/" + raw);
    }

    @Test
    public void pushIsStoredAndPostedAsANotificationThatOpensTheList() {
        Notification n = push("Door Alert", "Door opened while the alarm is set");
        assertEquals("Door Alert", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(sound(R.raw.door), n.sound);
        // Even a door alert sets the TheftDialog flag.
        assertTrue(prefs.getPreferencesBoolean(app, "TheftDialog"));

        // The PendingIntent is unwrapped through its shadow to get the Intent it would launch, and
        // that same intent builds the list screen.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        // Row 0 holds the message just pushed.
        View row = ((ListView) screen.findViewById(R.id.listViewGCM)).getAdapter().getView(0, null, null);
        assertEquals("Door opened while the alarm is set", ((TextView) row.findViewById(R.id.textView_gcm_message)).getText().toString());
    }

    @Test
    public void keywordsChooseTheDialogFlagAndTheSound() {
        // One push per row, each on cleared prefs. A lowercase sos in a service message sets no
        // flag and keeps the default sound. SOS in a title or HELP in a message sets SosDialog,
        // and a crash title gets the theft sound without either flag.
        String[][] cases = {
                // title, message, TheftDialog, SosDialog, sound
                {"Theft Alert", "Call for help", "true", "false", "theft"},
                {"SOS", "Button pressed", "false", "true", "theft"},
                {"Alert", "Driver needs HELP", "false", "true", "theft"},
                {"Crash detected", "Impact", "false", "false", "theft"},
                {"Service", "sos kit check due", "false", "false", null},
        };
        for (String[] c : cases) {
            // Prefs are wiped each round, so a flag left by an earlier case cannot make the next
            // case pass.
            prefs.deletePrefrence(app);
            Notification n = push(c[0], c[1]);
            // The title is the assertion message, so a failure names its case.
            assertEquals(c[0], Boolean.parseBoolean(c[2]), prefs.getPreferencesBoolean(app, "TheftDialog"));
            assertEquals(c[0], Boolean.parseBoolean(c[3]), prefs.getPreferencesBoolean(app, "SosDialog"));
            assertEquals(c[0], c[4] == null ? null : sound(R.raw.theft), n.sound);
            // With the custom sound, defaults must leave out DEFAULT_SOUND, which would make the
            // system ignore n.sound; without a custom sound, DEFAULT_ALL is expected.
            assertEquals(c[0], c[4] == null ? Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, n.defaults);
        }
    }

    @Test
    public void theftAndSosDialogsShowOnResumeOnceUntilTheirButtonsClearThem() throws Exception {
        // Signed in with one vehicle and the theft flag already set, as a push would leave it.
        // ArmSet is set too, and the dialog's button must clear it.
        prefs.setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        prefs.setPreferencesInt(app, "vehicle_id", 11);
        prefs.setPreferencesBoolean(app, "TheftDialog", true);
        prefs.setPreferencesBoolean(app, "ArmSet", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4500 ms carries the splash through to Home, which shows the theft dialog when it
        // resumes.
        advance(4500);
        follow(splash, Home.class);
        assertTrue(shown(TheftDialog.class) != null);

        // Reset so that shown() sees only dialogs from the screens built next. Score shows the
        // dialog again on resume because the flag is still set.
        ShadowDialog.reset();
        ActivityController<Score> score = Robolectric.buildActivity(Score.class).setup();
        score.pause().resume();
        shown(TheftDialog.class).findViewById(R.id.charger_remove_ignore_theif).performClick();
        assertFalse(prefs.getPreferencesBoolean(app, "TheftDialog"));
        assertFalse(prefs.getPreferencesBoolean(app, "ArmSet"));
        assertNull(shown(TheftDialog.class));

        // With only SosDialog set, the list screen shows SOSDialog and no theft dialog. Once its
        // button clears the flag, another resume shows nothing.
        prefs.setPreferencesBoolean(app, "SosDialog", true);
        ShadowDialog.reset();
        ActivityController<NotificationActivity> list = Robolectric.buildActivity(NotificationActivity.class).setup();
        list.pause().resume();
        assertNull(shown(TheftDialog.class));
        shown(SOSDialog.class).findViewById(R.id.charger_remove_ignore_theif).performClick();
        assertFalse(prefs.getPreferencesBoolean(app, "SosDialog"));
        list.pause().resume();
        assertNull(shown(SOSDialog.class));
    }

    @Test
    public void theftThenSosPushShowsBothDialogsOnTheList() {
        // Two pushes in a row set both flags, and a single list screen shows both dialogs.
        push("Theft Alert", "Vehicle moved");
        push("SOS", "Button pressed");
        Robolectric.buildActivity(NotificationActivity.class).setup();
        assertTrue(shown(TheftDialog.class) != null && shown(SOSDialog.class) != null);
    }

    /**
     * Saves a message whose text is the title plus " text", dated hoursAgo hours back. 170 hours
     * is just over a week (168 hours) and 160 is just under.
     */
    private void store(String title, long hoursAgo) {
        GcmMessageModel m = new GcmMessageModel(title, title + " text");
        m.setTimeStamp(System.currentTimeMillis() - hoursAgo * 3600000L);
        new GCMMessageDbSource(app).createGcmMessage(m);
    }

    @Test
    public void notificationScreenListsTheLastWeeksMessagesAndTheAlerts() throws Exception {
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.notification_not_found_textView).getVisibility());

        // The messages are stored out of order. The list must sort newest first and leave out the
        // 170-hour message, and the database count of 3 shows that message is deleted, not just
        // hidden.
        store("Week old", 170);
        store("Yesterday", 24);
        store("Just now", 0);
        store("Last week", 160);
        final NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.notification_not_found_textView).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.listViewGCM);
        String titles = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_gcm_titel_msg)).getText() + ";";
        }
        assertEquals("Just now;Yesterday;Last week;", titles);
        assertEquals(3, new GCMMessageDbSource(app).getAllGcmMessages().size());

        // The alerts strip fills in after the screen opens, so the test waits for its three rows.
        // Each row joins alert_txt and alert_tv with a space.
        final ViewGroup alerts = (ViewGroup) screen.findViewById(R.id.alerts_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return alerts.getChildCount() == 3;
            }
        });
        String rows = "";
        for (int i = 0; i < 3; i++) {
            View row = alerts.getChildAt(i);
            rows += ((TextView) row.findViewById(R.id.alert_txt)).getText() + " " + ((TextView) row.findViewById(R.id.alert_tv)).getText() + ";";
        }
        assertEquals("Periodic service due 500 km/9 days;Insurance renewal 25 days;Tyre rotation 1200 km;", rows);
        // After 100 ms the second row's top is below the first row's, so the rows stack instead of
        // overlapping.
        advance(100);
        assertTrue(alerts.getChildAt(1).getTop() > alerts.getChildAt(0).getTop());
    }

    @Test
    public void oldGcmClientStoresItsIdAndNotifiesAnEngineFault() {
        // A REGISTRATION intent carrying registration_id makes the old client store that id under
        // REGID.
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42");
        // handleIntent runs the service's intent handling directly on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        assertEquals("reg-42", prefs.getPreferencesString(app, "REGID"));

        // A fault-type message is posted under id -1 with its title plus "!", the theft sound, and
        // a tap that opens EngineFaultActivity.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "fault").putExtra("title", "Engine fault").putExtra("msg", "Misfire detected");
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
        assertEquals("Engine fault!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Misfire detected", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(sound(R.raw.theft), n.sound);
        assertEquals(EngineFaultActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
