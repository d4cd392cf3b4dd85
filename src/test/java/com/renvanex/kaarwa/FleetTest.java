/*
 * Drives FleetActivity, the list and map of an account's vehicles, under Robolectric against the
 * backend that BackendTest provides. Geocoder is shadowed by AnsweringGeocoder, so each test
 * chooses what address lookups return through one static field. fleet() resets that field, signs
 * in, runs the splash past its delay and follows it to FleetActivity. listed then waits for the
 * agreement dialog and for a newly set adapter with three rows, because the profile refresh
 * replaces the adapter. Dialogs are read from ShadowDialog and kept only when they belong to the
 * activity under test.
 */
package com.renvanex.kaarwa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.renvanex.kaarwa.Fragment.AggrementDialog;
import com.renvanex.kaarwa.Fragment.ContactDialog;
import com.renvanex.kaarwa.Fragment.SOSDialog;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.FleetActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.gcm.RegistrationIntentService;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fleet: FleetActivity's map and list, per-vehicle alarm, opening a vehicle, addresses, device info and dialogs. */
@Config(shadows = FleetTest.AnsweringGeocoder.class)
public class FleetTest extends BackendTest {

    /** The phone's geocoder: answers every point with the addresses a test gives it (none at first). */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static, so one value applies to every Geocoder instance; volatile, so a value set by the
         * test is seen by whichever thread calls the geocoder.
         */
        static volatile List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return answer;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The fleet account's returning start: the splash routes to FleetActivity, which refreshes the profile and lists the vehicles. */
    private FleetActivity fleet() throws Exception {
        // Reset here so that an answer set by an earlier test does not carry into this start.
        AnsweringGeocoder.answer = Collections.emptyList();
        new Prefs().setPreferencesString(app, "AuthToken", signIn(FLEET_MOBILE));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves past the splash delay before following it to the fleet screen.
        advance(4500);
        return listed(follow(splash, FleetActivity.class));
    }

