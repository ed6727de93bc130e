// Stand-in for the AMap 3D map SDK, written for this app: a requested camera move. The map draws
// nothing, so a move has nothing to change.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
