/*
 * Decides, gesture by gesture, whether SwipyRefreshLayout may intercept. The down position is
 * stored on each down. Once a move is past the touch slop and more sideways than vertical, the
 * gesture is marked horizontal, and every later move returns false without reaching the
 * superclass.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * A SwipyRefreshLayout that leaves sideways drags to its children (a banner's pages), taking only
 * vertical ones.
 */
public class VerticalSwipeRefreshLayout extends SwipyRefreshLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Stays set for the rest of a gesture once it turns sideways, and is cleared on each down.
     */
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // With a 16 px slop, dx 20 and dy 5 count as horizontal. dx 20 with dy 30, or dx
                // 10, is left to the superclass.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontal = true;
                    return false;
                }
                break;
            default:
                break;
        }
        // Downs, vertical or undecided moves, and all other actions still reach the superclass, so
        // pull-to-refresh keeps working.
        return super.onInterceptTouchEvent(ev);
    }
}
