/*
 * Binds product search results into a RecyclerView, picking one of two row layouts from the line
 * value given at construction. Each row loads a thumbnail with Glide, shows name and price, and
 * opens the product details screen on tap, passing the product's sn and, when isMaintain is set,
 * an extra flag. upda replaces the whole list and redraws every row.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.entity.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<SearchResultBean.DataBean.PageBean.ListBean> list = new ArrayList<>();
    /**
     * Layout switch: 1 gives the single-column search result row, any other value the two-column
     * grid row.
     */
    private int line;

    /**
     * When true, detail screens opened from this adapter get the isMaintainProduct extra.
     */
    private boolean isMaintain;

    public SearchResultAdapter(Context context, List<SearchResultBean.DataBean.PageBean.ListBean> list, int line, boolean isMaintain) {
        mContext = context;
        // Kept by reference; it must not be null because getItemCount calls size on it.
        this.list = list;
        this.line = line;
        this.isMaintain = isMaintain;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListHolder listHolder;
        if (line == 1) {
            View view = View.inflate(parent.getContext(), R.layout.layout_search_result_recycler_grid_item, null);
            listHolder = new ListHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.recycler_two_grid_item, null);
            listHolder = new ListHolder(view);
        }
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ListHolder listHolder = (ListHolder) holder;
        listHolder.setData(position);
    }

    /**
     * 更新数据
     *
     * @param list 筛选出来的数据
     */
    public void upda(List<SearchResultBean.DataBean.PageBean.ListBean> list) {
        // Swaps the reference rather than merging, so the previous results are dropped; the new
        // list must not be null.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView textViewName, textViewPrice;
        RelativeLayout layout;

        /**
         * Both row layouts are looked up with the same IDs, so each must contain these views, with
         * the clickable area being a RelativeLayout.
         */
        public ListHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recycler_two_item_img);
            textViewName = (TextView) itemView.findViewById(R.id.recycler_two_item_text_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.recycler_two_item_text_price);
            layout = (RelativeLayout) itemView.findViewById(R.id.recycler_two_item_layout);
        }

        public void setData(final int position) {
            itemView.setTag(position);
            // The image URL is a fixed base plus the item's medium path; the same drawable shows
            // while loading and when loading fails.
            Glide.with(mContext)
                    .load("http://img-bucket.example/" + list.get(position).getMedium())
                    .placeholder(R.drawable.home_page_recommend_for_you)
                    .error(R.drawable.home_page_recommend_for_you)
                    .into(icon);

            textViewName.setText(list.get(position).getFullName());
            textViewPrice.setText(list.get(position).getPrice());

            // A fresh listener is attached on each bind so it captures the position currently
            // shown by this recycled row.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                    // The "sn" extra is what CommodityDetailsActivity receives to identify the
                    // product.
                    intent.putExtra("sn", list.get(position).getSn());
                    if (isMaintain) {
                        intent.putExtra("isMaintainProduct", true);
                    }
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
