/*
 * Drives the Home dashboard under Robolectric against the backend that BackendTest provides, and
 * checks what it shows and what each control does. Most tests start with open, which stores a
 * sign-in token, waits for WelcomeScreenActivity to start its next screen and then builds Home.
 * The tests then use waitFor to wait for the asynchronous loads before they assert. The Prefs
 * values AuthToken, vehicle_id and ArmSet are the state the tests change to steer requests and
 * read back to check results. Toasts and started activities and services are read from Robolectric
 * shadows.
 */
package com.renvanex.kaarwa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.renvanex.kaarwa.Fragment.Main_Fragment;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.Utility.ServiceHistoryActivity;
import com.renvanex.kaarwa.activity.*;
import com.renvanex.kaarwa.gcm.RegistrationIntentService;
import com.renvanex.kaarwa.service.FetchAddressIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home with Main_Fragment, vehicle switch, drawer, anti-theft alarm, device info, logout. */
public class DashboardTest extends BackendTest {

    /**
     * Context for every Prefs call and for the system-service shadows the tests adjust.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs();

    /** Signs in, lets the welcome screen store the profile and its first vehicle, then opens Home as it (or the fleet screen) does. */
    private ActivityController<Home> open(String mobile) throws Exception {
        // The token is stored before any screen is built, so the screens set up below start as
        // signed in.
        prefs.setPreferencesString(app, "AuthToken", signIn(mobile));
        final WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        // Home is built only after the welcome screen has moved on, so it finds the profile and
        // vehicle that screen stored.
        waitFor(() -> nextScreen(welcome) != null);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup();
        ignoreReminder(home.get());
        return home;
    }

    /** The next screen the activity started, passing over permission requests. */
    private static Intent nextScreen(Activity from) {
        // Each call consumes one recorded intent. Intents without a component, such as permission
        // requests, are dropped until one with a component is found, or null when none remain.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws Exception {
        // Resetting after a match means a later wait for the same text needs a new toast; the arm
        // test relies on this when it expects the same success toast twice in a row.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private boolean armSet() {
        // The alarm flows set this flag on success and clear it on removal, so it is checked next
        // to the switch states.
        return prefs.getPreferencesBoolean(app, "ArmSet");
    }

