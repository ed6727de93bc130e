// Stand-in for SuperTextView's SuperButton (com.allen.library), written for this app: only the members the app calls.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button whose background is a rounded shape with the solid and stroke colours set on it. */
public class SuperButton extends Button {
    private int solidColor, strokeColor;
    private boolean hasSolid, hasStroke;

    public SuperButton(Context context) {
        this(context, null);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        hasSolid = true;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        hasStroke = true;
        return this;
    }

    /** Applies the shape colours set so far as the background. */
    public void setUseShape() {
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4 * dp);
        if (hasSolid) shape.setColor(solidColor);
        if (hasStroke) shape.setStroke(Math.max(1, Math.round(dp)), strokeColor);
        setBackground(shape);
    }
}
