/*
 * Binds a list of image names to a RecyclerView, loading each into the single ImageView of its
 * item with Glide.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;

import java.util.List;

/**
 * Images of one review, by file name on the review image host.
 */
public class EvaluateRecyclerViewAdapter extends RecyclerView.Adapter<EvaluateRecyclerViewAdapter.ImgHolder> {
    private Context mContext;
    private List<String> list;

    /**
     * The context is used only to start Glide loads.
     */
    public EvaluateRecyclerViewAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_img_layout, parent, false);
        return new ImgHolder(view);
    }

    @Override
    public void onBindViewHolder(ImgHolder holder, int position) {
        // The name is appended to a fixed host prefix; the cart drawable shows while loading and
        // also when loading fails.
        Glide.with(mContext).load("http://shop-images.example/" + list.get(position)).error(R.drawable.cart_img).placeholder(R.drawable.cart_img).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return list == null ? 0 : list.size();
    }

    class ImgHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        ImgHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_evaluate_img);
        }
    }
}
