/*
 * Slides its content and menu together by scrolling this layout horizontally, between 0 for closed
 * and the menu's width for open. onFinishInflate picks up the two children, and onLayout puts the
 * menu just past the content's right edge so that scrolling reveals it. onInterceptTouchEvent
 * takes over a gesture once it is clearly horizontal. onTouchEvent then follows the finger and, on
 * release, snaps fully open or closed and tells the listener.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose first child is the content and whose second child is a menu lying to the right
 * of it; dragging left slides the menu in, dragging right or closeMenu() slides it out.
 */
public class SlideLayout extends FrameLayout {
    private View mContentView;
    private View mMenuView;
    /**
     * Refreshed on every layout; it is the largest scroll offset allowed.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    /**
     * The last x seen during a drag; each move scrolls by the difference from it.
     */
    private float mLastX;
    private final int mTouchSlop;
    private OnStateChangeListener mOnStateChangeListener;

    public interface OnStateChangeListener {
        void onOpen(SlideLayout layout);

        void onMove(SlideLayout layout);

        void onClose(SlideLayout layout);
    }

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are read once here, after inflation. If either one is missing, onLayout
        // leaves the default child positions alone.
        mContentView = getChildAt(0);
        mMenuView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null && mMenuView != null) {
            mMenuWidth = mMenuView.getMeasuredWidth();
            int contentWidth = mContentView.getMeasuredWidth();
            // The menu is placed at x = contentWidth. With 1080 px of content and a 300 px menu,
            // it sits at 1080 to 1380 and shows as the scroll offset grows to 300.
            mMenuView.layout(contentWidth, 0, contentWidth + mMenuWidth, mMenuView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                // The gesture is taken only once the finger has passed the touch slop and moved
                // more sideways than up or down, so taps and vertical scrolls still reach the
                // children and parent. The parent is then told not to steal the rest of the
                // gesture.
                if (dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took the down.
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes mLastX - x positive and opens further: scrollX 100,
                // mLastX 500 and x 460 give 140. After an intercept, mLastX still holds the down
                // position, so the first move also covers the distance travelled inside the slop.
                int scrollX = (int) (getScrollX() + mLastX - event.getX());
                // Clamped so the content never slides right of its place and the menu never goes
                // past fully shown.
                scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                mLastX = event.getX();
                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer end: with a 300 px menu, 151 opens and 150 closes. The
                // listener hears onOpen or onClose on every release, even when the state did not
                // change.
                if (getScrollX() > mMenuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void openMenu() {
        scrollTo(mMenuWidth, 0);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onOpen(this);
        }
    }

    public void closeMenu() {
        scrollTo(0, 0);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onClose(this);
        }
    }
}
