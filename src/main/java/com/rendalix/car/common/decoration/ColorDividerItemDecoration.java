/*
 * Draws a solid horizontal divider above every RecyclerView item except the first. getItemOffsets
 * reserves a strip at the top of each such item and onDraw paints that same strip, so both must
 * use the same height and the same rule for skipping adapter position 0. The default is a 1-pixel
 * light grey line.
 */
package com.rendalix.car.common.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    /**
     * Height in pixels, used both as the reserved top offset and as the painted divider thickness.
     */
    private int mDividerHeight = 1;

    public ColorDividerItemDecoration() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#DCDCDC"));
    }

    public ColorDividerItemDecoration(int height) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#DCDCDC"));
        mDividerHeight = height;
    }

    public ColorDividerItemDecoration(int dividerHeight, int color) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mDividerHeight = dividerHeight;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first item gets no top gap, so the list starts flush with no line above it.
        if (parent.getChildAdapterPosition(view) == 0)
            return;
        outRect.top = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) == 0)
                continue;
            // The rectangle fills the gap reserved above the child: with height 2 and a child top
            // of 100, it covers y 98 to 100 across the padded width.
            float dividerTop = view.getTop() - mDividerHeight;
            float dividerLeft = parent.getPaddingLeft();
            float dividerBottom = view.getTop();
            float dividerRight = parent.getWidth() - parent.getPaddingRight();
            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, mPaint);
        }
    }

}
