/*
 * Full-screen popup whose content is an empty LinearLayout. It can take focus, uses the
 * take_photo_anim animation and closes on the back key. A selection listener can be stored through
 * setBtnClickListener.
 */
package com.rendalix.car;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class CarSelectPopupWindow extends PopupWindow implements View.OnKeyListener {
    private View view;
    OnSelctListener onSelctListener;

    public CarSelectPopupWindow(Context mContext){
        //设置AccessoryPop显示的布局（空的全屏布局）
        view = new LinearLayout(mContext);
        setContentView(view);
        //设置AccessoryPop的高
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置AccessoryPop的宽
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        // Focus is needed for key events, including back, to reach the content view.
        setFocusable(true);
        //设置AccessoryPop弹出窗体动画效果
        setAnimationStyle(R.style.take_photo_anim);

            // The back key dismisses the popup and is consumed; every other key returns false so
            // normal handling continues.
            view.setOnKeyListener(this);
    }

    public interface OnSelctListener{
        void photoClick();
    }

    /**
     * Only stores the listener; null is accepted.
     */
    public void setBtnClickListener(OnSelctListener onSelctListener){
        this.onSelctListener = onSelctListener;
    }

    @Override
    public boolean onKey(View v, int keyCode,KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return false;
    }
}
