package com.telbeRix.securetextmessage.instances;

import android.graphics.drawable.Drawable;

/**
 * One row of the app lists: an installed app, or a category header (see AppMainAdapter).
 */
public class AppLock {
    private String title;
    private String packageName;
    private Drawable icon;
    private int priority;

    /**
     * Header rows pass null package and icon; the priority picks the group, and a header is one
     * above its apps.
     */
    public AppLock(String title, String packageName, Drawable icon, int priority) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getPriority() {
        return priority;
    }
}
