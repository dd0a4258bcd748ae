/*
 * Shows every item of a ListAdapter side by side in one horizontal LinearLayout inside this scroll
 * view. setAdapter moves the data observer from the old adapter to the new one. The observer,
 * setAdapter and setOnItemClickListener all end in fillItems, which throws the whole row away and
 * asks the adapter for fresh views. Click handlers are bound only while the row is built, so
 * changing the listener has to rebuild the row.
 */
package com.talbetor.talbetor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways. Every item is built; the row is rebuilt when
 * the adapter's data changes. Item clicks reach the listener with a null parent.
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The single direct child that a HorizontalScrollView hosts; every constructor creates it
     * through init.
     */
    private LinearLayout mContainer;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Registered only on the current adapter. Both callbacks rebuild the whole row rather than
     * patching it.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Wraps its content in width so the row can grow past this view's width and scroll; it
        // matches this view's height.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops changes in a replaced adapter from rebuilding this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        fillItems();
    }

    private void fillItems() {
        // Clearing first keeps old and new views from sitting in the row together. With a null
        // adapter, the row is left empty.
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so every rebuild creates new views and nothing is
            // recycled.
            final View child = mAdapter.getView(i, null, mContainer);
            // Copied into a final local so that each click handler keeps its own index.
            final int position = i;
            if (mOnItemClickListener != null) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from the adapter at click time, using the position
                        // captured when the row was built.
                        mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
                    }
                });
            }
            mContainer.addView(child);
        }
    }
}
