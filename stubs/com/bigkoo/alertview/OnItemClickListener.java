// Stand-in for Android-AlertView (com.bigkoo.alertview), written for this app: only the members the app calls.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /**
     * o is the AlertView. position counts the destructive buttons first, then the others, from 0;
     * the cancel button gives -1.
     */
    void onItemClick(Object o, int position);
}
