/* Stand-in for the Appsee analytics SDK: the session, user id and events are only logged, as
 * there is no analytics service here. */
package com.appsee;

import android.util.Log;

import java.util.Map;

public final class Appsee {

    private static final String TAG = "Appsee";

    private Appsee() {
    }

    public static void start(String apiKey) {
        Log.d(TAG, "start");
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }

    public static void addEvent(String eventName, Map<String, Object> properties) {
        Log.d(TAG, "event " + eventName + " " + properties);
    }
}
