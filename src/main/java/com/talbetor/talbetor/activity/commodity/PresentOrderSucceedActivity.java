/*
 * Confirms a just-submitted order, filling in its payment way, delivery way, total and order
 * number from intent extras. The back arrow is hidden, so the user leaves either through the
 * right-hand "完成" text, which finishes the screen, or through the view-order row, which opens
 * OrderDetailsActivity for the same sn.
 */
package com.talbetor.talbetor.activity.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.order.OrderDetailsActivity;
import com.talbetor.talbetor.base.BaseActivity;

import java.text.DecimalFormat;

public class PresentOrderSucceedActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLayoutLook;
    private TextView mTvPayWay;
    private TextView mTvGetWay;
    private TextView mTvOrderNumber;
    private TextView mTvPrice;
    private String sn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_order_succeed);

        titleView.setText("提交订单成功");
        rightTextView.setText("完成");
        backView.setVisibility(View.GONE);

        mTvPayWay = (TextView) findViewById(R.id.activity_present_order_pay_way_tv);
        mTvGetWay = (TextView) findViewById(R.id.activity_present_get_way);
        mTvOrderNumber = (TextView) findViewById(R.id.activity_present_order_number);
        mTvPrice = (TextView) findViewById(R.id.activity_present_order_price);
        mLayoutLook = (LinearLayout) findViewById(R.id.activity_present_order_btn);

        mLayoutLook.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // The views must be bound before this call, because it writes straight into them.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        sn = intent.getStringExtra("sn");
        // The default of 9 matches no case in either switch below, so a missing extra leaves that
        // label as the layout set it.
        int paymentMethod = intent.getIntExtra("paymentMethod", 9);
        int shippingMethod = intent.getIntExtra("shippingMethod", 9);
        // Only code 0 (online payment) and code 3 (cash on delivery) set the label; any other
        // value leaves it unchanged.
        switch (paymentMethod) {
            case 0:
                mTvPayWay.setText("网上支付");
                break;
            case 3:
                mTvPayWay.setText("货到付款");
                break;
            default:
                break;
        }
        // Delivery codes 1, 2 and 4 map to merchant delivery, courier delivery and in-store
        // pickup. Code 3 and any other value leave the label unchanged.
        switch (shippingMethod) {
            case 1:
                mTvGetWay.setText("示例商家配送");
                break;
            case 2:
                mTvGetWay.setText("快递配送");
                break;
            case 4:
                mTvGetWay.setText("到店自取");
                break;
            default:
                break;
        }
        // The "price" extra must be a numeric string, because Double.valueOf throws on null or
        // non-numeric text.
        String price = intent.getStringExtra("price");
        // The pattern forces exactly two decimals and has no grouping, so "3" shows as ¥3.00 and
        // "1234.5" shows as ¥1234.50.
        DecimalFormat df = new DecimalFormat("######0.00");
        String format = df.format(Double.valueOf(price));
        mTvPrice.setText("¥" + format);
        mTvOrderNumber.setText(sn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_present_order_btn:
                //查看订单
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                // The same order number shown on this screen identifies the order to open.
                intent.putExtra("sn", sn);
                intent.putExtra("isBackOrderList", false);
                startActivity(intent);
                break;
            case R.id.right_text:
                // The right-hand text is the way out, since the back arrow is hidden.
                finish();
                break;
            default:
                break;
        }
    }
}
