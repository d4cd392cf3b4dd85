/*
 * Exercises the service history screen and the engine fault screen. The first test signs in,
 * reaches Home through the welcome screen, opens history from the drawer and checks which link
 * buttons each row shows on the history and upcoming tabs and where those links lead. The second
 * builds rows straight from HistoryListAdapter with no network at all. The last two reach the
 * fault screen through a push notification or directly, and check the empty-data texts for a
 * vehicle with nothing recorded. Each networked test first stores a token and, where needed, a
 * vehicle id in preferences before building a screen.
 */
package com.renvanex.kaarwa;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.renvanex.kaarwa.Adapter.HistoryListAdapter;
import com.renvanex.kaarwa.Pojo.ServiceHistoryItem;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.Utility.ServiceHistoryActivity;
import com.renvanex.kaarwa.activity.EngineFaultActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.WelcomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Service history (Home's drawer) with its links, and engine faults (the fault notification). */
public class ServiceHistoryFaultsTest extends BackendTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs();

    /**
     * Keeps the button checks to one line; a row without that id makes findViewById return null
     * and this throws.
     */
    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void serviceHistoryListsBothTabsAndOpensTheirLinks() throws Exception {
        prefs.setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        Home home = ignoreReminder(follow(Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get(), Home.class));
        home.findViewById(R.id.linear_service_history).performClick();
        ServiceHistoryActivity history = follow(home, ServiceHistoryActivity.class);
        final ListView list = history.findViewById(R.id.lv_service_history);
        // Waits for the asynchronous load; the history tab for this vehicle is expected to hold
        // two entries.
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, visibility(row, R.id.dsi_button));
        assertEquals(View.GONE, visibility(row, R.id.probing_button));
        row.findViewById(R.id.psf_button).performClick();
        ServiceWebPage page = follow(history, ServiceWebPage.class);
        assertEquals("PSF Feedback", ((TextView) page.findViewById(R.id.service_page_title)).getText().toString());
        assertEquals(Constants.Base_URL + "/docs/11/0/psf",
                shadowOf((WebView) page.findViewById(R.id.webView_service_page)).getLastLoadedUrl());

        // The same ListView is read right after the click with no wait, so the tab switch must
        // update its adapter synchronously.
        history.findViewById(R.id.tv_tab_upcoming).performClick();
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, visibility(row, R.id.dsi_button));
        assertEquals(View.GONE, visibility(row, R.id.psf_button));
        row.findViewById(R.id.probing_button).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals("Probing Sheet", next.getStringExtra("name"));
        assertEquals(Constants.Base_URL + "/docs/11/2/probing", next.getStringExtra("url"));
    }

    @Test
    public void linksMissingAsNullOrEmptyShowNoButtonAndAvailedShowsTheCost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare item with no network behind it: DSI holds the string NULL and PSF is null, and
        // both must hide their buttons.
        ServiceHistoryItem item = new ServiceHistoryItem();
        item.state = "Availed";
        item.appointment_date = "12/May/2024";
        item.service_cost = 900;
        item.DSI = "NULL";
        item.PSF = null;
        // Runs once per value of the adapter's third argument, true for the history tab and false
        // for upcoming, and every assertion must hold on both.
        for (boolean historyTab : new boolean[]{true, false}) {
            View row = new HistoryListAdapter(Collections.singletonList(item), activity, historyTab).getView(0, null, null);
            assertEquals(View.GONE, visibility(row, R.id.dsi_button));
            assertEquals(View.GONE, visibility(row, R.id.psf_button));
            assertEquals(View.GONE, visibility(row, R.id.probing_button));
            // The message joins state and date with the date's slashes shown as spaces, then
            // padding spaces, the rupee sign and the cost.
            assertEquals("Availed - 12 May 2024      \u20B9 900", ((TextView) row.findViewById(R.id.textView_gcm_message)).getText().toString());
        }
    }

    @Test
    public void faultNotificationOpensTheVehiclesFaults() throws Exception {
        prefs.setPreferencesString(app, "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        prefs.setPreferencesInt(app, "vehicle_id", 11);
        // A GCM receive intent with title and msg extras is handled directly, as the push library
        // would deliver it; the vehicle id is stored beforehand.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra("title", "Engine fault").putExtra("msg", "Check your engine")).create().handleIntent();
        // Takes the first posted notification; get(0) throws if none was posted.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EngineFaultActivity.class.getName(), open.getComponent().getClassName());

        final EngineFaultActivity faults = Robolectric.buildActivity(EngineFaultActivity.class, open).setup().get();
        // The description view cannot be found until the fault data is shown, so the wait is on
        // its presence rather than on its text.
        waitFor(() -> faults.findViewById(R.id.tv_fault_desc) != null);
        assertEquals("P0420", ((TextView) faults.findViewById(R.id.tv_fault_code)).getText().toString());
        assertEquals("Catalyst system efficiency below threshold", ((TextView) faults.findViewById(R.id.tv_fault_desc)).getText().toString());
    }

    @Test
    public void aVehicleWithoutServicesOrFaultsShowsTheNoDataTexts() throws Exception {
        prefs.setPreferencesString(app, "AuthToken", signIn(FLEET_MOBILE));
        // Vehicle 22 of the fleet account has neither services nor faults in the backend's data.
        prefs.setPreferencesInt(app, "vehicle_id", 22);
        final ServiceHistoryActivity history = Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get();
        // The loader hiding marks the end of the request, after which the no-data text and the
        // list's visibility are checked.
        waitFor(() -> history.findViewById(R.id.rlLoaderServiceHistory).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_service_data).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.lv_service_history).getVisibility());

        final EngineFaultActivity faults = Robolectric.buildActivity(EngineFaultActivity.class).setup().get();
        waitFor(() -> faults.findViewById(R.id.tv_no_fault_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, faults.findViewById(R.id.vp_fault_desc).getVisibility());
    }
}
