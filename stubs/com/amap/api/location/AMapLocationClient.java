// Stand-in for the AMap location SDK, written for this app. There is no positioning here: each
// startLocation reports one fix on the main looper (after the work already queued there, such as
// the frame that shows a new screen, as a real fix takes a while), built from the system properties amap.lat,
// amap.lon, amap.province, amap.city, amap.district, amap.poi and amap.adcode (default: 武林广场, 杭州).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(currentFix());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    private final Runnable queue = new Runnable() {
        @Override
        public void run() {
            handler.post(report);
        }
    };

    public void startLocation() {
        stopLocation();
        handler.post(queue);
    }

    public void stopLocation() {
        handler.removeCallbacks(queue);
        handler.removeCallbacks(report);
    }

    /** Releases the client: no more fixes, and the listener is let go. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    static AMapLocation currentFix() {
        return new AMapLocation(0,
                Double.parseDouble(System.getProperty("amap.lat", "30.2741")),
                Double.parseDouble(System.getProperty("amap.lon", "120.1551")),
                System.getProperty("amap.province", "浙江省"),
                System.getProperty("amap.city", "杭州市"),
                System.getProperty("amap.district", "拱墅区"),
                System.getProperty("amap.poi", "武林广场"),
                System.getProperty("amap.adcode", "330105"));
    }
}
