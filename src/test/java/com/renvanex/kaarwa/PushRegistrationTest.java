/*
 * Checks push registration end to end: setting up the splash must start the registration
 * IntentService, and running that queued intent by hand must leave a non-empty token in
 * preferences under REGID.
 */
package com.renvanex.kaarwa;

import android.content.Intent;

import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.gcm.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash starts RegistrationIntentService, which stores its token under "REGID". */
public class PushRegistrationTest extends BackendTest {

    @Test
    public void splashRegistersForPushAndStoresTheToken() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started services instead of running them, so the intent is taken
        // from the application shadow and replayed below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        assertTrue(new Prefs().getPreferencesString(RuntimeEnvironment.getApplication(), "REGID").length() > 0);
    }
}
