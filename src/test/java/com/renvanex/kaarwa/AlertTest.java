/*
 * Tests the alert screens against the backend that BackendTest starts. Detail is opened with a
 * "flag" extra, as a notification would open it, and the popup dialogs are shown over it. Each
 * Detail is built and set up, then the main looper runs until the latest shown dialog stops
 * showing. The tests read the heading, time and address texts and the map's polyline, markers and
 * camera. They also press the popups' buttons, back key and outside area to see which close each
 * dialog. CallDialog is checked against a recording CallMobInterface.
 */
package com.renvanex.kaarwa;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renvanex.kaarwa.Fragment.CallDialog;
import com.renvanex.kaarwa.Fragment.DeviceRemoveDialog;
import com.renvanex.kaarwa.Fragment.SOSAlertDialog;
import com.renvanex.kaarwa.Fragment.TheftAlertDialog;
import com.renvanex.kaarwa.Fragment.TowAlertDialog;
import com.renvanex.kaarwa.Interface.CallMobInterface;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.Detail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The alert screens: Detail (getTheftDetail) and the alert popups. */
public class AlertTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts Detail as a notification would, with the given "flag", and waits for getTheftDetail. */
    private Detail detail(String flag) throws Exception {
        final Detail detail = Robolectric.buildActivity(Detail.class,
                new Intent(app, Detail.class).putExtra("flag", flag)).setup().get();
        // The latest dialog is taken to be Detail's loading dialog; waitFor fails after 10 s if it
        // never closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    private static String text(Detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * A 1e-9 tolerance lets decimal coordinates match despite double rounding.
     */
    private static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    @Test
    public void detailShowsTheAlertAndItsPathAndIgnoreOpensItsDialog() throws Exception {
        // Storing a signed-in token authorises Detail's request for the one-vehicle user's alert.
        new Prefs().setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        Detail detail = detail("tow");
        assertEquals("Tow Alert", text(detail, R.id.tv_detailheading));
        assertTrue(text(detail, R.id.tv_detect).endsWith("02:10 AM"));
        assertEquals("Sector 56, Gurugram, Haryana", text(detail, R.id.tv_from));
        GoogleMap map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.googleMapDetail)).getMap();
        // The path holds 9 points. The first marker and the camera target share one point, so the
        // map is expected to centre on the first marker.
        assertEquals(9, map.getPolylines().get(0).getPoints().size());
        assertAt(28.4231, 77.1011, map.getMarkers().get(0).getPosition());
        assertAt(28.429, 77.1095, map.getMarkers().get(1).getPosition());
        assertAt(28.4231, 77.1011, map.getCameraPosition().target);

        detail.findViewById(R.id.btn_ignore).performClick();
        // Lets the fragment transaction run before the dialog is looked up under its tag "abc".
        advance(100);
        Dialog ignore = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("abc")).getDialog();
        assertTrue(ignore.isShowing());
        assertNotNull(ignore.findViewById(R.id.btn_save));

        new Prefs().setPreferencesString(app, "AuthToken", signIn("9988776655")); // its alert has no points
        detail = detail("theft");
        assertEquals("Sector 29, Gurugram, Haryana", text(detail, R.id.tv_from));
        // With no points the map gets no markers, but the address still shows.
        assertEquals(0, ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.googleMapDetail)).getMap().getMarkers().size());
    }

    @Test
    public void anyFlagButTowGivesTheTheftHeadingAndAFailedRequestShowsItsMessage() throws Exception {
        // No AuthToken is stored here, so the request fails, the error text appears as a toast and
        // the time stays empty.
        Detail detail = detail("theft"); // no token stored: the backend answers 401
        assertEquals("Theft Alert", text(detail, R.id.tv_detailheading));
        assertEquals("401 Unauthorized", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(detail, R.id.tv_detect));
    }

    /** Shows the popup over the given screen, as a DialogFragment is shown, and returns its dialog. */
    private Dialog open(Detail host, DialogFragment popup) throws Exception {
        popup.show(host.getSupportFragmentManager(), "alert");
        advance(100);
        // Tow and device-removal popups share one map id. Theft and SOS each have their own.
        int map = popup instanceof TheftAlertDialog ? R.id.dailog_dev_remove_map_theif
                : popup instanceof SOSAlertDialog ? R.id.dailog_sos_map : R.id.dailog_dev_remove_map;
        // The maps are platform MapFragments, so they are found through the platform fragment
        // manager, not the support one.
        Marker marker = ((MapFragment) host.getFragmentManager().findFragmentById(map)).getMap().getMarkers().get(0);
        // Every popup is expected to show a marker at 28, 77 titled "Sant Nagar".
        assertAt(28, 77, marker.getPosition());
        assertEquals("Sant Nagar", marker.getTitle());
        assertTrue(popup.getDialog().isShowing());
        return popup.getDialog();
    }

    /**
     * Fresh instances on each call, since a DialogFragment is shown once per instance here.
     */
    private static DialogFragment[] popups() {
        return new DialogFragment[]{new TheftAlertDialog(), new TowAlertDialog(), new SOSAlertDialog(), new DeviceRemoveDialog()};
    }

    @Test
    public void popupsShowTheirMarkerAndCloseByTheirButton() throws Exception {
        Detail host = detail("theft"); // all over one screen, the SOS, tow and theft popups a second time
        // Showing three types a second time over one host checks that a later showing still finds
        // its map and marker.
        for (DialogFragment popup : new DialogFragment[]{new TheftAlertDialog(), new TowAlertDialog(), new SOSAlertDialog(),
                new DeviceRemoveDialog(), new SOSAlertDialog(), new TowAlertDialog(), new TheftAlertDialog()}) {
            Dialog dialog = open(host, popup);
            // Popups without the "ignore" text close through payment_ignore instead.
            TextView button = dialog.findViewById(R.id.charger_remove_ignore_theif);
            (button != null ? button : dialog.findViewById(R.id.payment_ignore)).performClick();
            advance(100);
            // The class name as message names the popup that stayed open.
            assertFalse(popup.getClass().getSimpleName(), dialog.isShowing());
        }
    }

    @Test
    public void theftAndSosPopupsStayOnBackAndOutsideTouchTowAndDeviceRemovalCancelOnBack() throws Exception {
        List<String> open = new ArrayList<>();
        for (DialogFragment popup : popups()) {
            // Each popup gets its own Detail so an earlier dialog cannot affect it.
            Dialog dialog = open(detail("theft"), popup);
            dialog.onBackPressed();
            dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            advance(100);
            if (dialog.isShowing()) open.add(popup.getClass().getSimpleName());
        }
        // The order follows popups(): only theft and SOS survive both back and the outside touch.
        assertEquals("[TheftAlertDialog, SOSAlertDialog]", open.toString());
    }

    @Test
    public void callDialogHandsTheNumberOnCallAndCancelOnlyCloses() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Records each number handed to callMobile, and "fail" for callMobileFail, so the test can
        // see what each button passed on.
        CallMobInterface phone = new CallMobInterface() {
            public void callMobile(String num) {
                calls.add(num);
            }

            public void callMobileFail() {
                calls.add("fail");
            }
        };
        Detail host = detail("theft");
        CallDialog dialog = new CallDialog(host, null, phone, "Call the owner?", "9876543210");
        dialog.show();
        assertEquals("Call the owner?", ((TextView) dialog.findViewById(R.id.contact_popupTextView)).getText().toString());
        // Neither back nor an outside touch closes this dialog.
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
        // This button only closes the dialog; the empty list shows no call was handed on.
        dialog.findViewById(R.id.charger_remove_detail).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, calls.size());

        // A new dialog, since the first was dismissed.
        dialog = new CallDialog(host, null, phone, "Call the owner?", "9876543210");
        dialog.show();
        // The other button closes the dialog and hands over the number exactly once.
        dialog.findViewById(R.id.charger_remove_ignore_theif).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[9876543210]", calls.toString());
    }
}
