// Stand-in for the youth address picker (no registry serves it): hands back the pick of a PickerView.
package com.youth.picker.listener;

import com.youth.picker.entity.PickerData;

public interface OnPickerClickListener {
    /** An item of the last level was picked. */
    void OnPickerClick(PickerData pickerData);

    /** The confirm button was pressed; levels not picked yet read "". */
    void OnPickerConfirmClick(PickerData pickerData);
}
