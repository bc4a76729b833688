package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric's WallpaperManager shadow names; empty, so that
 * the shadow loads on SDK 35.
 */
public final class WallpaperDescription {
}
