/*
 * Shows search results in a RecyclerView grid, each cell with an image, full name and price.
 * Tapping a cell opens CommodityDetailsActivity for that product. The activity receives the
 * product sn and an isMaintainProduct extra set to true.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.entity.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMaintainGridViewAdapter extends RecyclerView.Adapter<SearchMaintainGridViewAdapter.ListHolder>{


    /**
     * The constructor replaces this initial empty list with the caller's list, so getItemCount
     * needs a non-null argument.
     */
    private List<SearchResultBean.DataBean.PageBean.ListBean> list=new ArrayList<>();
    private Context mContext;

    public SearchMaintainGridViewAdapter(List<SearchResultBean.DataBean.PageBean.ListBean> list, Context mContext){
        this.list=list;
        this.mContext=mContext;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the cell's own layout params from XML are not applied.
        View view = View.inflate(parent.getContext(), R.layout.recycler_two_grid_item, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView textViewName, textViewPrice;
        LinearLayout layout;

        public ListHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.recycler_two_item_img);
            textViewName = itemView.findViewById(R.id.recycler_two_item_text_name);
            textViewPrice = itemView.findViewById(R.id.recycler_two_item_text_price);
            layout = itemView.findViewById(R.id.grid_view_item_layout);
        }

        public void setData(final int position) {
            // The tag is set, but the click handler uses the captured position instead.
            itemView.setTag(position);

            // The medium image path is appended to a fixed host prefix; the recommendation image
            // shows while loading and on failure.
            Glide.with(mContext).load("http://oss.example/"+list.get(position).getMedium()).placeholder(R.drawable.home_page_recommend_for_you).error(R.drawable.home_page_recommend_for_you).into(icon);
            textViewName.setText(list.get(position).getFullName());
            // The price is displayed exactly as the bean's string, with no rounding or formatting
            // here.
            textViewPrice.setText(list.get(position).getPrice());
            // The anonymous listener captures the final position, so it is reassigned on every
            // bind to follow the holder's current item.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                    intent.putExtra("sn", list.get(position).getSn());
                    intent.putExtra("isMaintainProduct",true);
                    mContext.startActivity(intent);
                }
            });
        }

    }


}
