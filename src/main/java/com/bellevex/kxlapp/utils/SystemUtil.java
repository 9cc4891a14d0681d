/*
 * Screen measures: dp to pixels.
 */
package com.bellevex.kxlapp.utils;

import android.content.Context;

public class SystemUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
