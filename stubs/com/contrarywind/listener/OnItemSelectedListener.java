// Stand-in for the Android-PickerView wheel library (com.contrarywind, not served): told the item a wheel stopped on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
