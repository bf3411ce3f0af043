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
        // Creates the shared instance early, so its first ad load starts at launch.
        AdController.createInstance(getApplicationContext());
        
        Intent intentService = new Intent(getApplicationContext(), AppLockService.class);
        // Started on every process launch.
        startService(intentService);
    }

}
