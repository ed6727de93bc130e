/*
 * Popup inflated from top_pop with a width and height given by the caller and a transparent
 * background. The caller's click listener is attached to the popmenu_refresh item.
 */
package com.rendalix.car;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class TopPopWindow extends PopupWindow {
    private LinearLayout popmenu_refresh;
    private View mView;
    /**
     * 构造顶部弹出菜单方法
     * @param activity  传入的activity
     * @param itemsOnclick  监听事件
     */
    public TopPopWindow(Activity activity, View.OnClickListener itemsOnclick,int width,int height){

        mView = LayoutInflater.from(activity).inflate(R.layout.top_pop, null);

        popmenu_refresh = (LinearLayout) mView.findViewById(R.id.popmenu_refresh);

        // Content, size and background are set only when a listener is given. Built with null, the
        // popup has no content view.
        if (itemsOnclick != null){
            popmenu_refresh.setOnClickListener(itemsOnclick);

            setContentView(mView);
            setWidth(width);
            setHeight(height);
            // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
            setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
