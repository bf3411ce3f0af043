package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names; without
 * it WallpaperManager cannot be used under SDK 35.
 */
public final class WallpaperDescription {
}
