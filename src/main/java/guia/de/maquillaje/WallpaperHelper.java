package guia.de.maquillaje;

import android.app.Activity;
import android.content.Intent;

/** How a wallpaper is set when the "set as" chooser is not used or finds no app. */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Whether the chooser is used even on platforms that predate it; this program has no reason to. */
    public static boolean forceChooser() {
        return false;
    }

    /** Whether this program has its own "set as" screen; it has none. */
    public static boolean hasAlternative() {
        return false;
    }

    /** Opens the platform's wallpaper picker. */
    public static void showAlternative(Activity activity) {
        // With no activity for ACTION_SET_WALLPAPER, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
