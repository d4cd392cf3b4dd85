/*
 * Checks the subscription reminder, the payment screen and the billing page for the fleet
 * account's three vehicles, whose rows carry different expiry states. fleetHome goes from Splash
 * to FleetActivity to Home for a chosen row and keeps Home's controller in the home field.
 * reminder and reminderOnResume use that controller to look for an added PaymentDialog after a
 * short clock advance. Tests steer the reminder through prefs: Expiry_tag decides whether it shows
 * and whether it can be ignored, and ignorePaymentMsgTag holds a vehicle id and an end time for a
 * snooze. The payment tests follow Home to PaymentActivity to WebPage, and through the page's
 * WebViewClient to PaymentSucessActivity.
 */
package com.renvanex.kaarwa;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanex.kaarwa.Fragment.AggrementDialog;
import com.renvanex.kaarwa.Fragment.PaymentDialog;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.FleetActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.PaymentActivity;
import com.renvanex.kaarwa.activity.PaymentSucessActivity;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.activity.WebPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription reminder on Home, PaymentActivity, the billing page in WebPage and the return. */
public class PaymentTest extends BackendTest {
    private final Prefs prefs = new Prefs();
    /**
     * Set by fleetHome. The controller is kept so the tests can pause and resume the same Home.
     */
    private ActivityController<Home> home;

