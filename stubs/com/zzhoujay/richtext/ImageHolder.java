// Stand-in for the RichText library (com.zzhoujay.richtext), written for this app.
package com.zzhoujay.richtext;

public class ImageHolder {

    public enum ScaleType {
        center_inside
    }
}
