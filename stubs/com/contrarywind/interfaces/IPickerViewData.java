// Stand-in for Android-PickerView 4.1 / WheelView (com.contrarywind), written for this app: only the members the app calls.
package com.contrarywind.interfaces;

/** An item that shows this text in a wheel instead of its toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
