// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), written for this app: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Up to three linked wheels: the second shows the list that belongs to the first wheel's item, the
 * third the list that belongs to the first two.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel1, wheel2, wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnItemSelectedListener(index -> {
            // Every change of the first wheel resets the second to its first item in this stub.
            // The library by default keeps the second wheel's index, cut to the new list's end,
            // unless setRestoreItem(true) is set.
            wheel2.setCurrentItem(0);
            linkWheels();
        });
        wheel2.setOnItemSelectedListener(index -> linkWheels());
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options2 = options2Items;
        options3 = options3Items;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheel1.setCurrentItem(0);
        wheel2.setCurrentItem(0);
        linkWheels();
    }

    private void linkWheels() {
        int i1 = wheel1.getCurrentItem();
        List<T> second = options2 != null && i1 < options2.size() ? options2.get(i1) : null;
        wheel2.setAdapter(new ArrayWheelAdapter<>(second));
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        int i2 = wheel2.getCurrentItem();
        List<T> third = options3 != null && i1 < options3.size() && options3.get(i1) != null && i2 < options3.get(i1).size()
                ? options3.get(i1).get(i2) : null;
        wheel3.setAdapter(new ArrayWheelAdapter<>(third));
        wheel3.setCurrentItem(0);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSubmit(View submit) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), submit);
        }
    }
}
