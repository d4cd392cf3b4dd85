/* Stand-in for the Fabric SDK: with() only logs the kits it is given, as there is no crash service
 * here. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d(TAG, "kit " + kit.getClass().getName());
        }
    }
}
