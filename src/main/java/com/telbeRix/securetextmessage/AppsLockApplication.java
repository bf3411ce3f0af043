package com.telbeRix.securetextmessage;

import android.app.Application;
import android.content.Intent;

import com.telbeRix.securetextmessage.ads.AdController;
import com.telbeRix.securetextmessage.services.AppLockService;

/**
 * Process-wide setup that runs before any activity.
 */
public class AppsLockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Called only to create the shared instance early; the return value is not kept.
        AdController.getInstance(getApplicationContext());
        
        Intent intentService = new Intent(getApplicationContext(), AppLockService.class);
        // Started on every process launch.
        startService(intentService);
    }

}
