/*
 * Subclasses the pull-to-refresh PtrClassicFrameLayout from the cptr library without adding
 * behaviour; its three constructors only pass the context, attributes and style through.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class CustomPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public CustomPtrClassicFrameLayout(Context context) {
        super(context);
    }
    public CustomPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public CustomPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }



}
