package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Genel {

    /**
     * Hides the soft keyboard of the window that holds root; any failure is ignored.
     */
    public static void RemovePhoneKeypad(View root) {
        try {
            InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A keyboard shown with SHOW_FORCED stays open; any other keyboard is hidden.
            imm.hideSoftInputFromWindow(root.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}
