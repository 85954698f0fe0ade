/*
 * Converts density-independent pixels to whole pixels for the current display; for example, 24 dp
 * at density 2 gives 48 px.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.util.TypedValue;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
