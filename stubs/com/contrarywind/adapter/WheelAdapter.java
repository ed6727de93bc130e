// Stand-in for Android-PickerView 4.1 / WheelView (com.contrarywind), written for this app: only the members the app calls.
package com.contrarywind.adapter;

/** The items a WheelView turns through. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
