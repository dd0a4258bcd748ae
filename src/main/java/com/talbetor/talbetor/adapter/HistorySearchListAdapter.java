/*
 * Shows one keyword per row and reports a tap through CallBack. Rows are reused, but their views
 * are looked up again on every bind.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.HistorySearchBean;

import java.util.List;

/**
 * The searched keywords; a tap hands the keyword to the callback.
 */
public class HistorySearchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HistorySearchBean.DataBean> list;
    /**
     * Null until setCallback is called, and taps are ignored while it is null.
     */
    private CallBack callBack;

    public interface CallBack {
        void historyClick(String keyword);
    }

    public HistorySearchListAdapter(Context context, List<HistorySearchBean.DataBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setCallback(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void updata(List<HistorySearchBean.DataBean> list) {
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
        // Only the layout is reused; no holder is kept, so findViewById runs on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_search_list_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_history_search_tv);
        final String keyword = list.get(position).getKeyword();
        textView.setText(keyword);
        // The listener is set again on every bind, so a reused row reports its current keyword
        // rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.historyClick(keyword);
                }
            }
        });
        return convertView;
    }
}