    @Test
    public void homeShowsTheVehicleItsTrackAndGraphRefreshesAndShares() throws Exception {
        final Home home = open(ONE_VEHICLE_MOBILE).get();
        final LineChart chart = home.findViewById(R.id.chart1);
        final GoogleMap car = ((MapFragment) home.getFragmentManager().findFragmentById(R.id.map)).getMap();
        final GoogleMap track = ((MapFragment) home.getFragmentManager().findFragmentById(R.id.todat_Track_googleMap)).getMap();
        // The wait needs the chart data, one track polyline, a fuel reading and a car marker that
        // has moved off latitude 28.4014, so every load has finished before the assertions.
        waitFor(() -> chart.getData() != null && track.getPolylines().size() == 1 && text(home, R.id.tvfuel).length() > 0
                && car.getMarkers().size() == 1 && car.getMarkers().get(0).getPosition().latitude != 28.4014);
        assertEquals("HR26DK4321", text(home, R.id.tv_tool_header));
        // The four readings are joined with spaces so that one comparison covers them all.
        assertEquals("88\u2103 62% OK - 12.6 V OK", text(home, R.id.tvtime) + " " + text(home, R.id.tvfuel) + " "
                + text(home, R.id.tvbatstat) + " " + text(home, R.id.tvengine));
        assertTrue(text(home, R.id.tv_distance_trip_Records_Data).matches("\\d+\\.\\d Km"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llidl).getVisibility());
        LatLng pin = car.getMarkers().get(0).getPosition();
        assertEquals(28.423, pin.latitude, 1e-9);
        assertEquals(77.101, pin.longitude, 1e-9);
        // the start and end pins of today's track come back from the address lookups
        for (Intent lookup; (lookup = shadowOf(app).getNextStartedService()) != null; ) {
            // Only address lookups are run by hand; other started services are taken off the queue
            // and ignored.
            if (lookup.getComponent().getClassName().equals(FetchAddressIntentService.class.getName()))
                Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        }
        // Gives the lookup results time to reach the track map as its two end markers.
        advance(10);
        assertEquals(2, track.getMarkers().size());
        List<String> days = chart.getData().getXVals();
        // The graph has eight x values, with today formatted as dd-MMM in English as the last one,
        // at index 7.
        assertEquals(8, days.size());
        assertEquals(new SimpleDateFormat("dd-MMM", Locale.ENGLISH).format(new Date()), days.get(7));

        // pulling down reloads the track and the graph and then stops the spinner
        track.clear();
        // The map and chart were both emptied first, so the wait below passes only once the
        // refresh has drawn them again.
        chart.clear();
        ((Main_Fragment) home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutForAllFrags)).onRefresh();
        waitFor(() -> chart.getData() != null && track.getPolylines().size() == 1);
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        // Cleared so that the intent read next is the one the share click started.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.share_image_View).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        // The shared text ends with a maps query built from the marker position 28.423,77.101
        // checked above.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("maps?q=28.423,77.101"));
    }

    @Test
    public void switchingVehicleStoresItReloadsAndShowsTheImmobilizerOnlyForCoimm() throws Exception {
        final Home home = open(FLEET_MOBILE).get(); // the welcome screen selected vehicle 21, a COIMM device
        View immobilizer = home.findViewById(R.id.linear_anti_theft_menu);
        assertEquals(View.VISIBLE, immobilizer.getVisibility());
        waitFor(() -> text(home, R.id.tvfuel).equals("45%"));
        final RecyclerView selector = home.findViewById(R.id.rv_selector);
        // The fleet account has three vehicles, so the selector is ready once it holds three rows.
        waitFor(() -> selector.getChildCount() == 3);
        // Row index 1 is the second vehicle. The click stores its id at once, so the preference
        // check needs no wait, but its fuel reading arrives later.
        selector.getChildAt(1).performClick();
        assertEquals(22, prefs.getPreferencesInt(app, "vehicle_id"));
        assertEquals("UP16CA1203 UP16CA1203", text(home, R.id.tv_tool_header) + " " + text(home, R.id.tv_header));
        assertEquals(View.GONE, immobilizer.getVisibility());
        waitFor(() -> text(home, R.id.tvfuel).equals("18%"));

        // The header drop-down lists the same three vehicles. Clicking the name text in row 0
        // selects vehicle 21 again and brings the immobilizer back.
        home.findViewById(R.id.layout_dropdown).performClick();
        final RecyclerView drawerList = home.findViewById(R.id.drawer_rv);
        waitFor(() -> drawerList.getChildCount() == 3);
        drawerList.getChildAt(0).findViewById(R.id.tvDrawerNameDesc).performClick();
        assertEquals(21, prefs.getPreferencesInt(app, "vehicle_id"));
        assertEquals("UP16BT7788", text(home, R.id.tv_header));
        assertEquals(View.VISIBLE, immobilizer.getVisibility());
        waitFor(() -> text(home, R.id.tvfuel).equals("45%"));
        immobilizer.performClick();
        // The immobilizer menu starts ImmobilizerOtpActivity only while a COIMM vehicle is
        // selected.
        assertEquals(ImmobilizerOtpActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreensRateUsAndTheHeaderDropDown() throws Exception {
        Home home = open(ONE_VEHICLE_MOBILE).get();
        // The items and screens arrays are parallel: items[i] must open screens[i], and both edit
        // and settings lead to EditProfile.
        int[] items = {R.id.linear_triphistory, R.id.linear_vehicle_health, R.id.linear_service, R.id.payment_menu_linear,
                R.id.edit, R.id.linear_setting, R.id.linear_help, R.id.linear_service_history};
        Class<?>[] screens = {TripHistoryActivity.class, Score.class, NotificationActivity.class, PaymentActivity.class,
                EditProfile.class, EditProfile.class, HelpEmailActivity.class, ServiceHistoryActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clearNextStartedActivities();
            home.findViewById(items[i]).performClick();
            // The same delay is used for every item, so items that open at once pass as well.
            advance(300); // some items wait for the drawer to close
            assertEquals(screens[i].getName(), nextScreen(home).getComponent().getClassName());
        }
        shadowOf(app).checkActivities(true); // no store app is installed
        home.findViewById(R.id.linear_rate_us).performClick();
        // The toast text starts with a space and is compared exactly.
        assertEquals(" Unable to find Kaarwa app for rating", ShadowToast.getTextOfLatestToast());

        final View toolbar = home.findViewById(R.id.toolbar_layout);
        // Converts dp to pixels. At density 2, the expanded toolbar is 112 dp, or 224 px, and the
        // collapsed one is 56 dp, or 112 px; the int cast truncates any fraction.
        final float dp = home.getResources().getDisplayMetrics().density;
        home.findViewById(R.id.homedropdown_layout).performClick();
        waitFor(() -> toolbar.getHeight() == (int) (112 * dp));
        home.findViewById(R.id.homedropdown_layout).performClick();
        waitFor(() -> toolbar.getHeight() == (int) (56 * dp));
    }

    @Test
    public void alarmArmsAndDisarmsFromTheDrawerTheDashboardAndArmActivity() throws Exception {
        ActivityController<Home> controller = open(ONE_VEHICLE_MOBILE);
        final Home home = controller.get();
        // The toggles are used only after the dashboard data has loaded.
        waitFor(() -> text(home, R.id.tvfuel).length() > 0);
        Switch drawerSwitch = home.findViewById(R.id.anti_theft_menu_switch);
        Switch dashSwitch = home.findViewById(R.id.anti_theft_swtch_map_home);
        drawerSwitch.performClick();
        waitForToast(" Anti-Theft Alarm set successfully.");
        // Clicking the drawer switch must also check the dashboard switch and set ArmSet.
        assertTrue(drawerSwitch.isChecked() && dashSwitch.isChecked() && armSet());
        assertEquals("Anti-Theft Alarm is ON.", text(home, R.id.Current_Car_status_TextView));
        dashSwitch.performClick();
        waitForToast(" Anti-Theft Alarm removed successfully.");
        assertFalse(drawerSwitch.isChecked() || dashSwitch.isChecked() || armSet());

        // Home is paused while ArmActivity is in front, so the resume below runs Home's resume
        // path.
        controller.pause();
        final ArmActivity arm = Robolectric.buildActivity(ArmActivity.class, new Intent(app, ArmActivity.class)).setup().get();
        ((RadioButton) arm.findViewById(R.id.h_2_radioButton)).setChecked(true);
        // Choosing a duration and then done arms the alarm with that choice; the second pass
        // replaces the 2-hour choice with 30 minutes.
        arm.findViewById(R.id.arm_done_imageView).performClick();
        waitForToast(" Anti-Theft Alarm set successfully.");
        assertEquals("ON", text(arm, R.id.anti_theft_switch_label));
        ((RadioButton) arm.findViewById(R.id.m_30_radioButton)).setChecked(true);
        arm.findViewById(R.id.arm_done_imageView).performClick();
        waitForToast(" Anti-Theft Alarm set successfully.");
        assertTrue(((RadioButton) arm.findViewById(R.id.m_30_radioButton)).isChecked());
        // back on the dashboard, the landing details the stand-in now gives show the alarm on
        ((TextView) home.findViewById(R.id.Current_Car_status_TextView)).setText("");
        // The status text was blanked first, so the wait proves that the resume wrote it again.
        controller.resume();
        waitFor(() -> text(home, R.id.Current_Car_status_TextView).equals("Anti-Theft Alarm is ON."));
        assertTrue(drawerSwitch.isChecked());

        // The switch inside ArmActivity disarms, and its label changes to OFF.
        arm.findViewById(R.id.anti_theft_switch).performClick();
        waitForToast(" Anti-Theft Alarm removed successfully.");
        assertEquals("OFF", text(arm, R.id.anti_theft_switch_label));
        assertFalse(armSet());
    }

    @Test
    public void alarmFailuresLeaveTheStateAndSaySo() throws Exception {
        final Home home = open(ONE_VEHICLE_MOBILE).get();
        waitFor(() -> text(home, R.id.tvfuel).length() > 0);
        Switch drawerSwitch = home.findViewById(R.id.anti_theft_menu_switch);
        Switch dashSwitch = home.findViewById(R.id.anti_theft_swtch_map_home);
        prefs.setPreferencesInt(app, "vehicle_id", 99); // not a vehicle of this account: status 0
        // The switch must fall back to unchecked after the failure toast.
        drawerSwitch.performClick();
        waitForToast(" Anti-Theft Alarm set failed, Please try again. ");
        assertFalse(armSet() || drawerSwitch.isChecked());
        prefs.setPreferencesString(app, "AuthToken", "expired"); // refused with HTTP 401
        dashSwitch.performClick();
        waitForToast(" Anti-Theft Alarm set failed, Please try again later. ");
        assertFalse(armSet() || dashSwitch.isChecked());
        // With no active network, the next click shows no toast to wait for, so only the switch
        // state is checked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawerSwitch.performClick(); // offline: nothing is sent
        assertFalse(drawerSwitch.isChecked());
    }

    @Test
    public void dashboardLooksUpTheUsersLastLocationWhenAllowed() throws Exception {
        // Without this grant the dashboard cannot read the last known GPS fix set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open(ONE_VEHICLE_MOBILE);
        // A one-element array lets the lambda record the result, because a lambda can capture only
        // effectively final locals.
        final boolean[] looked = new boolean[1];
        waitFor(() -> {
            // Each poll drains every started service and ORs the result, so a match seen in an
            // earlier poll still counts after the queue has been emptied.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) looked[0] |= "MY_LOCATION".equals(i.getStringExtra(".MarkerType"));
            return looked[0];
        });
    }

    @Test
    public void homeButtonWithNoStoredVehicleListOpensTheAlerts() throws Exception {
        prefs.setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        // Home is opened without the welcome screen, so no vehicle list has been stored; in that
        // case the home button opens NotificationActivity.
        Home home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup().get();
        home.findViewById(R.id.home_button).performClick();
        assertEquals(NotificationActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void dashboardSendsThePushTokenAndTheImei() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Running the registration service first stores REGID before the dashboard sends its
        // device info.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class)).create().handleIntent();
        open(ONE_VEHICLE_MOBILE);
        // Index 2 of the recorded device info holds the IMEI and index 1 the push token.
        waitFor(() -> "356938035643809".equals(backend.deviceInfo(ONE_VEHICLE_MOBILE)[2]));
        assertEquals(prefs.getPreferencesString(app, "REGID"), backend.deviceInfo(ONE_VEHICLE_MOBILE)[1]);
    }

    @Test
    public void logoutClearsTheAppAndShowsThePhoneForm() throws Exception {
        Home home = open(ONE_VEHICLE_MOBILE).get();
        // The file lives in the app's files directory; logout must delete it.
        File kept = new File(home.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());
        home.findViewById(R.id.linear_logout).performClick();
        Intent next = nextScreen(home);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing() && !kept.exists());
        // Logout leaves the token empty, so the splash below treats the user as signed out.
        assertEquals("", prefs.getPreferencesString(app, "AuthToken"));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // Moves time past the splash delay; after that the phone-number form must be visible.
        advance(4500);
        waitFor(() -> splash.findViewById(R.id.rlMobileVerification).getVisibility() == View.VISIBLE);
    }
}
