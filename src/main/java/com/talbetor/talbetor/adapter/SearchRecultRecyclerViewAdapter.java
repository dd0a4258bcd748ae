/*
 * Shows filter condition items as checkable text rows and keeps a name-to-value map of the chosen
 * ones, which is handed to the Onclick listener after every tap. The isFirst flag picks the tap
 * rules: true lets at most one row stay checked, false lets any number be checked. Each row stores
 * its adapter position as the item view's tag, and the one shared click listener reads it back to
 * find the tapped item. Check state lives on the item beans themselves, so reset and later binds
 * both read and write those same objects.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.SearchResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchRecultRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecultRecyclerViewAdapter.ListHolder> {
    private List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> list = new ArrayList<>();
    private Context mContext;
    private Onclick onclick;
    /**
     * Sorted by item name and kept across taps until reset or a single-select clear; two items
     * with the same name share one entry, the later value winning.
     */
    private TreeMap<String, String> itemIds = new TreeMap<>();
    /**
     * True selects single-select tap rules, false multi-select.
     */
    private boolean isFirst = false;

    public Onclick getOnclick () {
        return onclick;
    }

    public void setOnclick (Onclick onclick) {
        this.onclick = onclick;
    }

    public interface Onclick {
        void onclick (TreeMap<String, String> itemIds);
    }

    public SearchRecultRecyclerViewAdapter (Context context, List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> list, boolean isFirst) {
        mContext = context;
        // The caller's list is kept, not copied, so checked flags set here are visible to whoever
        // holds that list and to getList.
        this.list = list;
        this.isFirst = isFirst;
    }

    @Override
    public ListHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_search_filtrate_recycler_layout, null);
        return new ListHolder(view);
    }

    /**
     * 获取条件集合
     *
     * @return list
     */
    public List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> getList () {
        return list;
    }

    @Override
    public void onBindViewHolder (ListHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount () {
        return list.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        CheckedTextView tv;

        public ListHolder (View itemView) {
            super(itemView);
            // Every holder shares one listener, so it cannot capture a position and must rely on
            // the tag written in setData.
            itemView.setOnClickListener(onClickListener);
            tv = (CheckedTextView) itemView.findViewById(R.id.item_search_recult_recycler_view_tv);
        }

        public void setData (int position) {
            // Rewritten on every bind so a recycled view reports the position it currently shows,
            // not the one it was created for.
            itemView.setTag(position);
            if (list.get(position).isChecked()) {
                tv.setChecked(true);
            } else {
                tv.setChecked(false);
            }
            tv.setText(list.get(position).getName());
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            int position = (int) v.getTag();
            if (!isFirst) {
                // Multi-select: the map is first refilled from every checked item, then the tapped
                // item is toggled; e.g. with A checked, tapping B gives {A, B}, and tapping A next
                // removes A, giving {B}.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked()) {
                        itemIds.put(list.get(i).getName(), list.get(i).getVal());
                    }
                }
                if (list.get(position).isChecked()) {
                    list.get(position).setChecked(false);
                    if (itemIds != null) {
                        itemIds.remove(list.get(position).getName());
                    }
                } else {
                    list.get(position).setChecked(true);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isChecked()) {
                            itemIds.put(list.get(i).getName(), list.get(i).getVal());
                        }
                    }
                }
            } else {
                // Single-select: tapping the already checked item unchecks every row and empties
                // the map, while tapping another row unchecks all rows, checks only that one and
                // puts its entry.
                if (list.get(position).isChecked()) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    if (itemIds != null) {
                        itemIds.clear();
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    list.get(position).setChecked(true);
                    itemIds.put(list.get(position).getName(), list.get(position).getVal());
                }
            }

            // All rows are redrawn because one tap can change the checked flag of several items.
            notifyDataSetChanged();
            // The listener gets the map instance held here, so it must be set before the first
            // tap.
            onclick.onclick(itemIds);
        }
    };

    /**
     * Clears every check and the map and redraws, without notifying the listener.
     */
    public void reset () {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(false);
        }
        itemIds.clear();
        notifyDataSetChanged();
    }

}
