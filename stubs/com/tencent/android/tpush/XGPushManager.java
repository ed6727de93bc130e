// Stand-in for the Tencent XG push SDK, written for this app. There is no push service here, so
// no activity is ever opened from a tapped notification.
package com.tencent.android.tpush;

import android.app.Activity;

public final class XGPushManager {
    private XGPushManager() {
    }

    /** The notification that opened this activity, or null; always null here. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }
}
