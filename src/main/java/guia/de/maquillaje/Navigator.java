/*
 * Routes screen starts through one static call that hands the intent to the activity.
 */
package guia.de.maquillaje;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
