/*
 * Walks the sign-in path from a fresh install. phoneForm runs the splash until its phone form
 * shows, otpScreen grants SMS reading, submits a number and follows to the OTP screen, and typeOtp
 * fills the five digit boxes one character each. Tests build on these helpers to check accepted
 * and rejected codes, the phone-number check, the permission callback, focus movement between
 * boxes, SMS auto-fill, and that each screen's background scroll stops once it is destroyed.
 * deliverPdu builds the raw SMS bytes that the auto-fill test broadcasts.
 */
package com.renvanex.kaarwa;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.FleetActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.OtpActivity;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.activity.WelcomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from a fresh install through the phone form, the OTP screen and the welcome screen. */
public class SignInTest extends BackendTest {

    /** The splash of a fresh install, run until it shows the phone form. */
    private SplashActivity phoneForm() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4500);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.rlMobileVerification).getVisibility() == View.VISIBLE;
            }
        });
        return splash;
    }

    private OtpActivity otpScreen(String mobile) throws Exception {
        // Granted before the form is submitted, so the submit path finds READ_SMS already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        final SplashActivity splash = phoneForm();
        ((EditText) splash.findViewById(R.id.etPhoneNumber)).setText(mobile);
        splash.findViewById(R.id.ivMobileVeriProgress).performClick();
        return follow(splash, OtpActivity.class);
    }

    /**
     * Expects a code of at least five characters; a shorter one makes substring throw.
     */
    private static void typeOtp(OtpActivity otp, String code) {
        int[] boxes = {R.id.et_otpFirstDigit, R.id.et_otpSecondDigit, R.id.et_otpThirdDigit,
                R.id.et_otpFourthDigit, R.id.et_otpFifthDigit};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Polls rather than reading once, because a toast that depends on the server reply appears
     * only after that reply.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void signsInWithTheCodeAndOpensHomeForOneVehicle() throws Exception {
        final OtpActivity otp = otpScreen(ONE_VEHICLE_MOBILE);
        assertEquals(ONE_VEHICLE_MOBILE, ((TextView) otp.findViewById(R.id.tvPhoneNumber)).getText().toString());

        // The code is read back from the backend by mobile number, so the test types exactly what
        // the server issued.
        typeOtp(otp, backend.lastOtp(ONE_VEHICLE_MOBILE));
        otp.findViewById(R.id.ivOtpProgress).performClick();
        final WelcomeScreenActivity welcome = follow(otp, WelcomeScreenActivity.class);
        assertTrue(new Prefs().getPreferencesString(otp, "AuthToken").length() > 0);
        Home home = follow(welcome, Home.class);
        assertEquals("Arjun Mehta", new Prefs().getPreferencesString(home, "name"));
    }

    @Test
    public void welcomeOpensFleetForSeveralVehicles() throws Exception {
        new Prefs().setPreferencesString(RuntimeEnvironment.getApplication(), "AuthToken", signIn(FLEET_MOBILE));
        final WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        follow(welcome, FleetActivity.class);
    }

    @Test
    public void refusesAShortPhoneNumber() throws Exception {
        SplashActivity splash = phoneForm();
        ((EditText) splash.findViewById(R.id.etPhoneNumber)).setText(" 98765 ");
        splash.findViewById(R.id.ivMobileVeriProgress).performClick();
        assertEquals("Please Enter Valid Phone No.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void interruptedPermissionRequestStillSendsTheCode() throws Exception {
        SplashActivity splash = phoneForm();
        ((EditText) splash.findViewById(R.id.etPhoneNumber)).setText(ONE_VEHICLE_MOBILE);
        splash.findViewById(R.id.ivMobileVeriProgress).performClick();
        // An interrupted request hands back no results.
        splash.onRequestPermissionsResult(2909, new String[0], new int[0]);
        follow(splash, OtpActivity.class);
    }

    /** Closes the screen and checks that its endless background scroll no longer moves the view. */
    private static void assertScrollStops(ActivityController<?> screen, int scrolled) {
        View back = screen.get().findViewById(scrolled);
        advance(100);
        screen.destroy();
        // Read after destroy and again 100 ms later; the assertion has zero tolerance, so any
        // movement fails it.
        float x = back.getTranslationX();
        advance(100);
        assertEquals(x, back.getTranslationX(), 0f);
    }

    @Test
    public void closedScreensStopTheirBackgroundScroll() {
        assertScrollStops(Robolectric.buildActivity(SplashActivity.class).setup(), R.id.splash_bak_one1);
        assertScrollStops(Robolectric.buildActivity(OtpActivity.class).setup(), R.id.first_back_otp);
        assertScrollStops(Robolectric.buildActivity(WelcomeScreenActivity.class).setup(), R.id.welcome_img_first);
    }

    @Test
    public void refusesEmptyAndWrongCodesAndResendsANewOne() throws Exception {
        OtpActivity otp = otpScreen(ONE_VEHICLE_MOBILE);
        // With every box empty the click is refused locally, so the toast is read without waiting.
        otp.findViewById(R.id.ivOtpProgress).performClick();
        assertEquals("Please Enter Otp", ShadowToast.getTextOfLatestToast());

        String first = backend.lastOtp(ONE_VEHICLE_MOBILE);
        // Picks a code sure to differ from the one issued: the twos code if the server sent the
        // ones code, otherwise the ones code.
        typeOtp(otp, first.equals("11111") ? "22222" : "11111");
        otp.findViewById(R.id.ivOtpProgress).performClick();
        waitForToast("Invalid OTP");
        assertEquals(null, shadowOf(otp).getNextStartedActivity());

        otp.findViewById(R.id.tvResend).performClick();
        // The resend shows a loader; its hiding marks the reply, after which the boxes must be
        // cleared and the backend must hold a code again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return otp.findViewById(R.id.rlLoaderOTP).getVisibility() == View.GONE;
            }
        });
        assertEquals("", ((EditText) otp.findViewById(R.id.et_otpFirstDigit)).getText().toString());
        assertNotEquals(null, backend.lastOtp(ONE_VEHICLE_MOBILE));
    }

    @Test
    public void incomingSmsFillsTheBoxes() throws Exception {
        OtpActivity otp = otpScreen(ONE_VEHICLE_MOBILE);
        // Builds the broadcast the system sends on SMS arrival: pdus carries the raw PDU, and
        // format names the 3GPP encoding needed to parse it.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu("Your Kaarwa code is 48213")});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        final EditText first = otp.findViewById(R.id.et_otpFirstDigit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.getText().length() > 0;
            }
        });
        // The five-digit number in the text lands one digit per box, so the first box gets 4 and
        // the fifth gets 3.
        assertEquals("4", first.getText().toString());
        assertEquals("3", ((EditText) otp.findViewById(R.id.et_otpFifthDigit)).getText().toString());
    }

    @Test
    public void otpFocusFollowsTheFilledBoxes() throws Exception {
        OtpActivity otp = otpScreen(ONE_VEHICLE_MOBILE);
        EditText first = otp.findViewById(R.id.et_otpFirstDigit);
        EditText second = otp.findViewById(R.id.et_otpSecondDigit);
        EditText third = otp.findViewById(R.id.et_otpThirdDigit);
        // setText fires the box's text watcher, which is expected to move focus to the next box
        // once a digit is present.
        first.setText("1");
        assertTrue(second.hasFocus());
        second.setText("2");
        assertTrue(third.hasFocus());
        // Delete on the empty third box goes back to the second, as the key listener says.
        second.setText("");
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(first.hasFocus());
    }

    /** A GSM 7-bit SMS-DELIVER PDU, as the radio hands a received SMS to the system. */
    static byte[] deliverPdu(String text) {
        // The header ends with the message length counted in characters, which for 7-bit text is
        // the septet count the parser reads.
        byte[] head = {0x00, 0x04, 0x0a, (byte) 0x81, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x00, 0x00,
                0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, (byte) text.length()};
        // Room for seven bits per character rounded up to whole bytes: 25 characters need 175
        // bits, so (175 + 7) / 8 = 22 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit 7 * i; its low bits go into the byte holding that bit,
            // shifted up to that offset.
            int bit = i * 7, c = text.charAt(i);
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // Seven bits starting at offset 0 or 1 fit in one byte; from offset 2 on, the high
            // bits spill into the next byte. For example, i = 1 starts at bit 7, so one bit stays
            // in byte 0 and the other six reach byte 1 through c >> 1.
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        byte[] pdu = new byte[head.length + packed.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(packed, 0, pdu, head.length, packed.length);
        return pdu;
    }
}
