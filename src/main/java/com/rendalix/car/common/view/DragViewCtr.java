/*
 * Shows a floating call button over an activity and lets the user drag it or tap it. The
 * constructor inflates the overlay into the window's decor view. showDragCallView then places it,
 * either at the position saved in MyResouce or at a default spot. Its touch listener moves the
 * button during a drag. On release it either treats the gesture as a tap, which goes through the
 * debounced call() to the listener, or snaps the button to a side edge. hideDragCallView clears
 * the activity, so it must come after showDragCallView.
 */
package com.rendalix.car.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rendalix.car.R;
import com.rendalix.car.common.MyResouce;
import com.rendalix.car.common.utils.DimensionUtil;
import com.rendalix.car.common.utils.SingleClickUtils;

//此处为调打电话,防抖已处理
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class DragViewCtr {

    // Read for resources, display metrics and the window manager in showDragCallView, and set to
    // null by hideDragCallView.
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private int mViewheight;
    private int mViewwidth;
    private View iv_drag;
    private OnDragViewListener OnItemClick;

    // Serves as the default inset from the right edge, and as both the pixel and millisecond limit
    // of a tap.
    private static final int MOVE_LENGH = 150;
    // 使用status_bar_height获取系统状况栏高度
    int statusBarHeight = 0;


    public DragViewCtr(Activity activity) {
        this.activity = activity;
        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated with no parent and added to the decor view, so it sits on top of the activity's
        // content.
        View dragView_root = LayoutInflater.from(activity).inflate(R.layout.view_float, null);
        view.addView(dragView_root);
        iv_drag = dragView_root.findViewById(R.id.floatingCall);
    }

    public void showDragCallView(OnDragViewListener onDragViewListener) {
        iv_drag.setVisibility(View.VISIBLE);

        DisplayMetrics dm = new DisplayMetrics();

        OnItemClick = onDragViewListener;

        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }


        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //获取屏幕高度、宽度
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //把dp作为单位，转换为像素，目的为保证图标的大小大致是相同的
        mViewheight = DimensionUtil.dpToPx(50);
        mViewwidth = DimensionUtil.dpToPx(50);

        float x;
        float y;
        if (!(MyResouce.STATIC_VIEW_LAST_X == -1f)) {
            x = MyResouce.STATIC_VIEW_LAST_X;
            y = MyResouce.STATIC_VIEW_LAST_Y;
        } else {
            // If dpToPx(50) gives 150 on a 1080-wide screen, the default is x = 1080 - 150 - 150 =
            // 780 and y = 150 + 420 = 570.
            x = (screenWidth - mViewwidth) - MOVE_LENGH;
            y = mViewheight + 420;
        }

        // This cast holds only if floatingCall's parent in view_float is a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_drag.getLayoutParams();
        layoutParams.leftMargin = (int) x;
        layoutParams.topMargin = (int) y;
        iv_drag.setLayoutParams(layoutParams);

        //给浮动图标添加触摸监听事件
        iv_drag.setOnTouchListener(new View.OnTouchListener() {
            // 刚开始触摸的横坐标位置
            int startX;
            // 刚开始触摸的纵坐标位置
            int startY;

            /** 抬起来的时候 的时间 */
            long upTime;

            /** 按下去的时候 的时间 */
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();

                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 求每次变化的坐标
                        int endX = (int) event.getRawX();
                        int endY = (int) event.getRawY();

                        // The deltas are measured from the previous event, because the start point
                        // is reset after every move.
                        int deltaX = endX - startX;
                        int deltaY = endY - startY;

                        // 如果移动后在 初始位置附近，说明仅仅只是手没拿住，不算拖动
                        if (Math.abs(deltaX) > 15 || Math.abs(deltaY) > 15) {
                            // The button's top-left corner goes to the finger's raw position, not
                            // offset by where it was grabbed.
                            iv_drag.setX(endX);
                            iv_drag.setY(endY);
                        }

                        // 先把这个 结束\移动后 的 坐标赋值给初始坐标
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float x = event.getRawX();
                        float y = event.getRawY();

                        upTime = System.currentTimeMillis();

                        // Because the start point tracks the last move, a tap here means the
                        // finger moved under 150 px since its last event and the whole press
                        // lasted under 150 ms.
                        if (Math.abs(x - startX) < MOVE_LENGH && Math.abs(y - startY) < MOVE_LENGH
                                && (upTime - downTime) < MOVE_LENGH) {
                            call();
                        } else {
                            // 手指离开屏幕时，图标应该在屏幕的左或者右边，此处将图标放到贴边坐标
                            x = x > screenWidth / 2 ? screenWidth - mViewwidth : 0;
                            // The button snaps to the left or right edge, and y is clamped to
                            // [200, screenHeight - 400]. On a 1080x1920 screen, a release at (700,
                            // 1700) becomes (930, 1520).
                            y = y > 200 ? y : 200;
                            y = y > screenHeight - 400 ? screenHeight - 400 : y;

                            iv_drag.setX(x);
                            iv_drag.setY(y);
                        }

                        // After a tap the raw touch point is stored, not the button's position,
                        // and this is what the next showDragCallView starts from.
                        MyResouce.STATIC_VIEW_LAST_X = x;
                        MyResouce.STATIC_VIEW_LAST_Y = y;
                        break;
                    default:
                        break;
                }

                //此处应该返回true,否则收不到后续的滑动事件
                return true;
            }
        });
    }

    public void hideDragCallView() {
        iv_drag.setVisibility(View.GONE);

        activity = null;
    }

    /** 此按钮的作用为拨打电话，考虑到作用的特殊性，故特此添加了防抖 */
    private void call() {
        // A fast second tap is dropped before it reaches the listener.
        if (!SingleClickUtils.INSTANCE.isFastDoubleClick()) {

            if (OnItemClick != null) {
                OnItemClick.onDragViewListener();
            }
        }
    }

    public interface OnDragViewListener {
        void onDragViewListener();
    }
}
