// Stand-in for SmartRefreshLayout (no registry serves it): a FrameLayout that refreshes on a pull down and loads more on a pull up.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulling the content down past the header calls the refresh listener, pulling it up past the footer calls the
 * load-more listener; finish* closes them.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int mTouchSlop;
    private final int mSpinnerHeight;
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mState = IDLE;
    private boolean mNoMoreData;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSpinnerHeight, Gravity.TOP));
        moveSpinner(mOffset);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSpinnerHeight, Gravity.BOTTOM));
        if (footer.getSpinnerStyle() == SpinnerStyle.Scale) {
            footer.setPivotY(mSpinnerHeight);
        }
        moveSpinner(mOffset);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == REFRESHING) {
                    mState = IDLE;
                    setHeaderText("刷新完成");
                    moveSpinner(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == LOADING) {
                    mState = IDLE;
                    setFooterText(mNoMoreData ? "没有更多数据了" : "加载完成");
                    moveSpinner(0);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mState != LOADING) {
            setFooterText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = dy > 0 ? canPullDown() : canPullUp();
                    if (mDragging) {
                        mDownY = ev.getY();
                    }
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
                return mState == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mState == IDLE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    float dy = ev.getY() - mDownY;
                    mDragging = dy > 0 ? canPullDown() : canPullUp();
                    mDownY = ev.getY();
                }
                if (mDragging) {
                    float offset = (ev.getY() - mDownY) / 2;
                    if (mOffset >= 0 && offset < 0 && !canPullUp() || mOffset <= 0 && offset > 0 && !canPullDown()) {
                        offset = 0;
                    }
                    moveSpinner(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        if (mOffset >= mSpinnerHeight && mRefreshListener != null) {
            mState = REFRESHING;
            setHeaderText("正在刷新...");
            moveSpinner(mSpinnerHeight);
            mRefreshListener.onRefresh(this);
        } else if (-mOffset >= mSpinnerHeight && !mNoMoreData && mLoadMoreListener != null) {
            mState = LOADING;
            setFooterText("正在加载...");
            moveSpinner(-mSpinnerHeight);
            mLoadMoreListener.onLoadMore(this);
        } else {
            moveSpinner(0);
        }
    }

    private void moveSpinner(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(offset - mSpinnerHeight);
            if (mState == IDLE && offset > 0) {
                setHeaderText(offset >= mSpinnerHeight ? "释放立即刷新" : "下拉可以刷新");
            }
        }
        if (mFooter != null) {
            float pulled = Math.min(-offset, mSpinnerHeight);
            if (mFooter.getSpinnerStyle() == SpinnerStyle.Scale) {
                mFooter.setScaleY(Math.max(0, pulled) / mSpinnerHeight);
            } else {
                mFooter.setTranslationY(mSpinnerHeight + offset);
            }
            if (mState == IDLE && offset < 0 && !mNoMoreData) {
                setFooterText(-offset >= mSpinnerHeight ? "释放立即加载" : "上拉加载更多");
            }
        }
    }

    private boolean canPullDown() {
        View content = getContent();
        return isEnabled() && mRefreshListener != null && (content == null || !canScroll(content, -1));
    }

    private boolean canPullUp() {
        View content = getContent();
        return mLoadMoreListener != null && (content == null || !canScroll(content, 1));
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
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

    private void setHeaderText(String text) {
        if (mHeader != null) {
            mHeader.setText(text);
        }
    }

    private void setFooterText(String text) {
        if (mFooter != null) {
            mFooter.setText(text);
        }
    }
}
