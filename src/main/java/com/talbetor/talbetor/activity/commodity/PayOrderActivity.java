/*
 * Shows the amount due for the order named by the "sn" intent extra and lets the user pay it
 * through WeChat or Alipay. On creation it fetches the payment summary from "order/payment" to
 * fill the two price views. Tapping one of the two method rows sets paytype and the check marks,
 * and tapping the pay row sends "order/payOrder" with the matching paymentMethodId. Every request
 * shares the one map field and needs a non-null login token; without one nothing is sent. The
 * Alipay SDK is switched to its sandbox environment before anything else runs.
 */
package com.talbetor.talbetor.activity.commodity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.pay.wxapppay.Wxpay;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.AliPay;
import com.talbetor.talbetor.entity.OrderPaymentBean;
import com.talbetor.talbetor.entity.PayOrderBean;
import com.talbetor.talbetor.entity.WXPay;
import com.talbetor.talbetor.pay.alipay.PayResult;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.ThreadManager;
import com.talbetor.talbetor.utils.UIUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnPrice;
    private CheckedTextView mCtZFB;
    private CheckedTextView mCtWX;
    private TextView mTvPrice;
    private TextView mTvAmount;
    private LinearLayout layoutWX;
    private LinearLayout layoutZFB;
    private LinearLayout layoutPay;
    /**
     * Order number read from the "sn" intent extra and sent with every request.
     */
    private String sn;
    private Activity activity;
    /**
     * Query parameters shared by every request. Each request clears the map before filling it, so
     * keys such as paymentMethodId or os from one call never carry over into the next.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Selected method: 1 for WeChat, which is the starting value, or 4 for Alipay. onClick routes
     * the pay tap by testing only for 1, so any other value goes to Alipay.
     */
    private int paytype = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any PayTask is created in alipay(), so every later Alipay call uses the
        // sandbox environment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        setContentView(R.layout.activity_pay_order);
        activity = this;
        titleView.setText("支付订单");
        sn = getIntent().getStringExtra("sn");
        layoutWX = (LinearLayout) findViewById(R.id.activity_pay_order_wx_layout);
        layoutZFB = (LinearLayout) findViewById(R.id.activity_pay_order_zfb_layout);
        mCtWX = (CheckedTextView) findViewById(R.id.activity_pay_order_wx_ct);
        mCtZFB = (CheckedTextView) findViewById(R.id.activity_pay_order_zfb_ct);
        mTvPrice = (TextView) findViewById(R.id.activity_pay_order_price);
        mTvAmount = (TextView) findViewById(R.id.activity_pay_order_price_btn);
        layoutPay = (LinearLayout) findViewById(R.id.code_login_next_btn);

        // The back view, both method rows and the pay row all go to onClick, which tells them
        // apart by view id.
        backView.setOnClickListener(this);
        layoutPay.setOnClickListener(this);
        layoutWX.setOnClickListener(this);
        layoutZFB.setOnClickListener(this);

        initHttpData();

    }

    /**
     * Sends both order/payment requests one after the other. Each builds its URL before returning,
     * so the second one clearing the shared map does not change the first URL.
     */
    private void initHttpData() {
        initPayMentHttp();
        initPayOrder();
    }

    private void initPayMentHttp() {
        String token = getLoginStatus();
        // With no login token no request is sent, and the price views keep their layout text.
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/payment", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    OrderPaymentBean orderPaymentBean = UIUtils.getGson().fromJson(data, OrderPaymentBean.class);
                    if (orderPaymentBean.isResult()) {
                        // Rounds the server total to two places, half-up, and shows it in both
                        // views. For example, 12.345 becomes 12.35, while 12.50 becomes the double
                        // 12.5 and shows as "12.5".
                        double price = orderPaymentBean.getData().getTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        mTvPrice.setText(String.valueOf(price));
                        mTvAmount.setText(String.valueOf(price));
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplication(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initPayOrder() {
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            map.put("paymentMethodId", String.valueOf(2));
            map.put("os", "android");
            String url = HttpUtils.getInstance().getUrl("order/payment", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    PayOrderBean payOrderBean = UIUtils.getGson().fromJson(data, PayOrderBean.class);
                    if (payOrderBean.isResult()) {

                    }
                }

                @Override
                public void onError(String meg) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The two method rows set paytype and flip the pair of check marks so that only one stays
        // checked. The pay row sends the request for whichever method is chosen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_pay_order_wx_layout:
                paytype = 1;
                mCtZFB.setChecked(false);
                mCtWX.setChecked(true);
                break;
            case R.id.activity_pay_order_zfb_layout:
                paytype = 4;
                mCtWX.setChecked(false);
                mCtZFB.setChecked(true);
                break;
            case R.id.code_login_next_btn:
                if (paytype == 1) {
                    getWXPayData();
                } else {
                    alipay(mTvPrice.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //支付宝支付
    private void alipay(String money) {
        // Asks order/payOrder, with paymentMethodId 2, for the order string, then hands that
        // string to the Alipay SDK.
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            map.put("paymentMethodId", String.valueOf(2));
            map.put("os", "android");
            String url = HttpUtils.getInstance().getUrl("order/payOrder", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    // When the server reports result false, this stays empty, and the SDK call
                    // below still runs with it.
                    String str = "";
                    AliPay aliPay = UIUtils.getGson().fromJson(data, AliPay.class);
                    if (aliPay.isResult()) {
                        // Each '+' in the order string is replaced by its percent-encoded form
                        // "%2B" before it reaches payV2.
                        str = aliPay.getData().getParam().replace("+","%2B");

                    }
                    // Copied into a final local so the anonymous Runnable can capture it.
                    final String finalStr = str;
                    // payV2 blocks until the Alipay flow returns, so it runs on a ThreadManager
                    // pool thread rather than in the callback. For the same reason, the outcome
                    // toasts go through UIUtils.showToastSafe.
                    ThreadManager.getLongPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(activity);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(finalStr, true);
                            PayResult payResult = new PayResult(result);
                            String resultInfo = payResult.getResult();

                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {

                                UIUtils.showToastSafe("支付成功");
                            } else if (TextUtils.equals(resultStatus, "8000")) {

                                // Status 8000 shows a "result being confirmed" toast. Any status
                                // other than 9000 or 8000 reports payment failure.
                                UIUtils.showToastSafe("支付结果确认中");
                            } else {

                                UIUtils.showToastSafe("支付失败");
                            }
                        }
                    });
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplication(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requests order/payOrder with paymentMethodId 1. When the server reports success, it passes
     * the whole parsed WXPay response to Wxpay.pay; when result is false, nothing is shown.
     */
    public void getWXPayData() {
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            map.put("paymentMethodId", String.valueOf(1));
            map.put("os", "android");
            String url = HttpUtils.getInstance().getUrl("order/payOrder", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    WXPay wxPay = UIUtils.getGson().fromJson(data, WXPay.class);
                    if (wxPay.isResult()) {
                        Wxpay w = new Wxpay(PayOrderActivity.this);
                        w.pay(wxPay);
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
