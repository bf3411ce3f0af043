package com.telbeRix.securetextmessage;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's device wallpaper, a plain dark grey. Robolectric 4.18.1's own WallpaperManager shadow
 * names a class that SDK 35 lacks, so this one takes its place (robolectric.properties).
 */
@Implements(WallpaperManager.class)
public class HostWallpaper {
    /**
     * Every getDrawable call returns the same plain dark grey, in place of a device wallpaper;
     * robolectric.properties registers this class.
     */
    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(Color.DKGRAY);
    }
}
