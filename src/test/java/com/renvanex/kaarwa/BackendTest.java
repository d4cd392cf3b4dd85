package com.renvanex.kaarwa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvanex.kaarwa.Pojo.OtpDataPojo;
import com.renvanex.kaarwa.Utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on the port that Constants.Base_URL names for
 * every test, and helpers that let the main looper run while Retrofit's background calls finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String ONE_VEHICLE_MOBILE = "9876543210";
    protected static final String FLEET_MOBILE = "9123456780";

    protected BackendServer backend;

    @Before
    public void startBackend() {
        // The screens run endless animations: frames come only as the tests let the clock run.
        ShadowChoreographer.setPaused(true);
        backend = BackendServer.start(8085);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Signs in at the backend as the app does (getotp, then verifyotp with the code sent) and returns the token. */
    protected String signIn(String mobile) throws Exception {
        post("/api/v1/getotp", "{\"mobile\":\"" + mobile + "\"}");
        String answer = post("/api/v1/verifyotp", "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + backend.lastOtp(mobile) + "\"}");
        return new Gson().fromJson(answer, OtpDataPojo.class).getToken();
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.Base_URL + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    /** Runs the main looper (and the clock, in small steps) until the condition holds or 10 s pass. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Answers the subscription reminder that Home shows for an unpaid vehicle as a user does: Ignore. */
    protected static <T extends FragmentActivity> T ignoreReminder(T home) {
        advance(100);
        home.getSupportFragmentManager().findFragmentByTag("Payment Dialog Fragment").getView().findViewById(R.id.payment_ignore).performClick();
        advance(100);
        return home;
    }

    /** The one dialog of this type shown so far, if it is still showing. */
    protected static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                assertNull("shown twice", found);
                found = d;
            }
        }
        return found != null && found.isShowing() ? found : null;
    }

    /** Lets the main looper's clock run on by the given time. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until the given activity starts another screen (passing over the permission requests
     * that it makes on the way, which no user answers here) and starts that one as the system would.
     */
    protected static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent intent = shadowOf(from).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    intent = shadowOf(from).getNextStartedActivity();
                }
                next[0] = intent;
                return intent != null;
            }
        });
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + next[0]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]);
        return controller.setup().get();
    }
}
