/*
 * Lists messages with date, title, content and an unread marker, reusing rows through a
 * ViewHolder. A tap on a row's inner layout sends that message's sn to the Onclick set by
 * setOnclick.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.MessageListBean;

import java.util.List;

/**
 * Messages of one type; a tap hands the message's order number to Onclick.
 */
public class MessageListViewAdapter extends BaseAdapter {
    private List<MessageListBean.DataBean.ListBean> list;
    private LayoutInflater mInflater;
    /**
     * Null until setOnclick is called, and taps are ignored while it is null.
     */
    private Onclick onclick;

    public interface Onclick {
        void onclick(String sn);
    }

    public MessageListViewAdapter(List<MessageListBean.DataBean.ListBean> list, Context mContext) {
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it affect the rows.
     */
    public List<MessageListBean.DataBean.ListBean> getList() {
        return list;
    }

    public void setAdapterList(List<MessageListBean.DataBean.ListBean> list) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the layout root's layout params.
            convertView = mInflater.inflate(R.layout.item_message_list_view_layout, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_message_layout);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_message_time);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.item_message_title);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.item_message_content);
            viewHolder.mTvUnread = (TextView) convertView.findViewById(R.id.item_message_unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's bean.
        final MessageListBean.DataBean.ListBean bean = list.get(position);
        viewHolder.mTvTime.setText(bean.getCreateDate());
        viewHolder.mTvTitle.setText(bean.getTitle());
        viewHolder.mTvContent.setText(bean.getContent());
        // The unread marker shows only while isReceiverRead is false; setting visibility both ways
        // resets reused rows.
        viewHolder.mTvUnread.setVisibility(bean.isReceiverRead() ? View.GONE : View.VISIBLE);
        // Set on every bind so a reused row reports the current message's sn.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclick != null) {
                    onclick.onclick(bean.getSn());
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout layout;
        private TextView mTvTime;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvUnread;
    }
}
