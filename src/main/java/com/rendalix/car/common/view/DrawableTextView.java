/*
 * Centres the left compound drawable and the text together inside the view. Before the normal
 * drawing it shifts the canvas right by half the width that the text, drawable and drawable
 * padding leave free.
 */
package com.rendalix.car.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.rendalix.car.log.LogUtil;

public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        //drawables[0]就是Xml设置的drawableLeft属性，目前只考虑drawableLeft
        if (null != drawables) {
            // Index 0 is the left drawable. The top, right and bottom drawables do not affect the
            // shift.
            Drawable drawable = drawables[0];

            if (null != drawable) {
                //得到文本的宽度
                float bodyWidth = getPaint().measureText(getText().toString());


                //测量该View的宽度，测量值中包含getPaddingLeft()、getPaddingRight()，除此之外，还包括drawablePadding和drawableWidth,
                //如果设置的是drawableLeft(或者是drawableRight)，它实际上是该View相对于左(或者是右)的偏移，
                //所以实际要减去文本的宽度以及该部分，才是设置的值
                int drawablePadding = getCompoundDrawablePadding();
                LogUtil.INSTANCE.l("drawablePadding=" + drawablePadding);
                int drawableWidth = drawable.getIntrinsicWidth();
                LogUtil.INSTANCE.l("drawableWidth=" + drawableWidth);

                //计算Drawable和Text占的实际宽度
                bodyWidth += (drawableWidth + drawablePadding);

                LogUtil.INSTANCE.l("bodyWidth=" + bodyWidth + ",getWidth=" + getWidth());
                LogUtil.INSTANCE.l("getWidth() - bodyWidth=" + (getWidth() - bodyWidth) / 2);
                //移动该坐标系，计算时不必考虑PaddingLeft或PaddingTop
                canvas.translate((getWidth() - bodyWidth) / 2, 0);

            }
        }

        // The translate is applied before super.onDraw, so the text and the drawable move
        // together. For example, a 400-wide view with 200 px of text, a 40 px drawable and 10 px
        // padding gives a body of 250 and a shift of 75.
        super.onDraw(canvas);
    }
}
