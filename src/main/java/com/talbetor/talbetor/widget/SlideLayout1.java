package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding row of the favourites list (see SlideLayout).
 */
public class SlideLayout1 extends SlideLayout {

    public SlideLayout1(Context context) {
        super(context);
    }

    public SlideLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
