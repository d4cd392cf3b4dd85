/* Stand-in for Google Play services' AppIndexApi: there is no search index here, so a started or
 * ended action is only logged. */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

    private static final String TAG = "AppIndexApi";

    public void start(GoogleApiClient client, Action action) {
        Log.d(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.d(TAG, "end " + action);
    }
}
