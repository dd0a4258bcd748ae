/*
 * Lists point entries with their memo, creation date and signed point value, reusing rows through
 * a ViewHolder. setAdapterList swaps in a new list and redraws.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.MemberRankBean;

import java.util.List;

/**
 * Point (酷币) entries: what for, when, and the points gained (+) or spent (-).
 */
public class MemberRankListViewAdapter extends BaseAdapter {
    private List<MemberRankBean.DataBean.ListBean> list;
    private LayoutInflater mInflater;

    public MemberRankListViewAdapter(List<MemberRankBean.DataBean.ListBean> list, Context mContext) {
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference; a null list shows no rows.
     */
    public void setAdapterList(List<MemberRankBean.DataBean.ListBean> list) {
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
            convertView = mInflater.inflate(R.layout.item_member_rank_list_view_layout, null);
            viewHolder.mTvMemo = (TextView) convertView.findViewById(R.id.item_member_rank_memo);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_member_rank_time);
            viewHolder.mTvPoint = (TextView) convertView.findViewById(R.id.item_member_rank_point);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberRankBean.DataBean.ListBean bean = list.get(position);
        viewHolder.mTvMemo.setText(bean.getMemo());
        viewHolder.mTvTime.setText(bean.getCreateDate());
        // Only positive values get a plus sign and the highlight colour: 20 shows "+20", while -5
        // shows "-5" and 0 shows "0", both in the plain colour.
        if (bean.getPoint() > 0) {
            viewHolder.mTvPoint.setText("+" + bean.getPoint());
            viewHolder.mTvPoint.setTextColor(0xFFF24848);
        } else {
            // Negative values already carry their minus sign from String.valueOf.
            viewHolder.mTvPoint.setText(String.valueOf(bean.getPoint()));
            viewHolder.mTvPoint.setTextColor(0xFF333333);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView mTvMemo;
        private TextView mTvTime;
        private TextView mTvPoint;
    }
}
