/*
 * Robolectric tests of the vehicle score screen and the weekly score notification, run against the
 * backend that BackendTest sets up. Each test first stores an auth token and a vehicle id in Prefs
 * through signedInWith. It then either builds Score and waits until the loader is hidden, or runs
 * SplashActivity into Home and waits for an alarm to appear on the shadowed AlarmManager. fire
 * hands that alarm to the shadow and waits until the NotificationPublisherWeekly preference flag
 * reads false. After that the test checks the notification, its Score intent and the stored
 * message. The weekly test also checks the stored next time, and that Home schedules nothing until
 * that time has passed.
 */
package com.renvanex.kaarwa;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.db.GCMMessageDbSource;
import com.renvanex.kaarwa.service.NotificationPublisherWeekly;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle health: the Score screen and the weekly score notification. */
public class VehicleHealthTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs();
    /**
     * Shadow of the application's AlarmManager, shared by homeSchedules and fire; the tests see
     * scheduled alarms only through it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Each test calls this first; it writes the token returned by signIn under AuthToken and the
     * chosen vehicle id under vehicle_id.
     */
    private void signedInWith(int vehicleId) throws Exception {
        prefs.setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        prefs.setPreferencesInt(app, "vehicle_id", vehicleId);
    }

    private Score score() throws Exception {
        // setup() takes the activity through create, start and resume; the wait for rlLoaderScore
        // to become GONE comes before any assert reads the score texts.
        final Score score = Robolectric.buildActivity(Score.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return score.findViewById(R.id.rlLoaderScore).getVisibility() == View.GONE;
            }
        });
        return score;
    }

    /**
     * The id must name a TextView, or the cast throws ClassCastException.
     */
    private static String text(Score score, int id) {
        return ((TextView) score.findViewById(id)).getText().toString();
    }

    @Test
    public void scoreShowsTheSelectedVehiclesScoreOrTheNoDataMessage() throws Exception {
        signedInWith(11);
        Score score = score();
        assertEquals("66", text(score, R.id.tv_score));
        assertEquals("Good", text(score, R.id.score_txt));
        assertEquals("Hard Braking", text(score, R.id.tv_hrdbrk));
        assertEquals("5", text(score, R.id.tv_hrdbrkval));
        assertEquals("89.3 km", text(score, R.id.tv_Total_Distance_val));
        assertNull(ShadowToast.getTextOfLatestToast());

        prefs.setPreferencesInt(app, "vehicle_id", 21); // not a vehicle of this account: status 0
        // A second Score is built after vehicle_id changes, so it reads the new id; the latest
        // toast and the empty score text show the no-data branch.
        score = score();
        assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(score, R.id.tv_score));
    }

    /** Opens the app as a returning user of one vehicle: the splash stores the profile and opens Home. */
    private void home() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The 4500 ms advance comes before follow, which expects Home to have been started from
        // the splash.
        advance(4500);
        follow(splash, Home.class);
    }

    private ShadowAlarmManager.ScheduledAlarm homeSchedules() throws Exception {
        home();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for any alarm, not a specific one; the caller checks which component the
                // alarm targets.
                return alarms.peekNextScheduledAlarm() != null;
            }
        });
        return alarms.peekNextScheduledAlarm();
    }

    /** Fires the alarm as the system would and waits for NotificationPublisherWeekly to take it. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarms.fireAlarm(alarm);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The step is done once the publisher's boolean preference reads false again; the
                // notification asserts after fire depend on this wait.
                return !prefs.getPreferencesBoolean(app, "NotificationPublisherWeekly");
            }
        });
    }

    @Test
    public void homeSchedulesTheWeeklyScoreWhichIsStoredAndNotifiedOpeningScore() throws Exception {
        signedInWith(11);
        ShadowAlarmManager.ScheduledAlarm alarm = homeSchedules();
        assertEquals(NotificationPublisherWeekly.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        fire(alarm);
        // The notification is read at id 0, and its content intent is expected to name Score.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Weekly Driving Score - 66", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have driven 89.3 km, Averaging 21.5 km/h", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Score.class.getName(), open.getComponent().getClassName());
        assertEquals("Weekly Driving Score - 66", new GCMMessageDbSource(app).getAllGcmMessages().get(0).getTitel());
    }

    @Test
    public void weeklyScoreIsAskedAgainOnlyAfterSixDays() throws Exception {
        signedInWith(11);
        long before = System.currentTimeMillis();
        homeSchedules();
        long next = prefs.getPreferencesLong(app, "NotificationPublisherWeekly_Next_Time");
        // The next ask lies six days ahead (6 * 24 * 3600000 = 518400000 ms), counted from some
        // moment between before and the end of scheduling, hence the two bounds.
        assertTrue(next >= before + 6 * 24 * 3600000L && next <= System.currentTimeMillis() + 6 * 24 * 3600000L);
        fire(alarms.peekNextScheduledAlarm());

        home();
        // The real sleep and the 1000 ms advance give Home time to schedule; no alarm may appear
        // while the stored next time still lies ahead.
        Thread.sleep(1000);
        advance(1000);
        assertNull(alarms.peekNextScheduledAlarm());

        // Setting the next time one millisecond into the past makes Home schedule again;
        // homeSchedules waits for that alarm.
        prefs.setPreferencesLong(app, "NotificationPublisherWeekly_Next_Time", System.currentTimeMillis() - 1);
        homeSchedules();
    }
}
