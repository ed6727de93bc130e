// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for the year, month, day, hour, minute and second fields that setType() turns on; the
 * others keep the current time's value. It opens on the current time, and the picked time is kept
 * within the range given to setRangDate().
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheelViews = new WheelView[6];
    private final Calendar start, end;
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : date(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : date(2100, 11, 31, 23, 59, 59);
        clamp(selected);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            final int field = i;
            wheelViews[i] = addWheel(options.labels[i]);
            wheelViews[i].setOnItemSelectedListener(index -> {
                readWheels();
                if (field < 2) fillDays();
                if (options.timeSelectChangeListener != null) options.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
            });
        }
        fill(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), start.get(Calendar.YEAR));
        fill(1, 1, 12, 1);
        fillDays();
        fill(3, 0, 23, 0);
        fill(4, 0, 59, 0);
        fill(5, 0, 59, 0);
    }

    private static Calendar date(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.set(y, m, d, h, min, s);
        return c;
    }

    private void clamp(Calendar c) {
        if (c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
        if (c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
    }

    /** Gives wheel i the numbers from..to and turns it to the selected value of its field. */
    private void fill(int i, int from, int to, int first) {
        if (wheelViews[i] == null) return;
        List<String> values = new ArrayList<>();
        for (int v = from; v <= to; v++) values.add(i == 0 ? String.valueOf(v) : String.format("%02d", v));
        wheelViews[i].setAdapter(new ArrayWheelAdapter<>(values));
        int value = selected.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        wheelViews[i].setCurrentItem(value - first);
    }

    private void fillDays() {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        int max = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, max));
        fill(2, 1, max, 1);
    }

    private void readWheels() {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1); // so a month change can't roll over
        if (wheelViews[0] != null) selected.set(Calendar.YEAR, start.get(Calendar.YEAR) + wheelViews[0].getCurrentItem());
        if (wheelViews[1] != null) selected.set(Calendar.MONTH, wheelViews[1].getCurrentItem());
        if (wheelViews[2] != null) day = wheelViews[2].getCurrentItem() + 1;
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) {
            if (wheelViews[i] != null) selected.set(FIELDS[i], wheelViews[i].getCurrentItem());
        }
    }

    @Override
    protected void onSubmit(View submit) {
        readWheels();
        Calendar picked = (Calendar) selected.clone();
        clamp(picked);
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(picked.getTime(), submit);
    }
}
