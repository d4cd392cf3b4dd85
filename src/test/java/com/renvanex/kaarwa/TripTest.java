/*
 * Tests trip history and trip detail against the backend. openHistory signs in, lets the welcome
 * screen store the vehicle id, builds the history screen and waits until its loader hides, trip
 * rows appear and the chart holds data. The other helpers find views by id across the whole tree,
 * open a row's detail, run the address lookups the screens queued, and pick spinner entries in the
 * driver popup. The controller kept in history lets a test pause and resume the list around a
 * deletion, and token is reused for direct HTTP calls.
 */
package com.renvanex.kaarwa;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.TripHistoryActivity;
import com.renvanex.kaarwa.activity.WelcomeScreenActivity;
import com.renvanex.kaarwa.service.FetchAddressIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip history from the drawer, a trip's detail, deleting a trip, the dealer's executives and leads. */
public class TripTest extends BackendTest {
    /**
     * Set by openHistory and sent in the Authorization header when a test calls the delete
     * endpoint itself.
     */
    private String token;
    /**
     * Kept so a test can pause and resume the list screen around a deletion.
     */
    private ActivityController<TripHistoryActivity> history;

    /** Signs in, lets the welcome screen store the profile, and opens the history as the drawer does. */
    private TripHistoryActivity openHistory(String mobile) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        token = signIn(mobile);
        new Prefs().setPreferencesString(app, "AuthToken", token);
        Robolectric.buildActivity(WelcomeScreenActivity.class).setup();
        // A positive vehicle id shows the welcome screen has saved the profile, which must happen
        // before the history screen is built.
        waitFor(() -> new Prefs().getPreferencesInt(app, "vehicle_id") > 0);
        history = Robolectric.buildActivity(TripHistoryActivity.class, new Intent(app, TripHistoryActivity.class)).setup();
        final TripHistoryActivity h = history.get();
        // All three must hold, because the loader can hide before the rows or the chart are
        // filled.
        waitFor(() -> loaded(h) && rows(h).size() > 0 && ((LineChart) h.findViewById(R.id.graph_chart_history_screen)).getData() != null);
        return h;
    }

    private static boolean loaded(TripHistoryActivity h) {
        return h.findViewById(R.id.rlLoaderTripHistory).getVisibility() == View.GONE;
    }

    /**
     * Depth-first with the parent before its children, so matches come out in screen order; the
     * starting view counts too if its id matches.
     */
    private static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The trip rows of the list, newest first. */
    private static List<View> rows(TripHistoryActivity h) {
        List<View> out = new ArrayList<>();
        // Each day block holds its trips in one llDetailLayoutInflate container, and its children
        // are the trip rows, collected across days in list order.
        for (View day : views(h.findViewById(R.id.rvTripHistory), R.id.llDetailLayoutInflate)) {
            for (int i = 0; i < ((ViewGroup) day).getChildCount(); i++) out.add(((ViewGroup) day).getChildAt(i));
        }
        return out;
    }

    private static TripDetail openTrip(TripHistoryActivity h, int row) throws Exception {
        // rows(h) is rebuilt on each call, so the index always refers to the list as it is now.
        rows(h).get(row).performClick();
        final TripDetail d = follow(h, TripDetail.class);
        // The vehicle name becoming visible is taken as the detail having loaded.
        waitFor(() -> d.findViewById(R.id.tv_vehicle_name).getVisibility() == View.VISIBLE);
        return d;
    }

    /** Runs the address lookups the screens started, as the system runs the IntentService. */
    private static void runAddressLookups() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started services and runs each one as a FetchAddressIntentService,
        // so only lookups may be queued when this is called.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(FetchAddressIntentService.class, s).create().handleIntent();
        }
        // Moves the scheduler on so the results the lookups posted are delivered to the screens.
        advance(100);
    }

    private static GoogleMap map(TripDetail d) {
        return ((SupportMapFragment) d.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) out.add(m.getTitle());
        return out;
    }

    private static String today(String pattern) {
        // English locale so month names match whatever the device language is, as in the
        // Hindi-configured test.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** The address cache as FetchAddressIntentService leaves it, holding home (evening trips end there). */
    private static void cacheHomeAddress() {
        // saveHashmap stores the whole cache map, keyed by latitude and longitude joined with a
        // comma.
        new Prefs().saveHashmap(new java.util.HashMap<>(Collections.singletonMap("28.423,77.101", "Sector 23, Gurugram")), RuntimeEnvironment.getApplication());
    }

    private static void scrollToBottom(TripHistoryActivity h) {
        NestedScrollView sv = h.findViewById(R.id.svTripHistory);
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
    }

    @Test
    public void historyShowsTodaysTripsByMonthAndDateWithCachedAddresses() throws Exception {
        cacheHomeAddress();
        TripHistoryActivity h = openHistory(ONE_VEHICLE_MOBILE);
        View list = h.findViewById(R.id.rvTripHistory);
        // Only one month header and one date header, because both trips are today's.
        assertEquals(Collections.singletonList(today("MMMM yyyy")), texts(list, R.id.tvMonth));
        assertEquals(Collections.singletonList(today("dd")), texts(list, R.id.tvDate));
        // Two trips of equal distance; index 1 is the morning trip, so the rows run newest first.
        assertEquals(Arrays.asList("8.1 km", "8.1 km"), texts(list, R.id.tvDistance));
        assertEquals("08:40 AM - 09:04 AM", texts(list, R.id.tvTime).get(1));
        assertEquals(Arrays.asList("", "High idling 3 min"), texts(list, R.id.high_idlingTextView));
        assertEquals("1 Alert", texts(list, R.id.tvAlerts).get(1));
        // the evening trip ends at home, whose address is cached; the morning one is looked up
        assertEquals(Arrays.asList("Sector 23, Gurugram", "Unknown Location"), texts(list, R.id.tvTripFromToAdd));
        // The uncached address started a lookup service, which stays queued because this test does
        // not run it.
        Intent lookup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        assertEquals(View.GONE, h.findViewById(R.id.data_not_found).getVisibility());
    }

    @Test
    @Config(qualifiers = "hi-rIN") // a phone in Hindi: the server's dates keep their English months
    public void graphAndListPageToOlderDays() throws Exception {
        final TripHistoryActivity h = openHistory(ONE_VEHICLE_MOBILE);
        final LineChart chart = h.findViewById(R.id.graph_chart_history_screen);
        List<String> labels = chart.getData().getXVals();
        // The chart holds 20 days, with today's label last at index 19.
        assertEquals(today("dd-MMM"), labels.get(19));
        // a swipe right from the left edge puts the older days in front, none twice
        long t = SystemClock.uptimeMillis();
        // A horizontal drag from x 100 to x 250 over 100 ms, which the chart answers by loading
        // older days.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 180, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 50, 0));
        waitFor(() -> chart.getData().getDataSetByIndex(0).getYVals().size() > 20);
        // Labels past the data set's point count are ignored; the rest must hold no repeats, and
        // the original 20 must sit at the end, after the older days.
        List<String> days = chart.getData().getXVals().subList(0, chart.getData().getDataSetByIndex(0).getYVals().size());
        assertEquals(days.size(), new HashSet<>(days).size());
        assertEquals(labels.subList(0, 20), days.subList(days.size() - 20, days.size()));

        // the list asks for the next page once its bottom comes into view, once while it loads
        advance(500);
        scrollToBottom(h);
        // Scrolls up 5 px and back to the bottom; the wait for exactly two dates shows that
        // reaching the bottom again while a page loads asks for nothing more.
        h.findViewById(R.id.svTripHistory).scrollBy(0, -5);
        scrollToBottom(h);
        waitFor(() -> loaded(h) && texts(h.findViewById(R.id.rvTripHistory), R.id.tvDate).size() == 2);
        // 86400000 ms is one day, so the second date header must show yesterday's day of the
        // month.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86400000L)),
                texts(h.findViewById(R.id.rvTripHistory), R.id.tvDate).get(1));
    }

    @Test
    public void tripDetailShowsRouteStopsPinsScoreMarkersAndTotals() throws Exception {
        cacheHomeAddress();
        TripDetail d = openTrip(openHistory(ONE_VEHICLE_MOBILE), 1);
        // Row 1 is the morning trip; its date and trip id reach the detail as intent extras.
        assertEquals(today("dd-MMM-yyyy"), d.getIntent().getStringExtra("date"));
        assertEquals(5001, d.getIntent().getIntExtra("trip_id", 0));
        assertEquals(today("dd-MMM-yyyy"), ((TextView) d.findViewById(R.id.tvDateTripDetail)).getText().toString());
        int[] ids = {R.id.tv_vehicle_name, R.id.tv_trip_time_Records_Data, R.id.tv_distance_trip_Records_Data,
                R.id.tv_avg_speed_trip_Records_Data, R.id.tv_idle_time_trip_Records_Data, R.id.tv_hard_breaking_trip_Data};
        String[] shown = {"HR26DK4321", "TOTAL 25 MIN", "8.1 KM", "19.5 KM/H", "3 MIN", "1"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) d.findViewById(ids[i])).getText().toString());

        GoogleMap map = map(d);
        assertEquals(21, map.getPolylines().get(0).getPoints().size());
        // The pin titles carry the looked-up addresses, so the queued lookups are run before the
        // titles are read.
        runAddressLookups();
        // three stops (start, a wait, end) get parking pins, then the start and end pins
        List<String> pins = titles(map);
        assertEquals(5, pins.size());
        // A title joins the address and the time with a tilde; a lookup that finds nothing yields
        // the no-address text.
        assertTrue(pins.contains("Sector 23, Gurugram~ 08:40 AM"));
        assertTrue(pins.contains("No address found~ 09:04 AM"));

        ((Switch) d.findViewById(R.id.switch_show_trip_alerts)).setChecked(true);
        // With alerts on, the map shows three markers with the hard-braking alert at index 2,
        // whose title gives the drop from 48 to 10 km/h.
        Marker braking = map.getMarkers().get(2);
        assertEquals(3, map.getMarkers().size());
        assertTrue(braking.getTitle().startsWith("Hard Braking \n 48 → 10 KM/H ~"));
        // getInfoContents builds the info window the map shows for a marker, and its time field
        // holds the alert's time.
        View info = d.getInfoContents(braking);
        assertEquals("08:47 AM", ((TextView) info.findViewById(R.id.time_info)).getText().toString());

        ((Switch) d.findViewById(R.id.switch_show_trip_alerts)).setChecked(false);
        // Turning alerts off rebuilds the stop and end pins, which need their lookups again before
        // all five return.
        runAddressLookups();
        assertEquals(5, map.getMarkers().size());
        assertFalse(titles(map).contains(braking.getTitle()));
    }

    @Test
    public void deleteAsksFirstAndTheTripLeavesTheHistory() throws Exception {
        TripHistoryActivity h = openHistory(ONE_VEHICLE_MOBILE);
        final TripDetail d = openTrip(h, 1);
        // Pausing the list first lets the resume below trigger its reload, as returning to it from
        // the detail would.
        history.pause();
        d.findViewById(R.id.delete_trip_IV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button must leave the detail open; only the positive one deletes.
        assertFalse(d.isFinishing());
        d.findViewById(R.id.delete_trip_IV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(d::isFinishing);
        assertEquals("Trip deleted successfully.", ShadowToast.getTextOfLatestToast());

        history.resume();
        waitFor(() -> loaded(h) && rows(h).size() == 1);
        // The remaining row is the evening trip, so no row may start at the morning trip's time.
        assertFalse(texts(h.findViewById(R.id.rvTripHistory), R.id.tvTime).get(0).startsWith("08:40 AM"));
    }

    private static Spinner executivesPopup(TripDetail d) throws Exception {
        d.findViewById(R.id.set_driver_FloatingActionButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.executiveSpinner);
    }

    /** Picks an entry as a user does: one selection event (Robolectric's setSelection(int) adds a second). */
    private static List<String> chooseExecutive(Spinner executives, int position) throws Exception {
        // The false argument skips the animation; the executive spinner's listener then fills the
        // lead spinner for that executive.
        executives.setSelection(position, false);
        // The lead spinner is a sibling in the same parent, so it is found from the executive
        // spinner rather than from the dialog.
        final Spinner leads = ((View) executives.getParent()).findViewById(R.id.driverSpinner);
        waitFor(() -> leads.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < leads.getCount(); i++) out.add((String) leads.getItemAtPosition(i));
        return out;
    }

    @Test
    public void popupListsTheDealersExecutivesAndLeadsAndMapsTheChosenLeadWithTheTrip() throws Exception {
        TripDetail d = openTrip(openHistory(ONE_VEHICLE_MOBILE), 0);
        Spinner executives = executivesPopup(d);
        assertEquals(3, executives.getCount());
        assertEquals("Select Executive", executives.getItemAtPosition(0));
        assertEquals("Rohit Sharma", executives.getItemAtPosition(1));
        assertEquals(Arrays.asList("Select Lead", "Vikram Singh", "Sneha Kapoor"), chooseExecutive(executives, 1));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.declineButton).performClick();
        assertFalse(popup.isShowing());

        // Clears the recorded dialogs so that the wait for the second popup cannot see the first
        // one.
        ShadowDialog.reset();
        executives = executivesPopup(d);
        chooseExecutive(executives, 1);
        ((Spinner) ((View) executives.getParent()).findViewById(R.id.driverSpinner)).setSelection(2, false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Lead mapped with trip", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(902), backend.tripLead(d.getIntent().getIntExtra("trip_id", 0)));
    }

    /** Chooses a vehicle in the screen's selector and waits for its first page. */
    private static void choose(final TripHistoryActivity h, String vehicle, final int rows) throws Exception {
        // Clicks every selector entry whose label matches the plate; the wait then needs the given
        // row count on the first page.
        for (View item : views(h.findViewById(R.id.rv_TripHistory), R.id.selector_layout)) {
            if (((TextView) item.findViewById(R.id.tv_selector)).getText().toString().equals(vehicle)) item.performClick();
        }
        waitFor(() -> loaded(h) && rows(h).size() == rows);
    }

    @Test
    public void fleetVehicleWithoutLeadsPagesToTheEndOfThirtyDays() throws Exception {
        final TripHistoryActivity h = openHistory(FLEET_MOBILE);
        choose(h, "DL8CAF5012", 1);
        // five days of the last thirty hold its trips: paging stops after them
        for (int page = 2; page <= 6 && h.loadingMore; page++) {
            advance(500);
            scrollToBottom(h);
            final int pages = page;
            waitFor(() -> loaded(h) && (texts(h.findViewById(R.id.rvTripHistory), R.id.tvDate).size() == pages || !h.loadingMore));
        }
        assertFalse(h.loadingMore);
        assertEquals(5, texts(h.findViewById(R.id.rvTripHistory), R.id.tvDate).size());
        // For a dealer without leads, choosing an executive leaves only the no-lead entry in the
        // lead spinner.
        assertEquals(Arrays.asList("No Lead"), chooseExecutive(executivesPopup(openTrip(h, 0)), 1));
    }

    @Test
    public void anotherVehicleAfterPagingStartsAtItsFirstPage() throws Exception {
        final TripHistoryActivity h = openHistory(FLEET_MOBILE);
        advance(500);
        scrollToBottom(h);
        waitFor(() -> loaded(h) && texts(h.findViewById(R.id.rvTripHistory), R.id.tvDate).size() == 2);
        // Back to the top before switching vehicle, so the list's bottom is not in view while the
        // new first page loads.
        h.findViewById(R.id.svTripHistory).scrollTo(0, 0);
        choose(h, "DL8CAF5012", 1);
        // The other vehicle's first date is yesterday, which shows the list was reset rather than
        // appended to the first vehicle's two pages.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86400000L)),
                texts(h.findViewById(R.id.rvTripHistory), R.id.tvDate).get(0));
    }

    @Test
    public void vehicleWithoutTripsShowsNoTripsFound() throws Exception {
        final TripHistoryActivity h = openHistory(FLEET_MOBILE);
        // Deletes trips 5078 to 5083 through the API; the bound is inclusive, so six trips go.
        for (int trip = 5078; trip <= 5083; trip++) {
            HttpURLConnection c = (HttpURLConnection) new URL(Constants.Base_URL + "/api/v1/deleteTrip").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "bearer" + token);
            c.getOutputStream().write(("{\"vehicle_id\":22,\"trip_id\":" + trip + "}").getBytes("UTF-8"));
            // Reading the input stream sends the request and waits for the reply, and closing it
            // releases the connection.
            c.getInputStream().close();
        }
        choose(h, "UP16CA1203", 0);
        waitFor(() -> h.findViewById(R.id.data_not_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, h.findViewById(R.id.tvDistance).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.km_tv).getVisibility());
    }

    @Test
    public void distanceAndTimeRules() {
        TripDetail d = new TripDetail();
        // about 111 m per thousandth of a degree of latitude: stops closer than 180 m are one stop
        assertEquals(0.111, d.distanceBetweenPoints(new LatLng(28.423, 77.101), new LatLng(28.424, 77.101)), 0.001);
        // A full date-time string becomes 12-hour time, while a string already in that form comes
        // back unchanged, leading space included.
        assertEquals("02:05 PM", d.timeFormit("2026-12-17 14:05:00"));
        assertEquals(" 08:40 AM", d.timeFormit(" 08:40 AM"));
    }
}
