/*
 * Draws a logistics tracking timeline in a ListView, where each row shows a status name and time
 * beside a marker and connecting lines. Which marker and lines are visible is decided from the
 * list size and from each bean's isFirst, isMid and isEnd flags, so whoever builds the list must
 * set those flags. Rows are recycled through a ViewHolder stored in the view tag, which is why
 * each branch sets the visibilities it relies on.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.LogisticsDetailsBean;

import java.util.List;

/**
 * 物流详情-listview的adapter
 */

public class LogisticsDetailsListAdapter extends BaseAdapter {
    private List<LogisticsDetailsBean> list;
    private Context mContext;
    private LayoutInflater inflater;

    public LogisticsDetailsListAdapter(List<LogisticsDetailsBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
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

    /**
     * 加载数据
     */
    public void updata(List<LogisticsDetailsBean> list) {
        // Swaps the list reference and asks the ListView to redraw; getCount treats a null list as
        // empty.
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_logistics_details_list_layout, null);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.item_logistics_details_list_name);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_logistics_details_list_time);
            //上一条线
            viewHolder.upView = convertView.findViewById(R.id.item_logistics_details_up_line);
            //下一条线
            viewHolder.downView = convertView.findViewById(R.id.item_logistics_details_down_line);
            //第一条时间轴
            viewHolder.mImageViewRed = (ImageView) convertView.findViewById(R.id.item_logistics_details_img_red);
            //非第一条时间轴
            viewHolder.mImageViewGray = (LinearLayout) convertView.findViewById(R.id.item_logistics_details_layout_gray);
            //时间轴到下一处的线
            viewHolder.downLine = convertView.findViewById(R.id.item_logistics_details_down_line_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //物流状态
        viewHolder.mTvName.setText(list.get(position).getLogisticsStateName());
        //物流状态时间
        viewHolder.mTvTime.setText(list.get(position).getLogisticsStateTime());

        //只有一条

        if (list.size() == 1) {
            // A lone entry is both first and last: the red marker shows, the line above is hidden
            // but keeps its space (INVISIBLE), and the line below is removed from the layout
            // (GONE).
            viewHolder.upView.setVisibility(View.INVISIBLE);
            //时间轴红色为第一条
            viewHolder.mImageViewRed.setVisibility(View.VISIBLE);
            viewHolder.mImageViewGray.setVisibility(View.GONE);
            viewHolder.downView.setVisibility(View.GONE);
        } else {
            // A recycled last row left the line below hidden; the last entry hides it again.
            viewHolder.downLine.setVisibility(View.VISIBLE);
            //第一条

            if (list.get(position).isFirst()) {
                // With three entries, the first row gets the red marker and only the lower line,
                // the middle row the gray marker and both lines, and the last row the gray marker
                // and only the upper line.
                viewHolder.upView.setVisibility(View.INVISIBLE);
                //时间轴红色为第一条
                viewHolder.mImageViewRed.setVisibility(View.VISIBLE);
                viewHolder.mImageViewGray.setVisibility(View.GONE);
                viewHolder.downView.setVisibility(View.VISIBLE);

            }
            //中间条目
            if (list.get(position).isMid()) {
                viewHolder.upView.setVisibility(View.VISIBLE);
                viewHolder.mImageViewRed.setVisibility(View.GONE);
                viewHolder.mImageViewGray.setVisibility(View.VISIBLE);
                viewHolder.downView.setVisibility(View.VISIBLE);

            }
            //最后一条
            if (list.get(position).isEnd()) {
                // This check runs last, so if a bean carries more than one flag the end-row layout
                // wins; a bean with no flag keeps whatever visibilities the recycled view had.
                viewHolder.upView.setVisibility(View.VISIBLE);
                viewHolder.mImageViewRed.setVisibility(View.GONE);
                viewHolder.mImageViewGray.setVisibility(View.VISIBLE);
                viewHolder.downView.setVisibility(View.INVISIBLE);
                // The last row has no next entry to connect to, so its connector is hidden while
                // INVISIBLE keeps its space in the layout.
                viewHolder.downLine.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Created once per inflated row and kept in its tag; its fields are the widgets whose text and
     * visibility getView sets.
     */
    static class ViewHolder {
        //物流状态
        private TextView mTvName;
        //时间
        private TextView mTvTime;
        //时间轴上一条线
        private View upView;
        //时间轴下一条线
        private View downView;
        //第一条时间轴
        private ImageView mImageViewRed;
        //非第一条时间轴
        private LinearLayout mImageViewGray;
        //时间轴到下一条的线
        private View downLine;

    }
}
