/*
 * Backs a ListView with one text row per plan, showing each bean's name. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CommodityPlansListDataBean;

import java.util.List;

/**
 * Plans list of the spec popup: one name per row.
 */
public class CommodityPlansListViewAdapter extends BaseAdapter {
    /**
     * Held by reference; the caller must call notifyDataSetChanged for changes to appear.
     */
    private List<CommodityPlansListDataBean> list;
    private LayoutInflater inflater;

    public CommodityPlansListViewAdapter(List<CommodityPlansListDataBean> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so it is only valid for positions from 0 to getCount() - 1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to reuse; its TextView is looked up
        // once and cached in the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with parent but without attaching keeps the layout root's params from the
            // XML.
            convertView = inflater.inflate(R.layout.item_commodity_plans_list_layout, parent, false);
            viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.item_commodity_plans_list_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTextViewName.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        private TextView mTextViewName;
    }
}
