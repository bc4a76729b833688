package guia.de.maquillaje;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it loads no ad and
 * leaves the ad area empty.
 */
public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }
}
