/*
 * Sends debug messages to Logcat, all under the one tag AppsLock.
 */
package com.telbeRix.securetextmessage.logs;

import android.util.Log;

public class AppsLockLog {
    private static final String TAG = "AppsLock";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
