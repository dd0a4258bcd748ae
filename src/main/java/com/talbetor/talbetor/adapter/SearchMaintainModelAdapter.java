/*
 * Shows SearchMaintainItemBean entries as checkable text rows and passes taps on to a listener.
 * The adapter only reads the list it was given and never changes it. A tap just calls OnItemClick
 * with the row's position, so the caller must flip the bean's checked flag and notify the adapter
 * before the check mark changes. The listener can be set or replaced at any time, because each
 * click reads the field when it fires.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.SearchMaintainItemBean;

import java.util.List;

/**
 * Grid of phone models to pick; a tap reports the position, the caller toggles the check.
 */
public class SearchMaintainModelAdapter extends RecyclerView.Adapter<SearchMaintainModelAdapter.ModelHolder> {
    private Context mContext;
    private List<SearchMaintainItemBean> list;
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(int position);
    }

    public SearchMaintainModelAdapter(Context context, List<SearchMaintainItemBean> list) {
        mContext = context;
        this.list = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_search_maintain_model_layout, null);
        return new ModelHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelHolder holder, final int position) {
        holder.mTvModel.setText(list.get(position).getStr());
        // The check mark comes only from the bean, so a recycled row does not keep the state of
        // the row it showed before.
        holder.mTvModel.setChecked(list.get(position).isChecked());
        holder.mTvModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onItemClick != null) {
                    onItemClick.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ModelHolder extends RecyclerView.ViewHolder {
        CheckedTextView mTvModel;

        ModelHolder(View itemView) {
            super(itemView);
            mTvModel = (CheckedTextView) itemView.findViewById(R.id.item_search_maintain_model_tv);
        }
    }
}
