// Stand-in for Banner v1 (com.youth.banner), written for this app: only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes a page view and loads one item of the banner's list into it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
