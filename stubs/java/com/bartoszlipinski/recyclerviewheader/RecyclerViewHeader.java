// Stand-in for RecyclerViewHeader (no registry serves it): a header view built from a layout; the app only builds it.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerViewHeader extends FrameLayout {

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the layout; a root that is not a RecyclerViewHeader is wrapped in one. */
    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        if (view instanceof RecyclerViewHeader) {
            return (RecyclerViewHeader) view;
        }
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        header.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }
}
