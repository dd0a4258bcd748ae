/*
 * Shows name/value pairs of CommodityParametrBean in a RecyclerView. onCreateViewHolder inflates a
 * row whose ListHolder finds its two TextViews once. onBindViewHolder passes the position to
 * setData, which reads the adapter's current list. updata swaps in a new list and asks for a full
 * redraw.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CommodityParametrBean;

import java.util.List;

public class CommodityParameterRecyclerViewAdapter extends RecyclerView.Adapter<CommodityParameterRecyclerViewAdapter.ListHolder> {
    private  List<CommodityParametrBean> list;

    private  Context mContext;

    private LayoutInflater mInflater;

    public CommodityParameterRecyclerViewAdapter(List<CommodityParametrBean> list,Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * 创建条目视图
     */
    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the XML root's layout params are not applied, so the row takes whatever
        // params the layout manager supplies.
        View view = View.inflate(parent.getContext(), R.layout.item_commodity_parameter_layout,null);
        return new ListHolder(view);
    }

    /**
     * 视图渲染数据
     */
    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
    }

    /**
     * Replaces the list reference rather than copying it, and then redraws every row; later edits
     * to the old list no longer appear.
     */
    public void updata(List<CommodityParametrBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 返回条目个数
     */
    @Override
    public int getItemCount() {
        // There is no null guard here, so the list passed to the constructor or to updata must be
        // non-null.
        return list.size();
    }

    /**
     * A non-static inner class, so setData reads the adapter's list field and picks up any list
     * set by updata.
     */
    class ListHolder extends RecyclerView.ViewHolder{
        private TextView textViewName;
        private TextView textViewValue;
        public ListHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.item_commodity_parameter_name);
            textViewValue = (TextView) itemView.findViewById(R.id.item_commodity_parameter_value);
        }

        public void setData(int p){
            // The row is tagged with its position at bind time, stored as an Integer.
            itemView.setTag(p);
            textViewName.setText(list.get(p).getName());
            textViewValue.setText(list.get(p).getValue());
        }
    }
}
