/*
 * Builds one list row per day and inflates a fresh product view for each of that day's entries
 * inside the row's container on every bind. While binding, it also joins the day's entry ids into
 * a comma-separated string. The row's delete view passes that string and the row position to the
 * hosting FootprintActivity's cliean. Product taps go to the Onclick set through setOnclick, and
 * with none set they do nothing.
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

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.homepage.FootprintActivity;
import com.talbetor.talbetor.constant.Constants;
import com.talbetor.talbetor.entity.FootPrintBean;
import com.talbetor.talbetor.entity.FootPrintListViewBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Browsing history, one row a day: the day, its products (a tap opens one through Onclick) and a
 * delete that asks FootprintActivity to remove that day's entries.
 */
public class FootPrintAdapter extends BaseAdapter {
    private List<FootPrintListViewBean> list;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setOnclick is called.
     */
    private Onclick onclick;

    public interface Onclick {
        void onClick(int productId);
    }

    public FootPrintAdapter(List<FootPrintListViewBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    /**
     * Replaces the list reference and redraws; getList returns that same list.
     */
    public void updata(List<FootPrintListViewBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<FootPrintListViewBean> getList() {
        return list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the layout root's layout params.
            convertView = mInflater.inflate(R.layout.item_footprint_list_view_layout, null);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_footprint_time);
            viewHolder.mTvDel = (TextView) convertView.findViewById(R.id.item_footprint_del);
            viewHolder.layoutProducts = (LinearLayout) convertView.findViewById(R.id.item_footprint_products);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FootPrintListViewBean bean = list.get(position);
        viewHolder.mTvTime.setText(bean.getTime());
        // A reused row still holds the previous day's product views, so they are cleared before
        // new ones are added.
        viewHolder.layoutProducts.removeAllViews();
        // For entries with ids 5, 9 and 12 the loop builds "5,9,12": the first id has no comma and
        // each later one gets one in front. A day with no entries leaves ids empty.
        String ids = "";
        for (final FootPrintBean.DataBean.ListBean item : bean.getListBeen()) {
            ids += ids.length() == 0 ? String.valueOf(item.getId()) : "," + item.getId();
            View itemView = mInflater.inflate(R.layout.item_footprint_product_layout, viewHolder.layoutProducts, false);
            ImageView mImgProduct = (ImageView) itemView.findViewById(R.id.item_footprint_product_img);
            TextView mTvName = (TextView) itemView.findViewById(R.id.item_footprint_product_name);
            TextView mTvPrice = (TextView) itemView.findViewById(R.id.item_footprint_product_price);
            mTvName.setText(item.getName());
            if (item.getPrice() != null) {
                // Rounded half-up to two places, so 12.345 becomes ¥12.35; a null price leaves the
                // layout's default text.
                mTvPrice.setText("¥" + item.getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
            Glide.with(mContext).load(Constants.imgUrl + item.getImgUrl())
                    .error(R.drawable.bg_collect_img)
                    .placeholder(R.drawable.bg_collect_img)
                    .into(mImgProduct);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onclick != null) {
                        // The callback gets the entry's product id, not the history-entry id
                        // collected for deletion.
                        onclick.onClick(item.getProductId());
                    }
                }
            });
            viewHolder.layoutProducts.addView(itemView);
        }
        // A final copy is needed for the anonymous listener to capture the finished string.
        final String dayIds = ids;
        viewHolder.mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other context, delete does nothing; position is the one captured when
                // the row was bound.
                if (mContext instanceof FootprintActivity) {
                    ((FootprintActivity) mContext).cliean(dayIds, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView mTvTime;
        private TextView mTvDel;
        private LinearLayout layoutProducts;
    }
}
