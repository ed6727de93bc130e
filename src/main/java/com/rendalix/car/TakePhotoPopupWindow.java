/*
 * Full-screen popup inflated from take_photo_pop with two buttons. Each tap calls its own listener
 * callback, photoClick or cameraClick, if a listener is set, and then dismisses. A touch released
 * above the top of pop_layout closes the popup, as does the down event of the back key.
 */
package com.rendalix.car;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.rendalix.car.Tools.LogUtil;

public class TakePhotoPopupWindow extends PopupWindow {
    private View view;
    private Button btn_photo, btn_camera;
    /**
     * Read at click time; it may be null or set after construction.
     */
    OnBtnClickListener onBtnClickListener;

    public TakePhotoPopupWindow(Context mContext){
        //设置AccessoryPop显示的布局
        view = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop, null);
        btn_photo = (Button) view.findViewById(R.id.photo);
        btn_camera = (Button) view.findViewById(R.id.camera);
        //为其中的两个按钮设置点击监听
        btn_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a listener the tap still closes the popup.
                if(null != onBtnClickListener) {
                    onBtnClickListener.photoClick();
                }
                dismiss();
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(null != onBtnClickListener) {
                    onBtnClickListener.cameraClick();
                }
                dismiss();
            }
        });

        //设置AccessoryPop能响应外面的触摸事件
        setOutsideTouchable(true);
        //设置AccessoryPop弹出窗体可点击
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //当按下的坐标在弹出的开始位置之外消失

                int height = view.findViewById(R.id.pop_layout).getTop();
                // A release at a y above pop_layout's top dismisses; for example, y=200 against a
                // top of 600 closes the popup.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (y < height) {
                        dismiss();
                    }
                }
                // All touches are consumed so they do not reach views under the popup.
                return true;
            }
        });



        //设置AccessoryPop的View
        setContentView(view);
        //设置AccessoryPop的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置AccessoryPop的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置AccessoryPop能否获得焦点
        setFocusable(true);


        view.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode,KeyEvent event) {
                LogUtil.d("点击退出" + keyCode);
                // Only the back key's down event dismisses and is consumed. Everything else
                // returns false so default handling continues.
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

    /**
     * One callback per button: photoClick for the photo button, cameraClick for the camera button.
     */
    public interface OnBtnClickListener{
        void photoClick();
        void cameraClick();
    }

    public void setBtnClickListener(OnBtnClickListener onBtnClickListener){
        this.onBtnClickListener = onBtnClickListener;
    }
}
