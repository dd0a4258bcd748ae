/*
 * Wraps a StickyGridHeadersSimpleAdapter in HeadersAdapter, which flattens its items into grid
 * slots. Each group gets a header slot plus fillers completing the header's row, then its items
 * plus fillers completing its last row. HeaderCell occupies one column but measures its header
 * across the whole row, and fillers copy the height of the cell before them so rows line up. The
 * slots follow the column count at build time and are rebuilt only when the delegate reports a
 * change, so setNumColumns needs to come before setAdapter.
 */
package com.talbetor.talbetor.widget.StickyGridHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that groups the items of a StickyGridHeadersSimpleAdapter under their headers: each
 * run of items with the same header id starts on a new row under a header that spans the row.
 */
public class StickyGridHeadersGridView extends GridView {
    /**
     * Only setNumColumns updates this count, which build reads through columns().
     */
    private int mColumns;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        // Stops the grid from clipping each child's drawing to that child's own bounds.
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = numColumns;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter is passed through unchanged and gets no headers.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            adapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
        }
        super.setAdapter(adapter);
    }

    private int columns() {
        // Treats counts below 1, such as AUTO_FIT's -1 or a count never set, as one column; a zero
        // count would make the modulo in build divide by zero.
        return Math.max(mColumns, 1);
    }

    /** Lays out the wrapped items: a header slot and fillers before each group, fillers after it. */
    private class HeadersAdapter extends BaseAdapter {
        /**
         * Both markers are negative, so any slot value of 0 or more is a delegate position.
         */
        private static final int HEADER = -1;
        private static final int FILLER = -2;
        private final StickyGridHeadersSimpleAdapter mDelegate;
        /** Per slot: the item's position, or HEADER/FILLER. */
        private final List<Integer> mSlots = new ArrayList<>();
        /** Per slot: the position of the first item of the slot's group. */
        private final List<Integer> mGroupStart = new ArrayList<>();

        HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
            mDelegate = delegate;
            // Slots are rebuilt before the grid is notified, so the grid reads counts and views
            // from the new layout.
            mDelegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    build();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        /**
         * With 3 columns and header ids A, A, A, A, B, the slots are H F F 0 1 2 3 F F H F F 4 F
         * F: 15 slots, with every row starting on a header or a group's first item. A group is a
         * run of equal adjacent ids, so an id that returns after a different one starts a new
         * group.
         */
        private void build() {
            mSlots.clear();
            mGroupStart.clear();
            int columns = columns();
            int count = mDelegate.getCount();
            int i = 0;
            while (i < count) {
                long headerId = mDelegate.getHeaderId(i);
                int start = i;
                add(HEADER, start);
                // Fills the rest of the header's row so the group's items begin on the next row.
                for (int c = 1; c < columns; c++) {
                    add(FILLER, start);
                }
                int inGroup = 0;
                while (i < count && mDelegate.getHeaderId(i) == headerId) {
                    add(i, start);
                    i++;
                    inGroup++;
                }
                // Pads the group's last row: 4 items in 3 columns get 2 fillers, and a group whose
                // size is a multiple of the column count gets none.
                while (inGroup % columns != 0) {
                    add(FILLER, start);
                    inGroup++;
                }
            }
        }

        private void add(int slot, int groupStart) {
            mSlots.add(slot);
            mGroupStart.add(groupStart);
        }

        @Override
        public int getCount() {
            return mSlots.size();
        }

        @Override
        public Object getItem(int position) {
            int slot = mSlots.get(position);
            return slot >= 0 ? mDelegate.getItem(slot) : null;
        }

        @Override
        public long getItemId(int position) {
            int slot = mSlots.get(position);
            return slot >= 0 ? mDelegate.getItemId(slot) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled per position, so header and filler
            // slots cannot be clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int slot = mSlots.get(position);
            return slot >= 0 && mDelegate.isEnabled(slot);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra view types after the delegate's own, so header and filler views are
            // recycled only among themselves.
            return mDelegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int slot = mSlots.get(position);
            if (slot == HEADER) {
                // Delegate types run from 0 to count - 1, which leaves count free for headers and
                // count + 1 for fillers.
                return mDelegate.getViewTypeCount();
            }
            if (slot == FILLER) {
                return mDelegate.getViewTypeCount() + 1;
            }
            return mDelegate.getItemViewType(slot);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int slot = mSlots.get(position);
            if (slot == FILLER) {
                // View has no indexOfChild or getChildAt, so the calls inside resolve to the
                // enclosing grid. A filler that is the grid's first visible child gets height 0.
                View filler = convertView != null ? convertView : new View(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // as tall as the cell before it, so that its row keeps the row's height
                        int index = indexOfChild(this);
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), index > 0 ? getChildAt(index - 1).getMeasuredHeight() : 0);
                    }
                };
                // A recycled filler may hold a height measured in another row; forcing layout
                // makes the next pass measure it again.
                filler.forceLayout();
                return filler;
            }
            if (slot >= 0) {
                return mDelegate.getView(slot, convertView, parent);
            }
            // Header slots have their own view type, so convertView is normally a HeaderCell; the
            // instanceof check also covers null.
            HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            // The header is requested for the group's first item position, with the previous
            // header view offered for reuse. It is swapped in only when the delegate returns a
            // different view.
            View header = mDelegate.getHeaderView(mGroupStart.get(position), old, cell);
            if (header != old) {
                cell.removeAllViews();
                cell.addView(header);
            }
            return cell;
        }
    }

    /** The header's slot: one column wide in the grid, its header laid out across the whole row. */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        /**
         * The width a row has inside the grid's padding; it is 0 before the grid has been laid
         * out.
         */
        private int rowWidth() {
            GridView grid = StickyGridHeadersGridView.this;
            return Math.max(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            int rowWidth = rowWidth();
            if (rowWidth == 0) {
                // Until the grid has a width, the column width from the spec is used instead.
                rowWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The header is measured at full row width and its natural height, while the cell
                // reports the column width. A 1080 px grid with 3 columns gives a cell of about
                // 360 px holding a 1080 px header.
                child.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // Placed at its measured width from the cell's left edge, so it extends over the
                // columns to its right.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
