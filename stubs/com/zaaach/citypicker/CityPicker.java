// Stand-in for CityPicker 2.0 (com.zaaach.citypicker), written for this app: only the members the app calls.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds and shows a city dialog: the located city (tap to pick it, or to locate again when there
 * is none) and a list of hot cities. locateComplete() updates the dialog that is showing.
 */
public class CityPicker {
    private static final String TAG = "CityPicker";
    private static final int LOCATE_SUCCESS = 132;
    private final FragmentManager fragmentManager;
    private final PickerDialog dialog = new PickerDialog();

    private CityPicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity.getSupportFragmentManager());
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getChildFragmentManager());
    }

    public CityPicker enableAnimation(boolean enable) {
        dialog.animate = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        dialog.located = location;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        dialog.hotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        dialog.listener = listener;
        return this;
    }

    /**
     * The library's picker is a full-screen page with every city, a search box and a letter index.
     * This stub's dialog holds only the located city, the hot cities and a cancel row, so a city
     * outside the hot list cannot be picked here.
     */
    public void show() {
        Fragment old = fragmentManager.findFragmentByTag(TAG);
        if (old != null) fragmentManager.beginTransaction().remove(old).commitNow();
        dialog.show(fragmentManager, TAG);
    }

    /** Hands a new location (state 132 = success) to the picker that is showing, if any. */
    public void locateComplete(LocatedCity location, int state) {
        Fragment shown = fragmentManager.findFragmentByTag(TAG);
        if (shown instanceof PickerDialog) ((PickerDialog) shown).locateComplete(location, state);
    }

    /** The dialog itself. */
    public static class PickerDialog extends DialogFragment {
        LocatedCity located;
        List<HotCity> hotCities = new ArrayList<>(Arrays.asList(
                new HotCity("北京", "北京", "101010100"), new HotCity("上海", "上海", "101020100"),
                new HotCity("广州", "广东", "101280101"), new HotCity("深圳", "广东", "101280601"),
                new HotCity("杭州", "浙江", "101210101"), new HotCity("成都", "四川", "101270101")));
        OnPickListener listener;
        boolean animate;
        private TextView locatedView;
        private int state = LOCATE_SUCCESS;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (listener == null) { // recreated by the system without its listener
                dismissAllowingStateLoss();
                return null;
            }
            float dp = getResources().getDisplayMetrics().density;
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.addView(header("当前定位城市", dp));
            locatedView = row("", dp);
            locatedView.setOnClickListener(v -> {
                if (located != null && state == LOCATE_SUCCESS) pick(0, located);
                else {
                    locatedView.setText("正在定位...");
                    listener.onLocate();
                }
            });
            list.addView(locatedView);
            showLocated();
            list.addView(header("热门城市", dp));
            for (int i = 0; i < hotCities.size(); i++) {
                final int position = i + 1;
                final HotCity city = hotCities.get(i);
                TextView row = row(city.getName(), dp);
                row.setOnClickListener(v -> pick(position, city));
                list.addView(row);
            }
            TextView cancel = row("取消", dp);
            cancel.setGravity(Gravity.CENTER);
            cancel.setOnClickListener(v -> {
                listener.onCancel();
                dismiss();
            });
            list.addView(cancel);
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(list);
            return scroll;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setTitle("选择城市");
            if (!animate && dialog.getWindow() != null) dialog.getWindow().setWindowAnimations(0);
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) listener.onCancel();
        }

        private void pick(int position, City city) {
            listener.onPick(position, city);
            dismiss();
        }

        void locateComplete(LocatedCity location, int state) {
            this.located = location;
            this.state = state;
            showLocated();
        }

        private void showLocated() {
            if (locatedView == null) return;
            if (state != LOCATE_SUCCESS) locatedView.setText("定位失败，点击重新定位");
            else if (located == null || located.getName() == null) locatedView.setText("点击定位");
            else locatedView.setText(located.getName());
        }

        private TextView header(String text, float dp) {
            TextView view = row(text, dp);
            view.setTextSize(13);
            view.setBackgroundColor(0xFFF0F0F0);
            view.setClickable(false);
            return view;
        }

        private TextView row(String text, float dp) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextSize(16);
            view.setTextColor(0xFF333333);
            int pad = (int) (12 * dp);
            view.setPadding(2 * pad, pad, 2 * pad, pad);
            view.setClickable(true);
            return view;
        }
    }
}
