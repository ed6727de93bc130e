// Stand-in for the AMap search SDK, written for this app: one leg of a DrivePath.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;

    DriveStep(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    /** The points of this leg, in driving order. */
    public List<LatLonPoint> getPolyline() { return polyline; }
}
