/*
 * Drives the immobilizer screen and the telematics agreement dialog through the app's own screens
 * against the test backend. homeOfCoimmVehicle signs in the fleet account and taps the first fleet
 * row to reach Home. immobilizer then opens ImmobilizerOtpActivity from the drawer, and each step
 * after that waits on loaded until the loader overlay is GONE. The tests combine tap, sendCommand,
 * state and relay: choose start or stop, type the code into the five boxes, confirm in the dialog,
 * then read the status text and the stored relay flag. Codes come from backend.lastOtp for the
 * fleet number, so each one must be read after the request that issues it.
 */
package com.renvanex.kaarwa;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanex.kaarwa.Fragment.AggrementDialog;
import com.renvanex.kaarwa.Fragment.ImmobilizerDialog;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.FleetActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.ImmobilizerOtpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The immobilizer of the fleet account's COIMM vehicle, and the telematics agreement. */
public class ImmobilizerTest extends BackendTest {

    /**
     * The five single-digit code boxes, in entry order. sendCommand puts character i of the code
     * into box i, so a code must be empty or exactly five characters long; a shorter non-empty
     * code would throw in substring.
     */
    private static final int[] BOXES = {R.id.et_otpFirstDigit, R.id.et_otpSecondDigit, R.id.et_otpThirdDigit,
            R.id.et_otpFourthDigit, R.id.et_otpFifthDigit};
    private final Prefs prefs = new Prefs();
    /**
     * Every pref read and write in this class goes through this application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signed in as the fleet account (the phone form keeps the number), the COIMM vehicle tapped in the fleet list. */
    private Home homeOfCoimmVehicle() throws Exception {
        // The token and phone number are stored before FleetActivity is built; the immobilizer
        // screen later shows this stored number, as the first test checks.
        prefs.setPreferencesString(app, "AuthToken", signIn(FLEET_MOBILE));
        prefs.setPreferencesString(app, "phoneNumber", FLEET_MOBILE);
        FleetActivity fleet = Robolectric.buildActivity(FleetActivity.class).setup().get();
        final ListView list = fleet.findViewById(R.id.fleet_Track_ListView);
        // Exactly three rows means the fleet account's vehicle list has answered, so row 0 exists
        // before it is used.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        // Building row 0 through the adapter and clicking its layout stands in for a user tap.
        // That click stores the row's vehicle, which is checked next as id 21.
        list.getAdapter().getView(0, null, list).findViewById(R.id.linearLayout_fleet_screen).performClick();
        assertEquals(21, prefs.getPreferencesInt(app, "vehicle_id"));
        return ignoreReminder(follow(fleet, Home.class));
    }

    /** The drawer's immobilizer entry, and the screen it opens once the engine state is in. */
    private ImmobilizerOtpActivity immobilizer() throws Exception {
        Home home = homeOfCoimmVehicle();
        // The drawer's anti-theft entry starts ImmobilizerOtpActivity. loaded then waits for the
        // engine state, so state() reads a settled value.
        home.findViewById(R.id.linear_anti_theft_menu).performClick();
        ImmobilizerOtpActivity screen = follow(home, ImmobilizerOtpActivity.class);
        loaded(screen);
        return screen;
    }

