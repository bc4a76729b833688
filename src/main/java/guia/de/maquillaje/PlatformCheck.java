package guia.de.maquillaje;

import android.os.Build;

/** What the platform this app runs on can do. */
public final class PlatformCheck {
    private PlatformCheck() {
    }

    /** Wallpapers are disabled where the platform has no WallpaperManager (before API 5). */
    public static boolean isWallpaperDisabled() {
        // ECLAIR is API 5, so this is true only on API levels 1 to 4.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
