/*
 * Shows hot keywords one per item and reports a tapped keyword through Onclick. Views are reused,
 * but the text view is found and its listener set again on every bind.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.TopSearchBean;

import java.util.List;

/**
 * Hot keywords in a sideways row; a tap hands the keyword to the listener.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private List<TopSearchBean.DataBean> list;
    private Context mContext;
    /**
     * Null until setOnclick is called, and taps are ignored while it is null.
     */
    private Onclick onclick;

    public interface Onclick {
        void horizontalOnclick(String keyword);
    }

    public HorizontalListViewAdapter(List<TopSearchBean.DataBean> list, Context context) {
        this.list = list;
        mContext = context;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    /**
     * Replaces the list reference and redraws every item.
     */
    public void upda(List<TopSearchBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_list_view_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_horizontal_list_view_tv);
        final String keyword = list.get(position).getKeyword();
        textView.setText(keyword);
        // The listener sits on the text view, not the whole item, so taps elsewhere in the item
        // are not reported.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclick != null) {
                    onclick.horizontalOnclick(keyword);
                }
            }
        });
        return convertView;
    }
}
