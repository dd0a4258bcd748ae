/*
 * Shows an order's items with a thumbnail, name, price and quantity, reusing rows through a
 * ViewHolder. The list is given once at construction, and no method here replaces it.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.OrderDetailBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 填写订单页的商品列表
 */
public class OrderListAdapter extends BaseAdapter {
    private List<OrderDetailBean.DataBean.OrderBean.ItemsBean> list;
    private Context mContext;
    private LayoutInflater inflater;

    public OrderListAdapter(List<OrderDetailBean.DataBean.OrderBean.ItemsBean> list, Context context) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.item_order_list_view_layout, parent, false);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_order_img);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.item_order_name);
            viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.item_order_price);
            viewHolder.mTvAmount = (TextView) convertView.findViewById(R.id.item_order_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderDetailBean.DataBean.OrderBean.ItemsBean item = list.get(position);
        // The thumbnail path is appended to a fixed host prefix; the same drawable serves as
        // placeholder and error image.
        Glide.with(mContext).load("http://oss.example/" + item.getThumbnail())
                .error(R.drawable.icon_commodity_list)
                .placeholder(R.drawable.icon_commodity_list)
                .into(viewHolder.mImageView);
        viewHolder.mTvName.setText(item.getName());
        // Rounded half-up to two places, so 8.5 becomes ¥8.50; a null price leaves the previous
        // text on a reused row.
        if (item.getPrice() != null) {
            viewHolder.mTvPrice.setText("¥" + item.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
        // A quantity of 3 shows as "x3".
        viewHolder.mTvAmount.setText("x" + item.getQuantity());
        return convertView;
    }

    static class ViewHolder {
        private ImageView mImageView;
        private TextView mTvName;
        private TextView mTvPrice;
        private TextView mTvAmount;
    }
}
