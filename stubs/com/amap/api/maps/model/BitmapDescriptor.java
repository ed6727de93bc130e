// Stand-in for the AMap 3D map SDK, written for this app: a marker icon, kept as its drawable id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
