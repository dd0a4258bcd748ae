/*
 * Adapter contract that maps each item position to a header id and builds that header's view.
 */
package com.talbetor.talbetor.widget.StickyGridHeaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
