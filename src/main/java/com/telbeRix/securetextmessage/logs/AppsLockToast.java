/*
 * Shows a message in a toast, short or long; each call builds a new Toast from the given context
 * and shows it at once.
 */
package com.telbeRix.securetextmessage.logs;

import android.content.Context;
import android.widget.Toast;

public class AppsLockToast {
    public static void shortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
