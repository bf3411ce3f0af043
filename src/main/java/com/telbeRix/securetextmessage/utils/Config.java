package com.telbeRix.securetextmessage.utils;

import com.telbeRix.securetextmessage.R;

/**
 * Built-in lock backgrounds. Index 0 stands for the device wallpaper, so the two arrays keep the
 * same length and order.
 */
public class Config {
    public static final int[] arrBackground = {R.drawable.thumb_wallpaper, R.drawable.background_1,
            R.drawable.background_2};
    /**
     * Thumbnails for the picker; entry i must match arrBackground[i].
     */
    public static final int[] arrBackgroundThumb = {R.drawable.thumb_wallpaper, R.drawable.background_1,
            R.drawable.background_2};
}
