/*
 * Forwards each scroll change to the listener and restarts a single delayed check on this view's
 * message queue. The stop callback runs only when that check is not pushed back again, that is,
 * once no change has come for STOP_DELAY.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change and, once scrolling has rested for a moment, its stop.
 */
public class ScrollChangedScrollView extends ScrollView {
    /**
     * Milliseconds without a scroll change before onScrollStop fires.
     */
    private static final long STOP_DELAY = 100;
    private ScrollViewListener scrollViewListener;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            // Rechecked because the listener can be cleared between posting and running. The flag
            // passed is always true.
            if (scrollViewListener != null) {
                scrollViewListener.onScrollStop(true);
            }
        }
    };

    public ScrollChangedScrollView(Context context) {
        super(context);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            // Removing the pending check before reposting it debounces the stop. A fling that
            // changes position every 16 ms keeps pushing the check back, so only its last change
            // leads to a callback 100 ms later. No check is posted when no listener is set at the
            // time of the change.
            removeCallbacks(stopCheck);
            postDelayed(stopCheck, STOP_DELAY);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollStop(boolean isScrollStop);
    }
}
