/*
 * Drives the splash for a user who already holds a sign-in token. splashWithToken stores a token
 * from signIn under AuthToken, sets up the splash, moves time past its delay and waits until the
 * splash either finishes or shows the phone form. Each test then follows it to the screen chosen
 * by the account's vehicle count and checks what was saved in preferences.
 */
package com.renvanex.kaarwa;

import android.view.View;

import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.FleetActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The splash routes by the stored token and the profile's vehicle count. */
public class ReturningUserTest extends BackendTest {

    private SplashActivity splashWithToken(String token) throws Exception {
        new Prefs().setPreferencesString(RuntimeEnvironment.getApplication(), "AuthToken", token);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4500);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Either outcome ends the wait: finishing means the splash routed on, and a
                // visible phone form means it asked for a number, so the wait also ends when the
                // token is not accepted.
                return splash.isFinishing() || splash.findViewById(R.id.rlMobileVerification).getVisibility() == View.VISIBLE;
            }
        });
        return splash;
    }

    @Test
    public void storedTokenOpensHomeForOneVehicle() throws Exception {
        SplashActivity splash = splashWithToken(signIn(ONE_VEHICLE_MOBILE));
        follow(splash, Home.class);
        assertEquals("Arjun Mehta", new Prefs().getPreferencesString(splash, "name"));
    }

    @Test
    public void storedTokenOpensFleetForSeveralVehicles() throws Exception {
        SplashActivity splash = splashWithToken(signIn(FLEET_MOBILE));
        follow(splash, FleetActivity.class);
        assertEquals(true, new Prefs().getPreferencesString(splash, "MyObject").startsWith("["));
    }
}
