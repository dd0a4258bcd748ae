// Stand-in for chanven CommonPullToRefresh (no registry serves it): a FrameLayout with pull-to-refresh and load-more.
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Pulling the content down past the header calls the PtrDefaultHandler; when the content is scrolled to its end a
 * footer loads more (at once, or on a click when auto load-more is off).
 */
public class PtrFrameLayout extends FrameLayout {
    protected static final int STATE_PULL = 1;
    protected static final int STATE_RELEASE = 2;
    protected static final int STATE_REFRESHING = 3;
    protected static final int STATE_COMPLETE = 4;

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private View mHeader;
    private final TextView mFooter;
    private PtrDefaultHandler mHandler;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mAutoLoadMoreEnable = true;
    private boolean mHasMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only FrameLayout reads attrs here; the library's own ptr_ attributes, such as resistance and
     * close durations, have no effect in this stub.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setBackgroundColor(Color.parseColor("#F5F5F5"));
        mFooter.setTextColor(Color.parseColor("#666666"));
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight / 4 * 3, Gravity.BOTTOM));
    }

    protected void setHeaderView(View header) {
        mHeader = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        moveHeader(0);
    }

    /** The header shows the given STATE_*; the classic frame writes it as text. */
    protected void onHeaderState(int state) {
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mHandler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        checkLoadMore();
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mAutoLoadMoreEnable = enable;
    }

    /**
     * atOnce is ignored: the header jumps straight to its full 60dp height and onRefreshBegin runs
     * at once, unlike the library, which scrolls the header down smoothly unless atOnce is true.
     */
    public void autoRefresh(boolean atOnce) {
        if (mRefreshing || mHandler == null) {
            return;
        }
        mRefreshing = true;
        onHeaderState(STATE_REFRESHING);
        moveHeader(mHeaderHeight);
        mHandler.onRefreshBegin(this);
    }

    /**
     * The header snaps back with no animation, unlike the library, which scrolls it back over a
     * duration.
     */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onHeaderState(STATE_COMPLETE);
            moveHeader(0);
        }
    }

    public void loadMoreComplete(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        mFooter.setVisibility(View.GONE);
        checkLoadMore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mHeader != null) {
            mHeader.bringToFront();
        }
        mFooter.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canRefresh()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canRefresh();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canRefresh()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                if (mDragging) {
                    float offset = Math.max(0, (ev.getY() - mDownY) / 2);
                    onHeaderState(offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                    moveHeader(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mHeaderHeight) {
                        autoRefresh(true);
                    } else {
                        moveHeader(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canRefresh() {
        return mHandler != null && !mRefreshing && !mLoading && mHandler.checkCanDoRefresh(this, getContent());
    }

    private void moveHeader(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(offset - mHeaderHeight);
        }
    }

    private void checkLoadMore() {
        View content = getContent();
        if (!mLoadMoreEnable || mLoading || mRefreshing || content == null || content.canScrollVertically(1)
                || !content.canScrollVertically(-1)) {
            if (!mLoading) {
                mFooter.setVisibility(View.GONE);
            }
            return;
        }
        if (!mHasMore) {
            mFooter.setText("没有更多了");
            mFooter.setClickable(false);
            mFooter.setVisibility(View.VISIBLE);
        } else if (mAutoLoadMoreEnable) {
            startLoadMore();
        } else {
            mFooter.setText("点击加载更多");
            mFooter.setClickable(true);
            mFooter.setVisibility(View.VISIBLE);
        }
    }

    private void startLoadMore() {
        if (mLoading || !mHasMore || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mFooter.setClickable(false);
        mFooter.setVisibility(View.VISIBLE);
        mLoadMoreListener.loadMore();
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }
}