    /** The fleet account's Home for the vehicle in the given row of FleetActivity's list, once Home's profile call has answered. */
    private Home fleetHome(int row) throws Exception {
        prefs.setPreferencesString(RuntimeEnvironment.getApplication(), "AuthToken", signIn(FLEET_MOBILE));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4500 ms carries the splash through to FleetActivity for this account.
        advance(4500);
        final FleetActivity fleet = follow(splash, FleetActivity.class);
        final ListView list = (ListView) fleet.findViewById(R.id.fleet_Track_ListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        list.getAdapter().getView(row, null, list).findViewById(R.id.linearLayout_fleet_screen).performClick();
        // Building Home from the started intent, instead of using follow, keeps the
        // ActivityController that reminderOnResume needs.
        Intent intent = shadowOf(fleet).getNextStartedActivity();
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        home = Robolectric.buildActivity(Home.class, intent).setup();
        waitFor(new Callable<Boolean>() { // the fleet account hasn't agreed yet: Home's profile answer opens the agreement
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AggrementDialog && ((ContextWrapper) d.getContext()).getBaseContext() == home.get()) return true;
                }
                return false;
            }
        });
        return home.get();
    }

    /** The PaymentDialog that Home shows, or null. */
    private PaymentDialog reminder() {
        // advance(100) lets anything Home posted run before the fragments are scanned. A
        // PaymentDialog that is no longer added is skipped, and the last added one is returned.
        advance(100);
        PaymentDialog shown = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PaymentDialog && f.isAdded()) shown = (PaymentDialog) f;
        }
        return shown;
    }

    private PaymentDialog reminderOnResume() {
        // pause then resume reruns Home's onResume, where the reminder is decided again.
        home.pause().resume();
        return reminder();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void reminderShowsForShowPaymentMsgUntilIgnoreSnoozesItFor12Hours() throws Exception {
        fleetHome(1); // vehicle 22, days left 7: "showPaymentMsg"
        assertEquals("showPaymentMsg", prefs.getPreferencesString(home.get(), "Expiry_tag"));
        assertEquals(1, prefs.getPreferencesInt(home.get(), "count_text")); // WebPage's return reads the vehicle at this row
        View dialog = reminder().getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.payment_ignore).getVisibility());

        dialog.findViewById(R.id.payment_ignore).performClick();
        assertEquals(null, reminder());
        // The tag has the form vehicleId,endMillis. After Ignore it holds 22 and now plus 12
        // hours, checked to within one minute: left must be above 43,200,000 minus 60,000 ms.
        String[] snooze = prefs.getPreferencesString(home.get(), "ignorePaymentMsgTag").split(",");
        assertEquals("22", snooze[0]);
        long left = Long.parseLong(snooze[1]) - System.currentTimeMillis();
        assertTrue(left > 12 * 3600000L - 60000 && left <= 12 * 3600000L);
        assertEquals(null, reminderOnResume());
        // A snooze still running for vehicle 21 does not cover vehicle 22, so the reminder comes
        // back. ignoreReminder is applied before the next case.
        prefs.setPreferencesString(home.get(), "ignorePaymentMsgTag", "21," + (System.currentTimeMillis() + 3600000L)); // vehicle 21's, running
        assertTrue(reminderOnResume() != null);
        ignoreReminder(home.get());

        // A snooze for vehicle 22 that ended 1 ms ago no longer holds the reminder back.
        prefs.setPreferencesString(home.get(), "ignorePaymentMsgTag", "22," + (System.currentTimeMillis() - 1));
        assertTrue(reminderOnResume() != null);
    }

    @Test
    public void payNowOpensPaymentWithTheStoredVehicleAndItsBillingPage() throws Exception {
        Home h = fleetHome(1);
        h.findViewById(R.id.payment_menu_linear).performClick(); // the drawer's item
        // getNextStartedActivity removes this start from the queue, so the follow below picks up
        // the start caused by Pay now.
        assertEquals(PaymentActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());

        reminder().getView().findViewById(R.id.pay_now_text).performClick();
        final PaymentActivity pay = follow(h, PaymentActivity.class);
        assertEquals(null, reminder());
        String rs = pay.getString(R.string.Rs) + " ";
        assertEquals("UP16CA1203", text(pay, R.id.rc_number_TextView));
        assertEquals(prefs.getPreferencesString(pay, "Expiry_date"), text(pay, R.id.expiry_date_TextView));
        // Vehicle 22 costs 1000; GST at 18.0% adds 180, for a total of 1180.
        assertEquals(rs + "1000", text(pay, R.id.amount_TextView));
        assertEquals("GST(18.0%) ", text(pay, R.id.gst_header_TextView));
        assertEquals(rs + "180", text(pay, R.id.gst_TextView));
        assertEquals(rs + "1180", text(pay, R.id.total_amount_TextView));

        String token = prefs.getPreferencesString(pay, "AuthToken");
        // A stale token makes the order request fail. The toast and the hidden loader show the
        // screen recovers, and the real token is restored for the second try.
        prefs.setPreferencesString(pay, "AuthToken", "stale");
        pay.findViewById(R.id.payNow_ImageView).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return " Request failed, Please try again later. ".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, pay.findViewById(R.id.rlLoaderOTP).getVisibility());

        prefs.setPreferencesString(pay, "AuthToken", token);
        pay.findViewById(R.id.payNow_ImageView).performClick();
        WebPage web = follow(pay, WebPage.class);
        // PaymentActivity finishes as it opens WebPage, and the page loads a URL under Base_URL's
        // /instamojo/ path.
        assertTrue(pay.isFinishing());
        String url = shadowOf((WebView) web.findViewById(R.id.webView_service)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constants.Base_URL + "/instamojo/"));
    }

    @Test
    public void theProvidersReturnReloadsTheProfileAndShowsTheSuccessScreen() throws Exception {
        Home h = fleetHome(0);
        // After the vehicle 21 reminder is handled, row 1 of the header selector is built through
        // its adapter and clicked, which switches Home to vehicle 22 without going back to the
        // fleet list.
        ignoreReminder(h); // vehicle 21's
        RecyclerView selector = (RecyclerView) h.findViewById(R.id.rv_selector); // the header's vehicle switch
        RecyclerView.ViewHolder row = selector.getAdapter().createViewHolder(selector, 0);
        selector.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        h.findViewById(R.id.payment_menu_linear).performClick();
        PaymentActivity pay = follow(h, PaymentActivity.class);
        pay.findViewById(R.id.payNow_ImageView).performClick();
        WebPage web = follow(pay, WebPage.class);

        // Under Robolectric the WebView loads nothing: its client is told what a WebView would tell it.
        WebView view = (WebView) web.findViewById(R.id.webView_service);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        // onPageFinished is what hides the page's loader.
        client.onPageFinished(view, url);
        assertEquals(View.GONE, web.findViewById(R.id.rlLoaderOTP).getVisibility());

        prefs.setPreferencesString(web, "Expiry_date", ""); // to see it stored again
        // The unpaid page leads nowhere: after a payment the provider would send the app to its return address.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://portal.example/payment/" + url.substring(url.lastIndexOf('/') + 1)));
        // true from shouldOverrideUrlLoading means WebPage handles the return address itself; that
        // address is built from the billing URL's last path segment.
        assertEquals("Payment under processing ! ", ShadowToast.getTextOfLatestToast());
        PaymentSucessActivity done = follow(web, PaymentSucessActivity.class);
        assertTrue(web.isFinishing());
        // After the return, vehicle 22 and its RC are stored and the expiry date is filled in
        // again. The tag is still showPaymentMsg because nothing was paid.
        assertEquals(22, prefs.getPreferencesInt(done, "vehicle_id"));
        assertEquals("UP16CA1203", prefs.getPreferencesString(done, "Vehicle_RC"));
        assertTrue(prefs.getPreferencesString(done, "Expiry_date").length() > 0);
        assertEquals("showPaymentMsg", prefs.getPreferencesString(done, "Expiry_tag")); // still unpaid

        done.findViewById(R.id.backbtn).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void blockUserShowsOnEveryResumeWithoutIgnoreAndAPaidTagShowsNothing() throws Exception {
        fleetHome(2); // vehicle 23, ended 5 days ago
        assertEquals("blockUser", prefs.getPreferencesString(home.get(), "Expiry_tag"));
        prefs.setPreferencesString(home.get(), "ignorePaymentMsgTag", "23," + (System.currentTimeMillis() + 3600000));
        PaymentDialog dialog = reminder();
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.payment_ignore).getVisibility());
        dialog.dismiss();
        dialog = reminderOnResume();
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.payment_ignore).getVisibility());
        dialog.dismiss();

        prefs.setPreferencesString(home.get(), "Expiry_tag", ""); // as a paid subscription would leave it
        assertEquals(null, reminderOnResume());
    }

    @Test
    public void gstIsRoundedUpAndAddedToTheAmount() {
        // Stored before building, so PaymentActivity shows these values.
        prefs.setPreferencesString(RuntimeEnvironment.getApplication(), "subscription_amount", "999");
        prefs.setPreferencesString(RuntimeEnvironment.getApplication(), "tax", "18");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        String rs = pay.getString(R.string.Rs) + " ";
        // 999 at 18% is 179.82, shown rounded up as 180; the total is 999 plus 180, which is 1179.
        assertEquals(rs + "180", text(pay, R.id.gst_TextView)); // 179.82
        assertEquals(rs + "1179", text(pay, R.id.total_amount_TextView));

        prefs.setPreferencesString(pay, "subscription_amount", "999.50"); // not a whole amount: no GST or total
        pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // A decimal amount is shown as stored, but the total stays empty.
        assertEquals(rs + "999.50", text(pay, R.id.amount_TextView));
        assertEquals("", text(pay, R.id.total_amount_TextView));
    }
}
