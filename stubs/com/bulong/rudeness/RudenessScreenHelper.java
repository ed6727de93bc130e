// Stand-in for the Rudeness screen-adaptation library, written for this app. Layout sizes are
// given in pt of a design that is designWidth pt wide; resetDensity sets the display's xdpi so
// that the screen is exactly designWidth pt wide (1 pt = xdpi / 72 px), and pt2px converts with it.
package com.bulong.rudeness;

import android.content.Context;
import android.util.DisplayMetrics;

public final class RudenessScreenHelper {
    private RudenessScreenHelper() {
    }

    public static void resetDensity(Context context, float designWidth) {
        if (context == null || designWidth <= 0) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float xdpi = dm.widthPixels / designWidth * 72f;
        dm.xdpi = xdpi;
        Context app = context.getApplicationContext();
        if (app != null) app.getResources().getDisplayMetrics().xdpi = xdpi;
    }

    public static float pt2px(Context context, float pt) {
        return pt * context.getResources().getDisplayMetrics().xdpi / 72f;
    }
}
