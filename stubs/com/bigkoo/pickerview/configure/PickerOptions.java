// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Everything a builder collects for its picker. */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate, endDate;
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    public String textContentCancel = "取消", textContentConfirm = "确定", textContentTitle = "";
    public int textSizeTitle = 18, textSizeContent = 18, textSizeSubmitCancel = 17;
    public int textColorTitle = Color.BLACK, textColorConfirm = Color.parseColor("#057DFF"), textColorCancel = Color.parseColor("#057DFF");
    public int bgColorTitle = Color.parseColor("#F5F5F5"), bgColorWheel = Color.WHITE;
    public int dividerColor = Color.parseColor("#D5D5D5"), textColorCenter = Color.parseColor("#2A2A2A");
    public boolean cyclic, isCenterLabel = true, isDialog, cancelable = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
