/*
 * Binds product search results into a classic AdapterView grid through BaseAdapter, reusing row
 * views through a tag-held ViewHolder. Each cell loads its thumbnail with Glide, shows name and
 * price, and opens the product details screen with the item's sn and, when isMaintain is set, an
 * isMaintainProduct flag. A null list counts as empty, and updata swaps in a new list and redraws.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.entity.SearchResultBean;

import java.util.List;

public class SearchResultGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchResultBean.DataBean.PageBean.ListBean> list;
    /**
     * Built once from the constructor context and reused for every inflated cell.
     */
    private LayoutInflater mInflater;

    public SearchResultGridViewAdapter(Context context, List<SearchResultBean.DataBean.PageBean.ListBean> list, boolean isMaintain) {
        mContext = context;
        this.list = list;
        this.isMaintain = isMaintain;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Declared after the constructor but still a field set there; when true every opened detail
     * screen gets the maintain flag.
     */
    private boolean isMaintain;

    @Override
    public int getCount() {
        // A null list yields zero cells instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when updata reorders or
        // replaces the list.
        return position;
    }


    /**
     * 更新数据
     *
     * @param list 请求的数据
     */
    public void updata(List<SearchResultBean.DataBean.PageBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell inflates the layout, looks its views up once and caches them in the tag so
        // later reuse skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.recycler_two_grid_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.recycler_two_item_img);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.recycler_two_item_text_name);
            viewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.recycler_two_item_text_price);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.grid_view_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder in its tag is discarded and a fresh cell inflated,
            // so the casts below always have a holder.
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.recycler_two_grid_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.recycler_two_item_img);
                viewHolder.textViewName = (TextView) convertView.findViewById(R.id.recycler_two_item_text_name);
                viewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.recycler_two_item_text_price);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.grid_view_item_layout);
                convertView.setTag(viewHolder);
            }
        }
        // With an empty list the cell is returned without any data bound.
        if (list.size() != 0) {
            Glide.with(mContext)
                    .load("http://img-bucket.example/" + list.get(position).getMedium())
                    .placeholder(R.drawable.home_page_recommend_for_you)
                    .error(R.drawable.home_page_recommend_for_you)
                    .into(viewHolder.icon);

            viewHolder.textViewName.setText(list.get(position).getFullName());
            viewHolder.textViewPrice.setText(list.get(position).getPrice());
            // Re-attached on every call so the listener captures the position this reused cell now
            // shows.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                    if (isMaintain) {
                        intent.putExtra("isMaintainProduct", true);
                    }
                    intent.putExtra("sn", list.get(position).getSn());
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Static so holders keep no reference to the adapter; it only caches the looked-up child
     * views.
     */
    static class ViewHolder {
        ImageView icon;
        TextView textViewName, textViewPrice;
        LinearLayout layout;
    }
}
