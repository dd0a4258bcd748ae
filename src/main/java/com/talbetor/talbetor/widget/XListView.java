/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. onTouchEvent resizes the
 * header while the list is at its top. On release it either pins the header at the trigger height
 * and calls onRefresh, or collapses it. A footer click and onScroll reaching the last row both go
 * through startLoadMore, which calls onLoadMore. mRefreshing and mLoading block repeats until the
 * owner calls stopRefresh or stopLoadMore, so every refresh and every load must end with that
 * call.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (a header that grows while pulled at the top and shows the
 * last refresh time) and load-more (a footer tapped, or reached while auto-load is on).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Share of finger travel that becomes header height: a 40 px downward move grows the header by
     * 20 px.
     */
    private static final float PULL_RATIO = 0.5f;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private LinearLayout mHeader;
    private TextView mHeaderText;
    private TextView mHeaderTime;
    private TextView mFooter;
    /**
     * Header height in pixels at or past which a release starts a refresh; it is 60 dp, so 120 px
     * at density 2.
     */
    private int mTriggerHeight;
    /**
     * Raw Y of the last touch event of the gesture; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mAutoLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mTriggerHeight = (int) (60 * density);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        mHeader.addView(mHeaderText);
        mHeader.addView(mHeaderTime);
        // The height lives in these params because setHeaderHeight reads and changes them; the
        // header starts closed.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // Not selectable, and it counts as one item ahead of the adapter's rows in onScroll's
        // totalItemCount.
        addHeaderView(mHeader, null, false);

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooter.setPadding(0, padding, 0, padding);
        mFooter.setText("查看更多");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Like the header, it is added once and counted in totalItemCount even while GONE.
        addFooterView(mFooter, null, false);
        setPullLoadEnable(true);
        // Registers this view for its own scroll callbacks so onScroll can start auto-loading.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // Closes an open header; a refresh already running keeps mRefreshing set.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mAutoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
        }
        mHeaderText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        // Negative heights, as from an upward drag past closed, clamp to 0.
        params.height = Math.max(height, 0);
        mHeader.setLayoutParams(params);
        // A ListView measures a row of height 0 as wrap content, so the texts go while it is 0.
        mHeaderText.setVisibility(params.height > 0 ? VISIBLE : GONE);
        mHeaderTime.setVisibility(params.height > 0 ? VISIBLE : GONE);
    }

    private void startLoadMore() {
        // mLoading stays set until stopLoadMore, so repeated clicks or scroll callbacks during a
        // load start nothing.
        if (!mPullLoadEnable || mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no down was seen since the last gesture ended, this move measures from
                // itself, so its dy is 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int current = mHeader.getLayoutParams().height;
                // The header only starts growing on a downward move at the top, but once open it
                // follows upward moves too until it closes.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || current > 0)) {
                    setHeaderHeight(current + (int) (dy * PULL_RATIO));
                    // The hint is chosen from the height before this move is applied.
                    mHeaderText.setText(current >= mTriggerHeight ? "松开刷新数据" : "下拉刷新");
                    // Consuming the move keeps the list from scrolling while the header changes
                    // size.
                    return true;
                }
                break;
            // Any other action, including up and cancel, ends the gesture.
            default:
                mLastY = -1;
                if (mPullRefreshEnable && !mRefreshing && mHeader.getLayoutParams().height >= mTriggerHeight) {
                    mRefreshing = true;
                    mHeaderText.setText("正在刷新...");
                    // Pins the header at the trigger height until stopRefresh, however far it was
                    // pulled.
                    setHeaderHeight(mTriggerHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!mRefreshing) {
                    // Released short of the trigger height, so the header closes with no refresh.
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and the footer, so more than 2 means at least one
        // adapter row. With 1 header, 5 rows and 1 footer (7), the load starts once the first
        // visible item plus the visible count reaches 7.
        if (mAutoLoadEnable && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