    /**
     * Waits until the loader rlLoaderOTP is GONE. Each network step on this screen is followed by
     * this wait, so assertions see the answer and not the pending request.
     */
    private static void loaded(final ImmobilizerOtpActivity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.rlLoaderOTP).getVisibility() == View.GONE;
            }
        });
    }

    /** Taps a button as a user can: only while it takes taps. */
    private static void tap(ImmobilizerOtpActivity screen, int id) throws Exception {
        // performClick runs the listener even on a view that is not clickable, so this check is
        // what makes a locked button fail the test.
        assertTrue(screen.findViewById(id).isClickable());
        screen.findViewById(id).performClick();
        loaded(screen);
    }

    /** Types the code, confirms in ImmobilizerDialog, waits for the answer and the state read a second later. */
    private static void sendCommand(ImmobilizerOtpActivity screen, String code) throws Exception {
        // An empty code clears every box, which is how the empty-code message is reached;
        // otherwise box i gets the i-th character.
        for (int i = 0; i < BOXES.length; i++) {
            ((EditText) screen.findViewById(BOXES[i])).setText(code.isEmpty() ? "" : code.substring(i, i + 1));
        }
        // The progress arrow submits the choice, and the test expects ImmobilizerDialog to open;
        // its charger_remove_ignore_theif button confirms the command.
        screen.findViewById(R.id.ivOtpProgress).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImmobilizerDialog && dialog.isShowing());
        dialog.findViewById(R.id.charger_remove_ignore_theif).performClick();
        loaded(screen);
        // The toast is captured after the command's answer. The clock then moves one second for
        // the follow-up state read, and the last assertion shows that this read raised no new
        // toast, so callers check the command's own message.
        String toast = ShadowToast.getTextOfLatestToast();
        advance(1000);
        loaded(screen);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String state(ImmobilizerOtpActivity screen) {
        return ((TextView) screen.findViewById(R.id.Current_Car_status_TextView)).getText().toString();
    }

    /**
     * The stored relay flag: true after a stop and false after a start, as the first test shows.
     */
    private boolean relay() {
        return prefs.getPreferencesBoolean(app, "engine_status_relay");
    }

    /**
     * 120000 ms passes between stop and start because a code request locks the buttons for two
     * minutes, as the next test shows.
     */
    @Test
    public void drawerEntryStopsAndLaterStartsTheEngineWithTheCode() throws Exception {
        ImmobilizerOtpActivity screen = immobilizer();
        assertEquals("Current Status : Normal.", state(screen));
        assertEquals(FLEET_MOBILE, ((TextView) screen.findViewById(R.id.tvPhoneNumber)).getText().toString());

        tap(screen, R.id.engine_stop_button_iv);
        // The code is read only after tap, because tapping a command button is what requests a new
        // code.
        sendCommand(screen, backend.lastOtp(FLEET_MOBILE));
        assertEquals("Stop command sent successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Current Status : Immobilized.", state(screen));
        assertTrue(relay());

        advance(120000);
        tap(screen, R.id.engine_start_button_iv);
        sendCommand(screen, backend.lastOtp(FLEET_MOBILE));
        assertEquals("Start command sent successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Current Status : Normal.", state(screen));
        assertFalse(relay());
    }

    @Test
    public void aCodeRequestLocksTheButtonsAndResendForTwoMinutes() throws Exception {
        ImmobilizerOtpActivity screen = immobilizer();
        TextView resend = screen.findViewById(R.id.tvResend);
        tap(screen, R.id.engine_start_button_iv);
        String first = backend.lastOtp(FLEET_MOBILE);
        advance(60000);
        assertTrue(resend.getText().toString().matches("5\\d"));
        assertFalse(screen.findViewById(R.id.engine_start_button_iv).isClickable());
        assertFalse(screen.findViewById(R.id.engine_stop_button_iv).isClickable());
        assertFalse(resend.isClickable());

        advance(60000);
        assertEquals("Resend", resend.getText().toString());
        assertTrue(screen.findViewById(R.id.engine_stop_button_iv).isClickable());
        ((EditText) screen.findViewById(R.id.et_otpFirstDigit)).setText("4");
        tap(screen, R.id.tvResend);
        assertEquals("", ((EditText) screen.findViewById(R.id.et_otpFirstDigit)).getText().toString());
        assertNotEquals(first, backend.lastOtp(FLEET_MOBILE));
        assertFalse(resend.isClickable());
    }

    @Test
    public void refusesNoCommandAnEmptyCodeAWrongCodeAndAFailedSendLeavingTheState() throws Exception {
        ImmobilizerOtpActivity screen = immobilizer();
        // Submitting before choosing start or stop gives a prompt instead of the dialog, so this
        // clicks the arrow directly rather than calling sendCommand.
        screen.findViewById(R.id.ivOtpProgress).performClick();
        assertEquals("Please select engine start / stop and try again!", ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.engine_stop_button_iv);
        sendCommand(screen, "");
        assertEquals("Please enter otp.", ShadowToast.getTextOfLatestToast());
        String code = backend.lastOtp(FLEET_MOBILE);
        // This picks a five-digit code that cannot be the issued one: 11111, or 22222 when the
        // real code happens to be 11111.
        sendCommand(screen, code.equals("11111") ? "22222" : "11111");
        assertEquals(" Invalid OTP, please enter valid OTP.", ShadowToast.getTextOfLatestToast());
        assertEquals("Current Status : Normal.", state(screen));

        // With the backend stopped, the send fails. State and relay must stay at Normal and false.
        backend.stop();
        sendCommand(screen, code);
        assertEquals("stop command sending error, Please try again later. ", ShadowToast.getTextOfLatestToast());
        assertEquals("Current Status : Normal.", state(screen));
        assertFalse(relay());
    }

    @Test
    public void deleteOnAnEmptyBoxGoesBackToTheLastFilledOne() throws Exception {
        ImmobilizerOtpActivity screen = immobilizer();
        EditText[] box = new EditText[5];
        for (int i = 0; i < 5; i++) box[i] = screen.findViewById(BOXES[i]);
        box[0].setText("1");
        box[1].setText("2");
        box[2].setText("3");
        assertTrue(box[3].hasFocus());
        box[3].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(box[2].hasFocus());
        box[2].setText("");
        box[1].setText("");
        box[2].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(box[0].hasFocus());
    }

    /** Whether the dialog is one that this screen opened (its context wraps the screen). */
    private static boolean of(Dialog d, Home home) {
        // Dialog.getContext() returns a theme wrapper around the context the dialog was built
        // with, so comparing its base context by identity tells which Home opened it.
        return ((ContextWrapper) d.getContext()).getBaseContext() == home;
    }

    /**
     * Scans every dialog shown so far, not just the latest one, because Home may open others after
     * the agreement; the one-element array lets the anonymous Callable pass its match out.
     */
    private static AggrementDialog agreementOf(final Home home) throws Exception {
        final AggrementDialog[] found = new AggrementDialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AggrementDialog && of(d, home) && d.isShowing()) found[0] = (AggrementDialog) d;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void homeAsksForTheAgreementUntilItIsAccepted() throws Exception {
        Home home = homeOfCoimmVehicle();
        AggrementDialog dialog = agreementOf(home);
        dialog.findViewById(R.id.charger_remove_ignore_theif).performClick();
        assertFalse(dialog.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Telematics agreement updated successfully.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(prefs.getPreferencesBoolean(app, "AgrDialog"));

        // The flag is cleared here so that only the next profile load can set it again.
        prefs.setPreferencesBoolean(app, "AgrDialog", false);
        final Home next = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getPreferencesBoolean(app, "AgrDialog");
            }
        });
        // Half a second gives the new Home time to open a dialog. The loop checks only dialogs
        // owned by next, so the first Home's dismissed dialog does not count.
        advance(500);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AggrementDialog && of(d, next));
        }
    }
}
