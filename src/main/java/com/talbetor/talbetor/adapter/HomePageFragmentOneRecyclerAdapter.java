/*
 * Shows hot news items in a RecyclerView, each row with a Glide-loaded image plus a title and a
 * content line. The list passed to the constructor replaces the initial empty list and drives both
 * getItemCount and every bind.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.HomePageHotImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热点资讯添加adapter
 */

public class HomePageFragmentOneRecyclerAdapter extends RecyclerView.Adapter<HomePageFragmentOneRecyclerAdapter.ListHolder> {
    private Context mContext;
    private List<HomePageHotImgBean.DataBean> list = new ArrayList<>();

    public HomePageFragmentOneRecyclerAdapter(Context context, List<HomePageHotImgBean.DataBean> list) {
        mContext = context;
        // Stored by reference, so later changes the caller makes to this list reach the rows once
        // the adapter is notified.
        this.list = list;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.recycler_one_grid_item, null);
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
        TextView textViewXL;
        TextView textViewOne;
        TextView textViewTwo;

        public ListHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recycler_one_item_img);
            textViewOne = (TextView) itemView.findViewById(R.id.recycler_one_item_text_one);
            textViewTwo = (TextView) itemView.findViewById(R.id.recycler_one_item_text_two);

        }

        public void setData(int position) {
            itemView.setTag(position);
            // home_page_hot_photo is shown while the image loads and stays if loading fails,
            // replacing any picture left in a reused row.
            Glide.with(mContext).load(list.get(position).getPath()).placeholder(R.drawable.home_page_hot_photo).error(R.drawable.home_page_hot_photo).into(icon);
            textViewOne.setText(list.get(position).getTitle());
            // Title and content come from the same bean as the image, so all three views always
            // describe the item at this position.
            textViewTwo.setText(list.get(position).getContent());

        }
    }
}
