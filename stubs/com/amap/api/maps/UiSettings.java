// Stand-in for the AMap 3D map SDK, written for this app: the map's control settings.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;
    private int zoomPosition;

    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { this.myLocationButtonEnabled = enabled; }
    public int getZoomPosition() { return zoomPosition; }
    public void setZoomPosition(int zoomPosition) { this.zoomPosition = zoomPosition; }
}
