/*
 * Lists the coupons offered for an order and lets the user select at most one when the list is
 * enabled. Selection lives in each bean's checked flag. One shared click listener rewrites the
 * flags and redraws every row, and setData reads them back to show the check mark and red outline.
 * The enabled flag greys the text and the price panel and makes taps do nothing. The shown value
 * is either an amount or a discount in tenths, worked out from the coupon's price expression.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.OrderDetailBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderCouponsRecyclerAdapter extends RecyclerView.Adapter<OrderCouponsRecyclerAdapter.ListHolder> {

    private Context mContext;
    private List<OrderDetailBean.DataBean.CouponListBean> list;
    /**
     * When false, rows are drawn grey and the click listener ignores taps.
     */
    private boolean isEnable;

    public OrderCouponsRecyclerAdapter(Context mContext, List<OrderDetailBean.DataBean.CouponListBean> list, boolean isEnable) {
        this.mContext = mContext;
        this.list = list;
        this.isEnable = isEnable;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's own root layout params are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.order_coupons_recycler_item, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
    }

    public List<OrderDetailBean.DataBean.CouponListBean> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; unlike the ListView adapters, there is no null guard here.
        return list.size();
    }

    /**
     * Swaps the list and the enabled state together; the selection comes from the checked flags
     * carried by the new beans.
     */
    public void updata(List<OrderDetailBean.DataBean.CouponListBean> list, boolean isEnable) {
        this.list = list;
        this.isEnable = isEnable;
        notifyDataSetChanged();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        TextView textViewName, textViewTime, textViewPrice, tvMoney, tvValue;
        LinearLayout layout;
        RelativeLayout layoutPrice;
        ImageView ivChecked;

        public ListHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.order_coupons_recycler_item_tv_name);
            textViewTime = itemView.findViewById(R.id.order_coupons_recycler_item_tv_time);
            textViewPrice = itemView.findViewById(R.id.order_coupons_recycler_item_tv_price);
            layout = itemView.findViewById(R.id.order_coupons_recycler_item_layout);
            layoutPrice = itemView.findViewById(R.id.order_coupons_recycler_item_layout_price);
            ivChecked = itemView.findViewById(R.id.order_coupons_recycler_item_image_checked);
            tvMoney = itemView.findViewById(R.id.order_coupons_recycler_item_moeny_tv);
            tvValue = itemView.findViewById(R.id.order_coupons_recycler_item_tv_value);
            // All rows share one listener, which learns the tapped row from the tag that setData
            // sets on the layout.
            layout.setOnClickListener(onClickListener);
        }

        public void setData(int position) {
            // The tag is refreshed on every bind so a recycled holder reports its current
            // position.
            layout.setTag(position);
            if (isEnable) {
                textViewName.setTextColor(Color.parseColor("#333333"));
                tvValue.setTextColor(Color.parseColor("#333333"));
            } else {
                textViewName.setTextColor(Color.parseColor("#999999"));
                tvValue.setTextColor(Color.parseColor("#999999"));
            }

            textViewName.setText(list.get(position).getCouponObj().getScope());
            tvValue.setText(list.get(position).getCouponObj().getName());


            // A coupon without an end date shows the no-time-limit text; otherwise each date
            // changes '-' to '.' and keeps its first 10 characters, so a yyyy-MM-dd value followed
            // by a time becomes yyyy.MM.dd.
            if (list.get(position).getCouponObj().getEndDate() == null) {

                textViewTime.setText("无期限");

            } else {
                String beginDate = list.get(position).getCouponObj().getBeginDate();
                String startTime = null;
                if (beginDate != null) {
                    startTime = beginDate.replaceAll("-", ".").substring(0, 10);

                    String endTime = list.get(position).getCouponObj().getEndDate().replaceAll("-", ".").substring(0, 10);
                    textViewTime.setText(startTime + "-" + endTime);
                }
            }

            String priceExpression = list.get(position).getCouponObj().getPriceExpression();
            // Drops the first six characters of the expression and keeps the rest as the numeric
            // part.
            String price = priceExpression.substring(6, priceExpression.length());
            // An expression containing '-' is shown as an amount next to the currency label;
            // otherwise the number is a multiplier turned into tenths, so "0.75" shows "7.5折" and
            // "0.9" shows "9折".
            if (priceExpression.contains("-")) {
                tvMoney.setVisibility(View.VISIBLE);
                textViewPrice.setText(price);
            } else {
                tvMoney.setVisibility(View.GONE);
                double priceD = Double.valueOf(price) * 10;
                // A remainder of zero means a whole number of tenths, which is printed without a
                // decimal point.
                if (priceD % 1 == 0) {
                    int pricezhe = (int) priceD;
                    textViewPrice.setText(String.valueOf(pricezhe) + "折");
                } else {
                    // The "#.0" pattern always keeps exactly one decimal digit.
                    DecimalFormat dFormat = new DecimalFormat("#.0");
                    String pricezhe = dFormat.format(priceD);
                    textViewPrice.setText(pricezhe + "折");
                }


            }

            if (!isEnable) {
                layoutPrice.setBackground(mContext.getResources().getDrawable(R.color.gray_db));
            } else {
                layoutPrice.setBackground(mContext.getResources().getDrawable(R.color.red_f24848));
            }
            // A checked coupon gets the check mark and the red rounded border; every other row
            // gets the transparent border.
            if (list.get(position).isChecked()) {
                ivChecked.setVisibility(View.VISIBLE);
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_circular_red_bg_style));
            } else {
                ivChecked.setVisibility(View.GONE);
                layout.setBackground(mContext.getResources().getDrawable(R.drawable.btn_circular_lucency_bg_style));
            }
        }

    }


    /**
     * Shared tap handler for all coupon rows; it reads the row position from the view tag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEnable) {
                int position = (int) v.getTag();
                Log.d("uuu", "位置:" + position);
                // Tapping the checked coupon clears every flag, which deselects it; tapping any
                // other coupon clears all flags and then checks that one, so at most one flag is
                // ever true.
                if (list.get(position).isChecked()) {

                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }

                    list.get(position).setChecked(false);

                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChecked(false);
                    }
                    list.get(position).setChecked(true);
                }

                // A full redraw is needed because clearing the flags may change any row, not just
                // the tapped one.
                notifyDataSetChanged();
            }

        }
    };
}
