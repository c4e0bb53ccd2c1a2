package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData: an item that names its own wheel label.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
