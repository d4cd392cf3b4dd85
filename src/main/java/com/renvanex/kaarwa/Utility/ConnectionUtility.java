package com.renvanex.kaarwa.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network check and time formatting used around the API calls.
 */
public class ConnectionUtility {

    /** True when there is an active, connected network. */
    public static boolean internetCheck(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Formats a time in milliseconds as "dd-MM-yyyy HH:mm:ss". */
    public String timestampToDate(long timeMillis) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }
}
