/*
 * Inflates a layout without a parent and sizes a ListView to all its rows through
 * UIUtils.setPullLvHeight.
 */
package com.talbetor.talbetor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * Inflates layouts and sizes lists.
 */
public class ViewUtils {

    public static View getLayoutView(Context context, int layoutId) {
        // With a null root, the layout's root layout_ attributes are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static void fixListViewHeight(ListView listView) {
        UIUtils.setPullLvHeight(listView);
    }
}
