/*
 * Adapter contract for a header-grouped grid, giving the header count, each header's view and how
 * many items each header covers.
 */
package com.talbetor.talbetor.widget.StickyGridHeaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
	public int getNumHeaders();
	public View getHeaderView(int position, View convertView, ViewGroup parent);
	int getCountForHeader(int header);
}
