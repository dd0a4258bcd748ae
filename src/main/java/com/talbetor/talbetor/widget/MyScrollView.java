/*
 * Hooks onScrollChanged to pass each change to a single listener. It then derives the top and
 * bottom signals from the new vertical offset alone. Until a listener is set, only the normal
 * ScrollView handling runs.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView：滚动时回调位置，并告知滚到顶部或底部
 */
public class MyScrollView extends ScrollView {
    private OnScrollChangeListener onScrollChangeListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        // The top check comes first, so at offset 0 only onScrollTopListener fires, even when the
        // content is shorter than the view.
        if (t == 0) {
            onScrollChangeListener.onScrollTopListener();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollChangeListener.onScrollBottomListener();
        }
    }

    public interface OnScrollChangeListener {
        void onScrollTopListener();

        void onScrollBottomListener();

        void onScrollChange(MyScrollView view, int x, int y, int oldx, int oldy);
    }
}
