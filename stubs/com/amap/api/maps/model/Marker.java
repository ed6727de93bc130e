// Stand-in for the AMap 3D map SDK, written for this app: a marker on an AMap (nothing is drawn).
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;

    /** owner is the map's marker list; remove() takes the marker out of it. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }

    public void remove() {
        owner.remove(this);
    }
}
