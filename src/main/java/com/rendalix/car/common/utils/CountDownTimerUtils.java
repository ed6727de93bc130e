package com.rendalix.car.common.utils;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.allen.library.SuperButton;

/**
 * 计时器工具类
 */

public class CountDownTimerUtils extends CountDownTimer {

    private SuperButton superButton;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */

    public CountDownTimerUtils(SuperButton superButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.superButton = superButton;
    }

    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (superButton == null) {
            return;
        }

        // Every tick disables the button again, so no new code can be requested until onFinish.
        superButton.setClickable(false);
        superButton.setEnabled(false);
        // Integer division truncates. For example, 5999 ms remaining shows "5秒".
        superButton.setText(millisUntilFinished / 1000 + "秒");
        superButton.setShapeSolidColor(Color.parseColor("#D7D7D7")).setUseShape();
    }

    @Override
    public void onFinish() {
        if (superButton == null) {
            return;
        }
        superButton.setText("获取验证码");
        superButton.setEnabled(true);
        superButton.setClickable(true);
        // Restores the enabled look with a green stroke and a white fill. onTick only changed the
        // fill colour.
        superButton.setShapeStrokeColor(Color.parseColor("#2ED38C")).setShapeSolidColor(Color.parseColor
                ("#FFFFFF")).setUseShape();
    }
}
