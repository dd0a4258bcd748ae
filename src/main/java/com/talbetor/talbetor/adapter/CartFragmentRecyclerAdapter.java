/*
 * Shows cart recommendation beans in a RecyclerView, each cell with a Glide-loaded image, a name
 * and a price. Every holder is wired at creation to one shared click listener. Binding stores the
 * row's position in the item view's tag. On a tap the listener reads that tag back, looks up the
 * bean and passes its sn to the registered OnItemClick. updataList swaps in a new backing list and
 * redraws all cells.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CartRandomBean;

import java.util.ArrayList;
import java.util.List;

public class CartFragmentRecyclerAdapter extends RecyclerView.Adapter<CartFragmentRecyclerAdapter.ListHolder> {
    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor's argument, so the adapter reads the
     * caller's list directly.
     */
    private List<CartRandomBean.DataBean> list = new ArrayList<>();

    public CartFragmentRecyclerAdapter(Context mContext, List<CartRandomBean.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }
    private OnItemClick onItemClick;

    public OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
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
            // The shared listener field is already set here, because field initializers ran when
            // the adapter was built, before any holder could be created.
            itemView.setOnClickListener(onClickListener);
            icon = (ImageView) itemView.findViewById(R.id.recycler_two_item_img);
            textViewName = (TextView) itemView.findViewById(R.id.recycler_two_item_text_name);
            textViewPrice = (TextView) itemView.findViewById(R.id.recycler_two_item_text_price);
        }

        public void setData(int position) {
            // The tag is rewritten on every bind, so a recycled view always reports the row it
            // currently shows rather than the one it was created for.
            itemView.setTag(position);
            Glide.with(mContext)
                    .load("http://media.example/" + list.get(position).getMedium())
                    .placeholder(R.drawable.home_page_recommend_for_you)
                    .error(R.drawable.home_page_recommend_for_you)
                    .into(icon);
            textViewName.setText(list.get(position).getName());
            // The price object's toString gives the displayed text, with no formatting applied.
            textViewPrice.setText(list.get(position).getPrice().toString());
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer stored by setData, so this works only for views bound through
            // this adapter.
            int position = (int) v.getTag();
            Log.d("已被点击", "位置:" + position);
            // setOnItemClick must have been called before any cell is tapped, because the callback
            // is used without a null check; only the sn reaches it, not the position.
            onItemClick.onItemClick(list.get(position).getSn());
        }
    };

    /**
     * notifyDataSetChanged rebinds every visible cell, which also refreshes their position tags
     * against the new list.
     */
    public void updataList(List<CartRandomBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClick {
        void onItemClick(String sn);
    }
}
