// Stand-in for the AMap 3D map SDK, written for this app: a line on an AMap (nothing is drawn).
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> owner;
    private final PolylineOptions options;

    /** owner is the map's line list; remove() takes the line out of it. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }

    public void remove() {
        owner.remove(this);
    }
}
