package com.talbetor.talbetor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that remembers the y of the touch event before the current one, so a touch
 * listener can tell how far a move went.
 */
public class MingRecyclerView extends RecyclerView {
    private int mTouchPointY;

    public MingRecyclerView(Context context) {
        super(context);
    }

    public MingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        mTouchPointY = (int) ev.getY();
        return handled;
    }

    public int getTouchPointY() {
        return mTouchPointY;
    }
}
