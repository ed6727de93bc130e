// Stand-in for the RichText library (com.zzhoujay.richtext), written for this app.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    /** imageUrls holds the src of every image in the text, in order; position is the clicked one. */
    void imageClicked(List<String> imageUrls, int position);
}
