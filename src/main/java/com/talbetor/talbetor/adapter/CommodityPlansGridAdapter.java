/*
 * Backs a sticky-header grid of selectable options grouped by header id, with one checked option
 * per group. getHeaderId and getHeaderView give each group a titled header, and getView binds each
 * option to a CheckedTextView whose checked state mirrors the bean's flag. Tapping an option
 * clears the checks in its group and checks it. It then joins the serviceIds of all checked items
 * in list order with "-" and passes the result and the tapped position to callBack before
 * redrawing. callBack must be set before the first tap.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CommodityPlansGridBean;
import com.talbetor.talbetor.entity.ProductBean;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class CommodityPlansGridAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {

    private List<CommodityPlansGridBean> listBean;
    private List<ProductBean.DataBean.GoodsSpecificationListBean> gsList;
    private Context mContext;
    private LayoutInflater mInflater;
    String id1;
    String id2;
    String id3;


    public CommodityPlansGridAdapter(List<CommodityPlansGridBean> listBean,
                                     Context mContext,List<ProductBean.DataBean.GoodsSpecificationListBean> gsList) {
        this.listBean = listBean;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.gsList = gsList;
    }

    /**
     * Receives the joined id string after each tap; it is dereferenced without a null check.
     */
    itemClickCallBack callBack;

    public itemClickCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(itemClickCallBack callBack) {
        this.callBack = callBack;
    }

    public static class HeaderViewHolder {
        public TextView mTextView;
    }

    public static class ViewHolder {
        public CheckedTextView serviceName;
    }

    @Override
    public int getCount() {
        return listBean == null ? 0 : listBean.size();
    }

    @Override
    public Object getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Items that return the same id belong to one group under one header.
     */
    @Override
    public long getHeaderId(int position) {
        return listBean.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder heanderViewHolder;
        if (null == convertView) {
            heanderViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_commodity_plans_grid_head_layout, null);
            heanderViewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_commodity_plans_grid_head);
            convertView.setTag(heanderViewHolder);
        } else {
            heanderViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is read from the item at the given position, so items in one group
        // should carry the same headName.
        heanderViewHolder.mTextView.setText(listBean.get(position).getHeadName());
        return convertView;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_commodity_plans_grid_content_layout, null);
            mViewHolder.serviceName = (CheckedTextView) convertView.findViewById(R.id.item_commodity_plans_grid_content);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.serviceName.setText(listBean.get(i).getServiceName());
        // Both branches are needed because a recycled cell keeps the checked state from its
        // previous item.
        if(listBean.get(i).isChecked()){
            mViewHolder.serviceName.setChecked(true);
        }else {
            mViewHolder.serviceName.setChecked(false);
        }
        // A new listener is attached on each bind and captures the final index i, so a recycled
        // cell always acts on its current item.
        mViewHolder.serviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = "";
                // 同一分组内只保留当前选中项
                for(int j=0;j<listBean.size();j++){
                    if(listBean.get(j).getHeaderId() == listBean.get(i).getHeaderId()){
                        listBean.get(j).setChecked(false);
                    }
                }

                listBean.get(i).setChecked(true);


                // 将所有选中项的 serviceId 用 "-" 拼接
                for(int j=0;j<listBean.size();j++){
                    if(listBean.get(j).isChecked()){
                        if(j==listBean.size()-1){
                            id += listBean.get(j).getServiceId();
                        }else {
                            id += listBean.get(j).getServiceId() + "-";
                        }
                    }
                }
                // id is never empty here because item i was checked just above, so charAt on the
                // last index cannot fail.
                String last = String.valueOf(id.charAt(id.length() - 1));
                if(last.equals("-")){
                    id = id.substring(0,id.length() -1);
                }
                callBack.getId(id,i);
                // Redraws every cell so that options unchecked in the same group update along with
                // the tapped one.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    public interface itemClickCallBack{
        /**
         * Called with the dash-joined serviceIds of all checked options and the position that was
         * tapped.
         */
        public void getId(String id,int position);
    }

}
