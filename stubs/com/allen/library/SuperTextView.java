// Stand-in for SuperTextView (com.allen.library), written for this app: only the members the app calls.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a left text (and a smaller text under it), a centre text, and a right text followed
 * by an optional right image. The left and right texts can be given in the layout as
 * app:sLeftTextString and app:sRightTextString.
 */
public class SuperTextView extends LinearLayout {
    /**
     * Builds the row in code from plain TextViews and one ImageView, and supports only a few of
     * the library's setters and layout attributes.
     */
    private final TextView left, leftBottom, center, right;
    private final ImageView rightImage;

    public interface OnRightTvClickListener {
        void onClickListener();
    }

    public interface OnRightImageViewClickListener {
        void onClickListener();
    }

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        LinearLayout leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        left = text(context, 15, 0xFF333333, Gravity.START);
        leftBottom = text(context, 13, 0xFF888888, Gravity.START);
        leftBottom.setVisibility(GONE);
        leftColumn.addView(left);
        leftColumn.addView(leftBottom);
        center = text(context, 15, 0xFF333333, Gravity.CENTER);
        right = text(context, 14, 0xFF888888, Gravity.END);
        rightImage = new ImageView(context);
        // No member here sets or shows the right image, so it stays hidden and its click listener
        // can never fire; the library shows it from a layout icon attribute.
        rightImage.setVisibility(GONE);
        addView(leftColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        left.setText(attribute(attrs, "sLeftTextString"));
        right.setText(attribute(attrs, "sRightTextString"));
    }

    private static TextView text(Context context, int sp, int color, int gravity) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(gravity);
        return view;
    }

    /** A string attribute of the layout tag, given either literally or as a string resource. */
    private String attribute(AttributeSet attrs, String name) {
        // Matches the bare attribute name in any namespace, unlike the library, which reads its
        // styleable attributes through obtainStyledAttributes.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) continue;
            int resId = attrs.getAttributeResourceValue(i, 0);
            return resId != 0 ? getContext().getString(resId) : attrs.getAttributeValue(i);
        }
        return null;
    }

    public SuperTextView setLeftBottomString(CharSequence string) {
        leftBottom.setText(string);
        leftBottom.setVisibility(string == null || string.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    public String getCenterString() {
        return center.getText().toString();
    }

    public void setCenterString(String string) {
        center.setText(string);
    }

    public SuperTextView setRightString(CharSequence string) {
        right.setText(string);
        return this;
    }

    public SuperTextView setRightTvClickListener(OnRightTvClickListener listener) {
        right.setOnClickListener(v -> listener.onClickListener());
        return this;
    }

    public SuperTextView setRightImageViewClickListener(OnRightImageViewClickListener listener) {
        rightImage.setOnClickListener(v -> listener.onClickListener());
        return this;
    }
}
