/*
 * Backs a brand list from Car entries already ordered by letter. getView shows each brand's name,
 * with a letter header only on the first row of each letter. getLetterPosition turns a letter
 * picked elsewhere into a row to scroll to. A tap on a name goes to the listener from
 * setOnCarClickListener, if one is set.
 */
package com.rendalix.car.CarBrand;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 品牌列表: one row a brand, the first brand of each letter under a letter header; a tapped row is
 * handed to the OnCarClickListener.
 */
public class CarListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Car> mCars;
    private OnCarClickListener onCarClickListener;

    public interface OnCarClickListener {
        void onCarClick(Car car);
    }

    public CarListAdapter(Context context, List<Car> cars) {
        mContext = context;
        mCars = cars;
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        onCarClickListener = listener;
    }

    /**
     * The row of the first brand under the letter, or under the next letter that has brands; the
     * last row when none follows.
     */
    public int getLetterPosition(String letter) {
        // Relies on mCars being sorted by letter: with letters A, B, D and a request for C, index
        // 2 (D) is the first whose letter compares >= C, so the list lands on the next letter that
        // has brands.
        for (int i = 0; i < mCars.size(); i++) {
            if (mCars.get(i).getLetter().compareTo(letter) >= 0) {
                return i;
            }
        }
        // No letter is at or after the request, so the last row is used; an empty list gives -1.
        return mCars.size() - 1;
    }

    @Override
    public int getCount() {
        return mCars.size();
    }

    @Override
    public Car getItem(int position) {
        return mCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A new row is built only when there is none to reuse; its children are the header at
        // index 0 and the name at index 1, the order the getChildAt calls below depend on.
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(mContext);
            letter.setBackgroundColor(Color.parseColor("#EEEEEE"));
            letter.setTextColor(Color.GRAY);
            letter.setPadding(dp(16), dp(4), dp(16), dp(4));
            row.addView(letter);
            TextView name = new TextView(mContext);
            name.setTextColor(Color.BLACK);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(dp(16), dp(12), dp(16), dp(12));
            row.addView(name);
        }
        final Car car = mCars.get(position);
        TextView letter = (TextView) row.getChildAt(0);
        letter.setText(car.getLetter());
        // With letters A, A, B, rows 0 and 2 show a header and row 1 hides it; GONE also removes
        // the header's space.
        boolean first = position == 0 || !mCars.get(position - 1).getLetter().equals(car.getLetter());
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        TextView name = (TextView) row.getChildAt(1);
        name.setText(car.getName());
        // Set again on every bind so a reused row reports the car now shown in it, not the one it
        // was built for.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCarClickListener != null) {
                    onCarClickListener.onCarClick(car);
                }
            }
        });
        return row;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
