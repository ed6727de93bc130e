// Stand-in for FlycoTabLayout 2.1 (com.flyco.tablayout), written for this app: only the members the app calls.
package com.flyco.tablayout;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/** Shared look of a tab: dark green and bold when selected, grey otherwise. */
final class TabViews {
    private TabViews() {
    }

    static TextView newTab(android.content.Context context, CharSequence title) {
        TextView tab = new TextView(context);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(2 * pad, pad, 2 * pad, pad);
        tab.setClickable(true);
        return tab;
    }

    static void select(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextColor(selected ? Color.parseColor("#1E7F4F") : Color.parseColor("#777777"));
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
