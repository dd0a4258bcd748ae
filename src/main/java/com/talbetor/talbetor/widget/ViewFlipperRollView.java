/*
 * Builds one child per page the adapter returns and turns touches into page changes through a
 * GestureDetector that onTouchEvent feeds with each event. The stored position and size are kept
 * apart from the flipper's displayed child. showNextPage and showPreviousPage step only within
 * those bounds and the child count, and then call the slide listener. setPosition lets callers
 * bring the stored values in line after a page was shown by other means.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * 左右滑动翻页的 ViewFlipper：页面由适配器提供，左滑下一张、右滑上一张，单击回调当前页
 */
public class ViewFlipperRollView extends ViewFlipper {
    private static final int FLING_DISTANCE = 50;
    private GestureDetector detector;
    /**
     * The index this view last moved to; setAdapter does not reset it.
     */
    private int position;
    private int size;
    private OnNoticeClickListener onNoticeClickListener;
    private onSlideLinstener mOnSlideLinstener;

    public ViewFlipperRollView(Context context) {
        this(context, null);
    }

    public ViewFlipperRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes onTouchEvent return true, so the detector receives the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onNoticeClickListener != null) {
                    onNoticeClickListener.onNotieClick(getDisplayedChild());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                // Horizontal travel in pixels between the gesture's down and its last event. -80
                // shows the next page, 80 the previous one, and -30 changes nothing, though the
                // fling is still consumed.
                float distance = e2.getX() - e1.getX();
                if (distance < -FLING_DISTANCE) {
                    showNextPage();
                } else if (distance > FLING_DISTANCE) {
                    showPreviousPage();
                }
                return true;
            }
        });
    }

    public void setAdapter(ViewFlipperRollAdater adapter) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, this, inflater);
            addView(view);
        }
        // Set after the pages are added, replacing any size given earlier through setPosition.
        size = adapter.getCount();
    }

    /**
     * 当前页与总页数
     */
    public void setPosition(int position, int size) {
        this.position = position;
        this.size = size;
    }

    public void showNextPage() {
        // Bounded by both the stored size and the children actually added.
        if (position < size - 1 && position < getChildCount() - 1) {
            position++;
            setDisplayedChild(position);
            if (mOnSlideLinstener != null) {
                mOnSlideLinstener.slideLeft();
            }
        }
    }

    public void showPreviousPage() {
        if (position > 0) {
            position--;
            setDisplayedChild(position);
            if (mOnSlideLinstener != null) {
                mOnSlideLinstener.slideRight();
            }
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    public void setOnSlideLinstener(onSlideLinstener onSlideLinstener) {
        mOnSlideLinstener = onSlideLinstener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ViewFlipper's own handling runs only when the detector did not consume the event.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * setAdapter calls this once per page and adds each returned view to the flipper as it is.
     */
    public interface ViewFlipperRollAdater {
        int getCount();

        View getView(int position, ViewFlipperRollView viewFlipperRollView, LayoutInflater inflater);
    }

    public interface OnNoticeClickListener {
        void onNotieClick(int position);
    }

    public interface onSlideLinstener {
        void slideLeft();

        void slideRight();
    }
}
