/*
 * Lists category titles in a RecyclerView and highlights one of them. A Boolean list parallel to
 * the titles holds the highlight flags. The adapter is itself the click listener on every item
 * view and reports the row position stored in the view's tag. setClick changes the flags but does
 * not refresh, so the caller decides when to notify.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragmentLeftRecyclerAdapter
        extends RecyclerView.Adapter<ClassifyFragmentLeftRecyclerAdapter.ListHolder>
        implements View.OnClickListener  {
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public ClassifyFragmentLeftRecyclerAdapter(List<String> titles, Context context) {
        this.titles = titles;
        this.context = context;
        // One flag per title, all false at first, so no row is highlighted until setClick is
        // called; the size is fixed at construction.
        isClicks=new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            isClicks.add(false);
        }
    }

    private Context context;
    private List<String> titles;
    private List<Boolean> isClicks;

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(parent.getContext(),R.layout.recycler_left_classify_item,null);
        // Every item view shares this adapter as its listener, and the row is identified later
        // only by the tag that setData writes.
        view.setOnClickListener(this);
        return new ListHolder(view) ;
    }

    /**
     * Clears every flag and then sets the one at position, so at most one row is flagged; passing
     * false clears all rows. Because nothing is notified here, the highlight appears only after
     * the caller refreshes the adapter.
     */
    public void setClick(int position,boolean isClick) {
        for (int i = 0; i <titles.size() ; i++) {
             isClicks.set(i,false);
        }
        isClicks.set(position,isClick);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
        // Both branches set the visibility, so a recycled holder does not keep a highlight from
        // another row.
        if (isClicks.get(position)) {
            holder.textViewblackBg.setVisibility(View.VISIBLE);
        } else {
            holder.textViewblackBg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is registered.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    class ListHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewblackBg;

        LinearLayout layout;

        public ListHolder(View itemView) {
            super(itemView);
            textViewblackBg = (TextView) itemView.findViewById(R.id.item_black_bg);

            textViewTitle = (TextView) itemView.findViewById(R.id.item_classify_title);
            layout= (LinearLayout) itemView.findViewById(R.id.item_layout);
        }

        public void setData(int position) {
            // The tag stores the position that onClick reads back.
            itemView.setTag(position);
            textViewTitle.setText(titles.get(position));
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
