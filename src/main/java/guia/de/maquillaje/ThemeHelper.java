package guia.de.maquillaje;

import android.content.Context;
import android.util.TypedValue;

/** Reads colours from the app's theme. */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme's primary colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true a colour reference resolves to its value; an unresolved attribute
        // leaves data at 0.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
