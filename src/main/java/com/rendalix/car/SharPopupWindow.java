/*
 * Full-screen popup inflated from shar_popup with three image buttons. Each tap passes its code
 * (WECHAT_TYPE, WECHAT_TIMELINE_TYPE or REFRESH_TYPE) to the listener, if one is set, and then
 * dismisses. A touch released above the top edge of pop_layout closes the popup, and so does
 * pressing the back key.
 */
package com.rendalix.car;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.rendalix.car.Tools.LogUtil;

public class SharPopupWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

    private View view;
    OnBtnClickListener onBtnClickListener;
    private ImageView weChat,weChat_TimeLine;
    /**
     * Codes passed to OnBtnClickListener.sharType; each one identifies which button was tapped.
     */
    public static final int WECHAT_TYPE = 0;
    public static final int WECHAT_TIMELINE_TYPE = 1;
    public static final int REFRESH_TYPE = 100;
    Context mContext;

    public SharPopupWindow(Context mContext){
        //设置AccessoryPop显示的布局
        view = LayoutInflater.from(mContext).inflate(R.layout.shar_popup, null);
        weChat = (ImageView)view.findViewById(R.id.wechat);
        weChat_TimeLine = (ImageView)view.findViewById(R.id.wechat_timeLine);
        ImageView refresh = (ImageView)view.findViewById(R.id.refresh);

        weChat.setOnClickListener(this);
        weChat_TimeLine.setOnClickListener(this);
        refresh.setOnClickListener(this);

        //设置AccessoryPop能响应外面的触摸事件
        setOutsideTouchable(true);
        //设置AccessoryPop弹出窗体可点击
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //当按下的坐标在弹出的开始位置之外消失

                int height = view.findViewById(R.id.pop_layout).getTop();
                // The release point is compared with the top of pop_layout inside the content
                // view. With that top at 800, a release at y=300 dismisses, while one at y=900
                // does not.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, whether or not it dismissed the popup.
                return true;
            }
        });

        // A view holds a single OnKeyListener, so the anonymous listener set further down replaces
        // this one for the content view.
        view.setOnKeyListener(this);


        //设置AccessoryPop的View
        setContentView(view);
        //设置AccessoryPop的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置AccessoryPop的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置AccessoryPop能否获得焦点
        setFocusable(true);

        // The view must be focusable in touch mode to receive key events, so the back key can
        // reach the listener below.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode,KeyEvent event) {
                LogUtil.d("点击退出" + keyCode);
                // Only the down event of the back key dismisses and is consumed. Up events and
                // other keys return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public interface OnBtnClickListener{
        void sharType(int typeValue);
    }

    /**
     * The listener is read when a click happens, so it may be set after construction; with null, a
     * button tap only dismisses.
     */
    public void setBtnClickListener(OnBtnClickListener onBtnClickListener){
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    public void onClick(View v) {
        // An id not listed here skips the switch but still reaches dismiss.
        switch (v.getId()){
            case R.id.wechat:
                if(null != onBtnClickListener){
                    onBtnClickListener.sharType(WECHAT_TYPE);
                }
                break;
            case R.id.wechat_timeLine:
                if(null != onBtnClickListener){
                    onBtnClickListener.sharType(WECHAT_TIMELINE_TYPE);
                }
                break;
            case R.id.refresh:
                if(null != onBtnClickListener){
                    onBtnClickListener.sharType(REFRESH_TYPE);
                }
                break;
        }
        // Runs after every click, once the listener has been notified.
        dismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode,KeyEvent event) {
        // Unlike the anonymous listener, this one dismisses on any back key action, not only on
        // the down event.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return false;
    }
}
