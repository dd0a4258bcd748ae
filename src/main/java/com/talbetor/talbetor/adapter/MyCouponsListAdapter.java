/*
 * Fills coupon rows from a list of coupon beans with a scope name, the coupon name, a validity
 * range, a price or discount label, a logo, and an enabled or expired style. Each row's outer
 * layout gets its own click listener. For enabled coupons only, that listener hands the coupon's
 * param and id to the onClick callback set through setOnclick. The price label is derived from
 * getPriceExpression. Text containing "-" is shown as an amount next to the money view. Text
 * containing "*" is turned into a discount shown in 折.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CouponsBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 优惠券
 */
public class MyCouponsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CouponsBean.DataBean.ListBean> listBean;
    private Context context;
    /**
     * Must be set before an enabled coupon is tapped, because the row listener calls it directly.
     */
    public onClick onclick;

    /**
     * 回调接口
     */
    public interface onClick {
        /**
         * Receives the coupon's param string and its integer id.
         */
        public void click(String param, int couponID);
    }

    public onClick getOnclick() {
        return onclick;
    }

    /**
     * @param onclick
     * @function 由调用者实现回调接口中的方法
     */
    public void setOnclick(onClick onclick) {
        this.onclick = onclick;

    }

    public MyCouponsListAdapter(Context context, List<CouponsBean.DataBean.ListBean> list) {
        this.context = context;
        this.listBean = list;
        inflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_coupons_list, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_my_coupons_image);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_my_coupons_name);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.item_my_coupons_context);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_my_coupons_time);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.item_my_coupons_price);
            viewHolder.layoutUse = (LinearLayout) convertView.findViewById(R.id.item_my_coupons_layout);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout2);
            viewHolder.tvUse = (TextView) convertView.findViewById(R.id.item_my_coupons_to_use);
            viewHolder.relativeLayoutItem = (RelativeLayout) convertView.findViewById(R.id.layout4);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.item_my_coupons_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null scope is shown as the all-categories label.
        if (listBean.get(position).getCouponObj().getScope() == null) {
            viewHolder.tvName.setText("全品类");
        } else {
            viewHolder.tvName.setText(listBean.get(position).getCouponObj().getScope());
        }
        viewHolder.tvContent.setText(listBean.get(position).getCouponObj().getName());
        String beginDate = listBean.get(position).getCouponObj().getBeginDate();
        String endDate = listBean.get(position).getCouponObj().getEndDate();
        // Without an end date the row shows the no-time-limit text. With an end date, beginDate is
        // also expected to be non-null and at least ten characters long.
        if (endDate == null) {
            viewHolder.tvTime.setText("无期限");
        } else {
            // Keeps the first ten characters of each date, swaps hyphens for dots, then joins the
            // two results with "-".
            String beginDay = beginDate.substring(0, 10);
            String endDay = endDate.substring(0, 10);
            beginDay = beginDay.replaceAll("-", ".");
            endDay = endDay.replaceAll("-", ".");
            viewHolder.tvTime.setText(beginDay + "-" + endDay);
        }

        String price = listBean.get(position).getCouponObj().getPriceExpression();
        String priceString;
        // Both branches drop the first six characters of the expression and use the rest. If the
        // expression contains neither "-" nor "*", tvPrice and tvMoney keep whatever they held
        // before.
        if (price.contains("-")) {
            priceString = price.substring(6, price.length());
            viewHolder.tvPrice.setText(priceString);
            viewHolder.tvMoney.setVisibility(View.VISIBLE);
        } else if (price.contains("*")) {
            // Discount rows hide the money view that the "-" branch shows.
            viewHolder.tvMoney.setVisibility(View.GONE);
            priceString = price.substring(6, price.length());
            // Worked example: a remainder of 0.75 gives 7.5, which is not whole, so "#.0" formats
            // it as "7.5折". A remainder of 0.5 gives 5.0, which is whole, so the int cast shows
            // "5折".
            double multiply = Double.valueOf(priceString) * 10;
            //除以1 ，如果余数为0，就证明是整数（就直接取整），反之保留一位小数
            if (multiply % 1 == 0) {
                viewHolder.tvPrice.setText(String.valueOf((int) multiply) + "折");
            } else {
                DecimalFormat dFormat = new DecimalFormat("#.0");
                String format = dFormat.format(multiply);
                viewHolder.tvPrice.setText(format + "折");
            }
        }
        // Enabled coupons get the red background and a white "去使用" button; others get gray
        // backgrounds and "已过期". Each branch sets the background, the button and the text color,
        // so a recycled row does not keep the other style.
        if (listBean.get(position).getCouponObj().isIsEnabled()) {
            viewHolder.relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_red));
            viewHolder.layoutUse.setBackground(context.getResources().getDrawable(R.drawable.btn_circular_white_bg_style));
            viewHolder.tvUse.setTextColor(context.getResources().getColor(R.color.red_f24848));
            viewHolder.tvUse.setText("去使用");
        } else {
            viewHolder.relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_gray));
            viewHolder.layoutUse.setBackground(context.getResources().getDrawable(R.color.gray_db));
            viewHolder.tvUse.setTextColor(context.getResources().getColor(R.color.gray_69));
            viewHolder.tvUse.setText("已过期");
        }

        // Glide shows the default goods icon while the logo loads and also when the load fails.
        Glide.with(context).load(listBean.get(position).getCouponObj().getLogo())
                .error(R.drawable.icon_coupons_goods).placeholder(R.drawable.icon_coupons_goods).into(viewHolder.imageView);

        // A new listener is created on every bind and captures this call's position, so a recycled
        // row reports the coupon it shows now.
        viewHolder.relativeLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("uuu", "点击了");
                // Taps on disabled coupons only write the log line.
                if (listBean.get(position).getCouponObj().isIsEnabled()) {
                    onclick.click(listBean.get(position).getCouponObj().getParam(), listBean.get(position).getCouponObj().getId());

                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child-view lookups for one inflated row and is stored in the row's tag.
     */
    static class ViewHolder {
        private ImageView imageView;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvPrice;
        private TextView tvUse;
        private LinearLayout layoutUse;
        private TextView tvMoney;
        private RelativeLayout relativeLayout;
        private RelativeLayout relativeLayoutItem;
    }
}
