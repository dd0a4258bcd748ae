package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that remembers the y of the touch event before the current one, so a touch listener
 * can tell how far a move went.
 */
public class MingGridView extends GridView {
    private int mTouchPointY;

    public MingGridView(Context context) {
        super(context);
    }

    public MingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MingGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
