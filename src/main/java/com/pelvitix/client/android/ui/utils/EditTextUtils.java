package com.pelvitix.client.android.ui.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input limits for EditText.
 */
public class EditTextUtils {

    /**
     * Input beyond maxLength characters is cut off while typing or pasting. The filters the view
     * already has are kept.
     */
    public static void autoLimitLength(EditText editText, int maxLength) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(newFilters);
    }
}
