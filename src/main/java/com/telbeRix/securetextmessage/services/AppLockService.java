package com.telbeRix.securetextmessage.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// TODO(#4): watch the app in front and show the lock overlay.
public class AppLockService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void addPackageUnlock(String packageName) {
    }
}
