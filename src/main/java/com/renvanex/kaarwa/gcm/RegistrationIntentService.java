package com.renvanex.kaarwa.gcm;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.renvanex.kaarwa.Utility.Prefs;

/**
 * Gets this install's push token and stores it under "REGID" in the app's preferences. FleetActivity
 * and Main_Fragment read it from there and send it with the device info.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /** The same sender GCMIntentService registers with. */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /** Set by SplashActivity just before it starts this service. */
    public static Activity activity;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        // Logs only whether the token exists, not its value.
        Log.i(TAG, "GCM token present: " + (token != null));
        Prefs prefs = new Prefs();
        prefs.setPreferencesString(this, "REGID", token);
        // The token goes to the server with the next device-info call. Nothing listens for
        // REGISTRATION_COMPLETE, so no broadcast is sent.
    }
}
