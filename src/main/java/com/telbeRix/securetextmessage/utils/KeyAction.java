package com.telbeRix.securetextmessage.utils;

import android.content.Context;
import android.content.Intent;

public class KeyAction {
    /**
     * Brings up the home screen, as the home key does.
     */
    public static void doHomeAction(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed to start an activity from a context that is not an activity, such as the lock
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
