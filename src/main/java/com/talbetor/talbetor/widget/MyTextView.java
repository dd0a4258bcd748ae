/*
 * Builds its only child in the constructor, so both constructors produce the same TextView. That
 * child wraps its content and is centred in the frame whatever the frame's size.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A large bold number in a frame; the screen writes it through getTextView().
 */
public class MyTextView extends FrameLayout {
    private final TextView mTextView;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        // The size is in scaled pixels, so it follows the user's font scale. The text reads 0
        // until a caller replaces it.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("0");
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTextView() {
        return mTextView;
    }
}
