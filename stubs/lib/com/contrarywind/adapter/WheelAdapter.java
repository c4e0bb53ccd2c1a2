package com.contrarywind.adapter;

/**
 * Stand-in for Android-PickerView's WheelAdapter: the items a WheelView shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);
}
