/*
 * Lists saved invoice titles, showing each entry's title and number under a label chosen by its
 * type, and hands the tapped entry to a CallBack. getView recycles rows through a ViewHolder
 * stored in the view tag and rebinds label, text and click listener each time. A null list is
 * reported as zero rows.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.InvoiceBean;

import java.util.List;

/**
 * 发票管理控制界面ListView适配器
 */

public class InvoiceManagerListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<InvoiceBean.DataBean> listBean;
    /**
     * Set through setCallback; a tap calls click on it with no null check, so it must be set
     * before any row is tapped.
     */
    private CallBack callback;

    public InvoiceManagerListViewAdapter(Context mContext, List<InvoiceBean.DataBean> listBean) {
        this.mContext = mContext;
        this.listBean = listBean;
        inflater = LayoutInflater.from(mContext);
    }

    public CallBack getCallback() {
        return callback;
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_invoice_list_view_item_layout, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_invoice_list_view_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.item_invoice_list_view_number);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_invoice_manger_list_view_layout);
            viewHolder.numberLabel = (TextView) convertView.findViewById(R.id.item_invoice_list_view_tv_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type 1 labels the number as an ID card number and type 2 as a tax number; any other type
        // leaves the label text as it already was on this view.
        switch (listBean.get(position).getType()) {
            //身份证
            case 1:
                viewHolder.numberLabel.setText("身份证号");
                break;
            //税号
            case 2:
                viewHolder.numberLabel.setText("税号　　");
                break;
        }
        viewHolder.name.setText(listBean.get(position).getTitle());
        // The string concatenation turns the identify number into text before it reaches setText.
        viewHolder.number.setText(listBean.get(position).getIdentifyNumber() + "");

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position captured at bind selects the bean passed out; e.g. tapping
                // row 2 hands listBean.get(2) to the callback.
                callback.click(listBean.get(position));

            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView name;
        private TextView number;
        private LinearLayout layout;
        private TextView numberLabel;
    }

    public interface CallBack {
        //输出数据
        public void click(InvoiceBean.DataBean bean);
    }
}
