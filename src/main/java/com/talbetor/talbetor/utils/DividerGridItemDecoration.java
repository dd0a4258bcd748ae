/*
 * getItemOffsets reserves space on each item's right and bottom edges, based on its adapter
 * position and the span count. onDraw then paints two filled rectangles into that space around
 * each laid-out child, outside its margins. A layout manager that is not a grid is treated as a
 * single column.
 */
package com.talbetor.talbetor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers of the given width (px) and colour between the cells of a grid (or the rows of a
 * list): right of every cell but the last column's, below every cell but the last row's.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mWidth;
    private final Paint mPaint;

    public DividerGridItemDecoration(Context context, int width, int colorRes) {
        mWidth = width;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int count = state.getItemCount();
        // Example: 3 spans and 7 items give rows = (7+2)/3 = 3. Position 5 is in the last column
        // ((5+1)%3 == 0) and in row 1, so it gets only a bottom gap. Position 6 is in row 2, the
        // last row, so it gets only a right gap. This assumes each item takes one span.
        boolean lastColumn = (position + 1) % spanCount == 0;
        int rows = (count + spanCount - 1) / spanCount;
        boolean lastRow = position / spanCount == rows - 1;
        outRect.set(0, 0, lastColumn ? 0 : mWidth, lastRow ? 0 : mWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The first rectangle is the strip to the right of the child, extended down by mWidth
            // to fill the corner. The second is the strip below it, from the child's left edge to
            // that same corner.
            c.drawRect(right, top, right + mWidth, bottom + mWidth, mPaint);
            c.drawRect(left, bottom, right + mWidth, bottom + mWidth, mPaint);
        }
    }
}
