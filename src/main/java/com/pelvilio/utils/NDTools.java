/*
 * Stateless static helpers for converting display sizes and reporting a constant build string.
 */
package com.pelvilio.utils;

import android.content.Context;

public class NDTools {

    public static int dpToPixels(Context context, int dpMetric) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5,
        // so 5 pixels.
        return (int) (dpMetric * scale + 0.5f);
    }

    public static String getBuildDate(final Context context) {
        return "2021-09-08";
    }
}
