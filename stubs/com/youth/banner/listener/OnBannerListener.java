// Stand-in for Banner v1 (com.youth.banner), written for this app: only the members the app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** The image at this position in the list given to setImages() was tapped. */
    void OnBannerClick(int position);
}
