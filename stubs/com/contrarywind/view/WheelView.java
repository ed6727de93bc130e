// Stand-in for Android-PickerView 4.1 / WheelView (com.contrarywind), written for this app: only the members the app calls.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * A vertical wheel that shows the current item in the middle between two divider lines, with its
 * neighbours above and below. Dragging turns it one item per row height; a cyclic wheel wraps
 * around at the ends.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    /** Told the new index whenever the wheel settles on another item. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true, centerLabel = true;
    private String label;
    private int currentItem;
    private float textSize, lastY, offset;
    private int textColorCenter = Color.parseColor("#2A2A2A"), textColorOut = Color.parseColor("#A8A8A8"),
            dividerColor = Color.parseColor("#D5D5D5");

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public final boolean isCyclic() {
        return cyclic;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** true: the label follows only the middle item; false: every item. */
    public void isCenterLabel(boolean isCenterLabel) {
        centerLabel = isCenterLabel;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        offset = 0;
        invalidate();
    }

    public final void setTextSize(float sp) {
        // This stub converts the value as sp, so the system font scale changes the size. The
        // library multiplies by density only, which treats the value as dp.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * In this stub rows are twice the text size tall. The library spaces them at its line spacing
     * multiplier, 1.6 by default, times the text height.
     */
    private float itemHeight() {
        return textSize * 2f;
    }

    private String text(int index, boolean center) {
        Object item = adapter.getItem(index);
        String s = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        return label != null && (center || !centerLabel) ? s + label : s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize((int) (textSize * 5), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        int n = count();
        if (n == 0) return;
        paint.setTextSize(textSize);
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            float y = centerY + i * h + offset;
            paint.setColor(i == 0 ? textColorCenter : textColorOut);
            canvas.drawText(text(index, i == 0), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                while (offset > h / 2 && n > 0 && (cyclic || currentItem > 0)) {
                    offset -= h;
                    currentItem = (currentItem - 1 + n) % n;
                }
                while (offset < -h / 2 && n > 0 && (cyclic || currentItem < n - 1)) {
                    offset += h;
                    currentItem = (currentItem + 1) % n;
                }
                invalidate();
                return true;
            // On release this stub snaps to the current item and reports it at once. The library
            // adds fling inertia and an animated settle, and reports the index after a short
            // delay.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null && n > 0) listener.onItemSelected(currentItem);
                return true;
            default:
                return true;
        }
    }
}
