/*
 * Reads the platform's status_bar_height dimension in pixels; init must run first, and a missing
 * resource gives 0.
 */
package com.talbetor.talbetor.utils;

import android.content.Context;

/**
 * Screen measures: the status bar's height.
 */
public class ScreenUtils {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept, so the static field holds no activity.
        sContext = context.getApplicationContext();
    }

    public static int getSystemBarHeight() {
        int id = sContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? sContext.getResources().getDimensionPixelSize(id) : 0;
    }
}
