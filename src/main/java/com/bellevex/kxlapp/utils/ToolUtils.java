/*
 * Small helpers shared by the screens: unit conversion, the soft keyboard and the password rule.
 */
package com.bellevex.kxlapp.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ToolUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void HideKeyboard(View v) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** True for letters and digits only, with at least one of each (the password rule). */
    public static boolean isLetterDigit(String text) {
        return text.matches("(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z\\d]+");
    }
}