    /** Waits until the profile refresh (it shows the agreement dialog for this account) has redrawn the list. */
    private static FleetActivity listed(final FleetActivity fleet) throws Exception {
        final ListView list = (ListView) fleet.findViewById(R.id.fleet_Track_ListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogsOf(fleet).contains(AggrementDialog.class);
            }
        });
        // The adapter is captured after the dialog appears. The list counts as listed only when a
        // different adapter with three children is in place, so a drawing from stored data does
        // not pass.
        final ListAdapter before = list.getAdapter();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != before && list.getChildCount() == 3;
            }
        });
        return fleet;
    }

    /** The dialogs this activity shows, in the order they were shown. */
    private static List<Class<?>> dialogsOf(Activity activity) {
        List<Class<?>> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context is unwrapped once from its ContextWrapper; only dialogs still
            // showing whose base context is this activity are kept, in ShadowDialog's order.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) shown.add(dialog.getClass());
        }
        return shown;
    }

    private static View row(FleetActivity fleet, int i) {
        // getChildAt counts only the rows laid out and returns null past them.
        return ((ListView) fleet.findViewById(R.id.fleet_Track_ListView)).getChildAt(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        // Unlike the dashboard helper, this does not reset ShadowToast, so callers wait only for
        // text that differs from the latest toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void listsEachVehicleInTheListAndOnTheMap() throws Exception {
        FleetActivity fleet = fleet();
        // The header has two spaces before the vehicle count.
        assertEquals("Kaarwa  (3 vehicles)", text(fleet.getWindow().getDecorView(), R.id.drop_img_trip));
        assertEquals("Maruti Suzuki Ertiga", text(row(fleet, 0), R.id.textView_make_model_fleet));
        assertEquals("UP16CA1203", text(row(fleet, 1), R.id.textView_RC_no_fleet));
        assertEquals("Subscription Expired", text(row(fleet, 2), R.id.textView_theft_Alarm_fleet_lable));
        // With no geocoder answer, "Last:" is followed by three spaces and then the time, as hh:mm
        // AM/PM, day, month and year.
        assertTrue(text(row(fleet, 0), R.id.textView_fleet_address).matches("Last: {3}\\d\\d:\\d\\d [AP]M \\d\\d \\w{3} \\d{4}"));
        assertTrue(text(row(fleet, 0), R.id.trip_day_sum_TextView).startsWith("Today: "));

        assertEquals(3, fleet.getMap().getMarkers().size());
        assertEquals("DL8CAF5012", fleet.getMap().getMarkers().get(2).getSnippet());
        // The cluster manager is a private field, so it is read by reflection; it must hold one
        // item per vehicle.
        Field manager = FleetActivity.class.getDeclaredField("mClusterManager");
        manager.setAccessible(true);
        assertEquals(3, ((ClusterManager<?>) manager.get(fleet)).getItems().size());

        // The fleet screen asks for the contacts permission on start.
        assertTrue(Arrays.asList(shadowOf(fleet).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        fleet.findViewById(R.id.notification_button).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(fleet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachResumeRefreshesAStaleListFromTheProfile() throws Exception {
        new Prefs().setPreferencesString(app, "AuthToken", signIn(FLEET_MOBILE));
        // A stale stored list with one vehicle, so the first drawing can be told apart from the
        // refreshed one.
        new Prefs().setPreferencesString(app, "MyObject", "[{\"vehicle_id\":21,\"vehicle_name\":\"Old name\","
                + "\"last_location_lat\":\"28.5\",\"last_location_lng\":\"77.3\"}]");
        // Only onCreate runs here, so the header still reflects the one stored vehicle.
        ActivityController<FleetActivity> controller = Robolectric.buildActivity(FleetActivity.class).create();
        assertEquals("Kaarwa  (1 vehicles)", text(controller.get().getWindow().getDecorView(), R.id.drop_img_trip));

        // Running the rest of the lifecycle starts the profile refresh, and listed waits for its
        // three-row list.
        FleetActivity fleet = listed(controller.start().postCreate(null).resume().visible().get());
        assertEquals("Kaarwa  (3 vehicles)", text(fleet.getWindow().getDecorView(), R.id.drop_img_trip));
        assertEquals("Maruti Suzuki Ertiga", text(row(fleet, 0), R.id.textView_make_model_fleet));
        assertEquals(3, fleet.getMap().getMarkers().size());
    }

    @Test
    public void aRowsSwitchArmsAndDisarmsItsVehicle() throws Exception {
        FleetActivity fleet = fleet();
        Switch alarm = (Switch) row(fleet, 1).findViewById(R.id.switch_theft_Alarm_fleet);
        assertFalse(alarm.isChecked());
        alarm.performClick();
        waitForToast(" Anti-Theft Alarm set successfully.");
        assertTrue(alarm.isChecked());

        // the server keeps it: the next start lists vehicle 22 armed
        Switch stored = (Switch) row(fleet(), 1).findViewById(R.id.switch_theft_Alarm_fleet);
        // fleet() signs in again and builds a new activity; row 1 is vehicle 22 and must come back
        // armed from the server.
        assertTrue(stored.isChecked());
        stored.performClick();
        waitForToast(" Anti-Theft Alarm removed successfully.");
        assertFalse(stored.isChecked());
    }

    @Test
    public void aFailedAlarmCallKeepsTheOldStateWithItsToast() throws Exception {
        FleetActivity fleet = fleet();
        ListView list = (ListView) fleet.findViewById(R.id.fleet_Track_ListView);
        Switch alarm = (Switch) row(fleet, 0).findViewById(R.id.switch_theft_Alarm_fleet);
        new Prefs().setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE)); // not its vehicle: status 0
        alarm.performClick();
        waitForToast(" Anti-Theft Alarm set failed, Please try again. ");
        assertFalse(alarm.isChecked());
        // A token the backend does not accept gives the "try again later" toast instead of "try
        // again".
        new Prefs().setPreferencesString(app, "AuthToken", "revoked");
        alarm.performClick();
        waitForToast(" Anti-Theft Alarm set failed, Please try again later. ");
        assertFalse(alarm.isChecked());
        // A fresh view built from the adapter shows that the data behind the row also stayed
        // unarmed, not just the switch widget.
        View redrawn = list.getAdapter().getView(0, null, list);
        assertFalse(((Switch) redrawn.findViewById(R.id.switch_theft_Alarm_fleet)).isChecked());
    }

    @Test
    public void tappingARowOrItsInfoWindowOpensHomeForThatVehicle() throws Exception {
        FleetActivity fleet = fleet();
        // The row click stores vehicle_id, header_text, Expiry_tag and count_text before Home
        // starts; count_text equals the row index here (1), and equals the marker index (2) below.
        row(fleet, 1).performClick();
        assertEquals(Home.class.getName(), shadowOf(fleet).getNextStartedActivity().getComponent().getClassName());
        assertEquals(22, new Prefs().getPreferencesInt(app, "vehicle_id"));
        assertEquals("UP16CA1203", new Prefs().getPreferencesString(app, "header_text"));
        assertEquals("showPaymentMsg", new Prefs().getPreferencesString(app, "Expiry_tag"));
        assertEquals(1, new Prefs().getPreferencesInt(app, "count_text"));
        assertEquals(View.VISIBLE, fleet.findViewById(R.id.rlLoaderFleetTheftAlarm).getVisibility());

        // The marker's info window takes the same path as a row click; marker 2 is vehicle 23.
        fleet.onInfoWindowClick(fleet.getMap().getMarkers().get(2));
        assertEquals(Home.class.getName(), shadowOf(fleet).getNextStartedActivity().getComponent().getClassName());
        assertEquals(23, new Prefs().getPreferencesInt(app, "vehicle_id"));
        assertEquals(2, new Prefs().getPreferencesInt(app, "count_text"));
    }

    @Test
    public void withoutAGeocoderResultARowShowsOnlyTheTimeAndNothingIsCached() throws Exception {
        FleetActivity fleet = fleet();
        // With an empty answer only the time follows "Last:", and the address cache stays empty.
        assertTrue(text(row(fleet, 2), R.id.textView_fleet_address).startsWith("Last:   "));
        assertEquals(0, new Prefs().getHashMap(app).size());

        // an answer without any named part is shown as unknown, and not kept
        AnsweringGeocoder.answer = Arrays.asList(new Address(Locale.getDefault()));
        // A new activity runs the lookups again with the new answer; an address with no named part
        // reads as Unknown Location and is not cached.
        fleet = listed(Robolectric.buildActivity(FleetActivity.class).setup().get());
        assertTrue(text(row(fleet, 2), R.id.textView_fleet_address).startsWith("Last: Unknown Location  "));
        assertEquals(0, new Prefs().getHashMap(app).size());
    }

    @Test
    public void geocodedAddressesAreCachedByPositionAndReused() throws Exception {
        FleetActivity fleet = fleet();
        Address address = new Address(Locale.getDefault());
        address.setSubLocality("Sector 62");
        address.setSubAdminArea("Gautam Buddh Nagar");
        address.setLocality("Noida");
        AnsweringGeocoder.answer = Arrays.asList(address);
        fleet = listed(Robolectric.buildActivity(FleetActivity.class).setup().get());
        // The sub-locality, sub-admin area and locality are joined with ", ".
        assertTrue(text(row(fleet, 0), R.id.textView_fleet_address).startsWith("Last: Sector 62, Gautam Buddh Nagar, Noida  "));
        // One cache entry is kept for each vehicle position, so three in all.
        assertEquals(3, new Prefs().getHashMap(app).size());

        // the geocoder no longer answers: the cache still does
        AnsweringGeocoder.answer = Collections.emptyList();
        // The geocoder now returns nothing, yet row 1 still shows the cached address, since every
        // point got the same answer before.
        fleet = listed(Robolectric.buildActivity(FleetActivity.class).setup().get());
        assertTrue(text(row(fleet, 1), R.id.textView_fleet_address).startsWith("Last: Sector 62, Gautam Buddh Nagar, Noida  "));
    }

    @Test
    public void sendsThePushTokenAndImeiAsDeviceInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        new Prefs().setPreferencesString(app, "AuthToken", signIn(FLEET_MOBILE));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the registration service; the test runs it by hand so that REGID is
        // stored.
        Robolectric.buildIntentService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        advance(4500);
        follow(splash, FleetActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the backend has recorded any device info for this account.
                return backend.deviceInfo(FLEET_MOBILE)[0] != null;
            }
        });
        String regid = new Prefs().getPreferencesString(app, "REGID");
        // The device info is stored as platform, push token, IMEI and push type, in that order.
        assertEquals(Arrays.asList("android", regid, "356938035643809", "gcm"), Arrays.asList(backend.deviceInfo(FLEET_MOBILE)));
    }

    @Test
    public void theftContactAndAgreementDialogsShowByTheirFlags() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // With TheftDialog set and the contact and agreement flags unset, all three dialogs show,
        // in the order theft, contact, agreement.
        new Prefs().setPreferencesBoolean(app, "TheftDialog", true);
        FleetActivity fleet = fleet();
        assertEquals(Arrays.<Class<?>>asList(TheftDialog.class, ContactDialog.class, AggrementDialog.class), dialogsOf(fleet));
    }

    @Test
    public void onlyTheSosDialogShowsOnceContactIsSavedAndAgreementAccepted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        new Prefs().setPreferencesBoolean(app, "SosDialog", true);
        new Prefs().setPreferencesBoolean(app, "ContactDialog", true);
        // The fleet screen is built directly for the one-vehicle account, without the splash.
        new Prefs().setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        final FleetActivity fleet = Robolectric.buildActivity(FleetActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the agreement is recorded as accepted and the list has an adapter.
                // After that, only the SOS dialog may remain showing.
                return new Prefs().getPreferencesBoolean(fleet, "AgrDialog") && ((ListView) fleet.findViewById(R.id.fleet_Track_ListView)).getAdapter() != null;
            }
        });
        assertEquals(Arrays.<Class<?>>asList(SOSDialog.class), dialogsOf(fleet));
    }
}
