/*
 * Lists recommended products as image, title and price rows, and opens the product detail screen
 * when a row is tapped. Each holder attaches the one shared onClickListener when it is created.
 * setData then stores the bound position in the row's tag, and the listener reads that tag back to
 * find the item in list. The detail screen receives the item's content as "sn" and false as
 * "isIntentFromCart".
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.entity.HomePageRecommendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品adapter
 */

public class HomePageFragmentTwoRecyclerAdapter extends RecyclerView.Adapter<HomePageFragmentTwoRecyclerAdapter.ListHolder> {


    private Context mContext;
    private List<HomePageRecommendBean.DataBean.ListBean> list = new ArrayList<>();

    public HomePageFragmentTwoRecyclerAdapter(Context context, List<HomePageRecommendBean.DataBean.ListBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        TextView textViewName;
        TextView textViewPrice;

        public ListHolder(View itemView) {
            super(itemView);
            // Every row shares one listener, which can tell rows apart only through the tag
            // written in setData.
            itemView.setOnClickListener(onClickListener);
            icon = (ImageView) itemView.findViewById(R.id.recycler_two_item_img);
            textViewName = (TextView) itemView.findViewById(R.id.recycler_two_item_text_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.recycler_two_item_text_price);
        }

        public void setData(int position) {
            itemView.setTag(position);
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk; the recommend
            // placeholder covers both loading and failure.
            Glide.with(mContext).load(list.get(position).getPath())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.home_page_recommend_for_you)
                    .error(R.drawable.home_page_recommend_for_you).into(icon);
            textViewName.setText(list.get(position).getTitle());
            // getPrice returns an object, so toString turns it into text for the view.
            textViewPrice.setText(list.get(position).getPrice().toString());

        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag written at bind time, so it refers to list as it was
            // when the row was last bound.
            int position = (int) v.getTag();
            Log.d("已被点击","位置:"+position);
            Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
            intent.putExtra("sn", list.get(position).getContent());
            intent.putExtra("isIntentFromCart", false);
            mContext.startActivity(intent);
        }
    };

}
