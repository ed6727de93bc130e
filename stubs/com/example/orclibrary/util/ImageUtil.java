// Stand-in for the original project's local module "orclibrary" (camera/OCR), written for this app.
package com.example.orclibrary.util;

import android.graphics.BitmapFactory;

public class ImageUtil {

    /** Width and height of the image file at path, read without decoding its pixels; -1 each if unreadable. */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
