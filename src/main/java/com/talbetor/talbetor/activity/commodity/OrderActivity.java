/*
 * Builds the order-confirmation screen. It reads a single-product or cart selection from the
 * launching Intent, loads the default shipping address and an order preview from the server, and
 * fills the item list and the price, freight, quantity, payment, shipping and coupon rows from
 * that preview. Pop-up windows for payment/shipping, delivery time and coupons report choices back
 * through callbacks. These update shared fields such as paymentMethod, shippingMethod, couponId
 * and orderTiem, and picking a coupon re-requests the preview so the prices refresh. Submitting
 * packs those fields, plus the invoice and time text shown on screen, into a create-order request,
 * then opens a payment screen or a success screen depending on the payment method.
 */
package com.talbetor.talbetor.activity.commodity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.address.AddShippingAddressActivity;
import com.talbetor.talbetor.activity.address.MyShippingAddressActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceManageActivity;
import com.talbetor.talbetor.adapter.OrderListAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.DeliveryBean;
import com.talbetor.talbetor.entity.OrderDetailBean;
import com.talbetor.talbetor.entity.ShippingAddressBean;
import com.talbetor.talbetor.entity.SynCartRequestBean2;
import com.talbetor.talbetor.popupWindow.OrderDeliveryCouponsPopupWindow;
import com.talbetor.talbetor.popupWindow.OrderDeliveryTimePopupWindow;
import com.talbetor.talbetor.popupWindow.OrderPayWayPopupWindow;
import com.talbetor.talbetor.popupWindow.OrderPopupWindow;
import com.talbetor.talbetor.utils.BigDecimalUtil;
import com.talbetor.talbetor.utils.DateUtils;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.MyScrollView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 订单页
 */

public class OrderActivity extends BaseActivity implements View.OnClickListener, OrderPopupWindow.CallBack, OrderPayWayPopupWindow.CallBack, MyScrollView.OnScrollChangeListener, OrderDeliveryTimePopupWindow.Callback {

    private TextView mTvPay;

    //----------------列表------------------------------
    private ListView mListView;
    private LinearLayout mLayoutInvoice;
    private LinearLayout mLayoutAddAddress;
    //--------------popuWindow-----------------
    private LinearLayout mLinearLayoutPayWay;
    /**
     * Created on the first tap of the payment row and reused for every later tap, so the arguments
     * it was built with come from that first moment.
     */
    private OrderPayWayPopupWindow popupWindow;
    private LinearLayout mLayoutTime;
    /**
     * Created lazily like popupWindow, with dateList and the value getCommodityType had at
     * creation; later taps reopen the same instance.
     */
    private OrderDeliveryTimePopupWindow deliveryTimePopupWindow;
    //-----------------popuWindow---------------------
    //------------------创建订单tv-------------------
    private TextView mTvCom;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private RelativeLayout mLayoutName;
    private ImageView mImageViewAddress;
    /**
     * A second inflation of the same layout, separate from the one set as content view; used only
     * as the anchor for the address prompt window.
     */
    private View rootview;
    //------------ scroll-view-----------------
    private MyScrollView mScrollView;
    private LinearLayout mLayoutAddressBottom;
    private TextView mTvBottomAddress;
    private LinearLayout mLinearCoupons;
    /**
     * Built on the first coupon tap with the enable/disable lists; those same list objects are
     * refilled in place by getListHttpData.
     */
    private OrderDeliveryCouponsPopupWindow couponsPopupWindow;
    //-------------------------------------------------
    private TextView mTvPrice;
    private TextView mTvFreight;
    private TextView mTvAmount;
    private TextView mTvTotalPrice;
    private TextView mTvPayMethod;
    private TextView mTvShippingMethod;
    private TextView mTvInvoice;
    private TextView mTvOrderTime;
    private TextView mTvCoupons;
    //---------toke和数据解析类---------
    private String token;
    private Gson gson = new Gson();

    //----------------------三个页面数据-------------------
    private String addressAres = null;
    /**
     * Receiver id sent as receiverId on submit; it stays 0 until the default-address request or an
     * address screen result sets it.
     */
    private int addressId;
    private long area;
    /**
     * Read from the Intent; only chooses which of the two address-prompt messages is shown.
     */
    private boolean isHaveAddress;
    private boolean isShow = false;
    /**
     * Source of the order from the Intent (per the original comment, 1 is product detail and 2 is
     * cart); on submit it selects the create endpoint and its parameters.
     */
    private int isCommodity;
    /**
     * Preview request mode: 1 only when a product with nonzero amount and productId was passed, 2
     * for a cart; otherwise it stays 0 and no preview URL is built.
     */
    private int type;
    /**
     * Product quantity, copied from the Intent only in the product branch of getIntentData.
     */
    private int amount;
    /**
     * Comma-separated cart item ids with any single trailing comma already removed.
     */
    private String cartItemIds;
    private int productId;
    //--------------------列表------------------------------
    private OrderListAdapter adapter;
    /**
     * Backing list shared with the adapter; responses clear and refill it rather than replacing
     * the reference.
     */
    private List<OrderDetailBean.DataBean.OrderBean.ItemsBean> list = new ArrayList<>();
    //-------------------popuwindow-------------------------
    private List<SparseBooleanArray> ischecked = new ArrayList<>();
    /**
     * Starts at 3, which getCheck labels as cash on delivery; only the value 1 (online payment)
     * sends a created order to PayOrderActivity.
     */
    private int paymentMethod = 3;
    private int shippingMethod = 1;
    //---------------选择期望送货时间－－-------------
    private List<DeliveryBean> dateList = new ArrayList<>();
    /**
     * 1 for delivery, 2 after store pickup (method 4) is chosen in getCheck; it selects the
     * cut-off hours used for today in getDeliveryTime.
     */
    private int getCommodityType = 1;
    //----------------订单生成请求参数----------------
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Lets onWindowFocusChanged set the bottom address bar only on the first focus gain.
     */
    private boolean isFirst = true;
    private List<OrderDetailBean.DataBean.CouponListBean> enableCouponList = new ArrayList<>();
    private List<OrderDetailBean.DataBean.CouponListBean> disableCouponList = new ArrayList<>();
    /**
     * Confirmation window asking the user to create an address; its confirm action arrives in
     * startIntent.
     */
    private OrderPopupWindow window;
    /**
     * Coupon sent as couponCodeId in both the preview and create requests; -1 means none is
     * selected.
     */
    private int couponId = -1;
    /**
     * Mirrors couponId so that reopening the coupon pop-up can restore the previous selection.
     */
    private int checkedId = -1;
    /**
     * Tax identification number returned by the invoice screen; it stays "" until that screen
     * returns result 2.
     */
    private String identifyNumber = "";
    /**
     * Last delivery-time text, default or chosen; getCheck restores it when the shipping method
     * switches back to 1 or 4.
     */
    private String orderTiem;
    /**
     * Result sent to the caller when the user leaves with back, either the system key or the
     * title-bar view.
     */
    public final static int RESULT_CODE_BACK = 0x13;
    /**
     * Request code shared by the address list and the add-address screen; onActivityResult tells
     * them apart by result code.
     */
    public final static int REQUEST_ADD_ADDRESS = 0x1;

    /**
     * Latest preview response, replaced by every preview request; the payment pop-up receives
     * whichever one exists when it is first opened.
     */
    private OrderDetailBean orderDetailBean;
    private View view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        titleView.setText("填写订单");
        // OrderPopupWindow receives this view below and is later shown against it.
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_order, null);
        //-----------列表------------------------
        mListView = (ListView) findViewById(R.id.activity_order_list_view);
        //------------popuwindow----------------------
        mLinearLayoutPayWay = (LinearLayout) findViewById(R.id.activity_order_pay_layout);
        mTvCom = (TextView) findViewById(R.id.activity_order_commit);
        //-----------------地址---------------------------
        mTvAddress = (TextView) findViewById(R.id.activity_order_address_tv);
        mLayoutName = (RelativeLayout) findViewById(R.id.activity_order_name_layout);
        mTvName = (TextView) findViewById(R.id.activity_order_tv_name);
        mTvPhone = (TextView) findViewById(R.id.activity_order_tv_phone);
        mImageViewAddress = (ImageView) findViewById(R.id.activity_order_address_img);
        //------------------------------------------------------------
        mScrollView = (MyScrollView) findViewById(R.id.activity_order_scroll_view);
        mTvPrice = (TextView) findViewById(R.id.activity_order_pay_price);
        mTvFreight = (TextView) findViewById(R.id.activity_order_pay_freight);
        mTvAmount = (TextView) findViewById(R.id.activity_order_pay_amount);
        mTvTotalPrice = (TextView) findViewById(R.id.activity_order_pay_total_price);
        //-----------------------------------------------------------------
        mTvPayMethod = (TextView) findViewById(R.id.activity_order_pay_method);
        mTvShippingMethod = (TextView) findViewById(R.id.activity_order_shipping_method);
        mLayoutInvoice = (LinearLayout) findViewById(R.id.activity_order_invoice);
        mLayoutTime = (LinearLayout) findViewById(R.id.activity_order_time_layout);
        mTvInvoice = (TextView) findViewById(R.id.activity_order_invoice_tv);
        mTvOrderTime = (TextView) findViewById(R.id.activity_order_time_tv);
        mLayoutAddAddress = (LinearLayout) findViewById(R.id.activity_order_address_layout);
        mLayoutAddressBottom = (LinearLayout) findViewById(R.id.activity_order_address_layout_bottom);
        mTvBottomAddress = (TextView) findViewById(R.id.activity_order_address_tv_bottom);
        mLinearCoupons = (LinearLayout) findViewById(R.id.activity_order_coupons_layout);
        mTvCoupons = (TextView) findViewById(R.id.activity_order_coupons_tv);
        view = findViewById(R.id.view1);
        //----------------------------------------------
        mLayoutInvoice.setOnClickListener(this);
        mLinearLayoutPayWay.setOnClickListener(this);
        mLayoutTime.setOnClickListener(this);
        mTvCom.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mLayoutAddAddress.setOnClickListener(this);
        mLinearCoupons.setOnClickListener(this);
        // The prompt window must exist before initViewData, because both the delayed handler
        // message and the address callback show it.
        window = new OrderPopupWindow(rootview, getApplication());
        window.setCallBack(this);
        //------------------------------------------------
        backView.setOnClickListener(this);
        mScrollView.setOnScrollChangeListener(this);
        // Fills ischecked before any tap can open the payment pop-up.
        setPayChecked();
        initViewData();
    }


    /**
     * The first array has three entries with only index 1 set, and the second has two with only
     * index 0 set; they are the default ticks passed into OrderPayWayPopupWindow.
     */
    private void setPayChecked() {
        SparseBooleanArray sparse = new SparseBooleanArray(3);
        sparse.put(0, false);
        sparse.put(1, true);
        sparse.put(2, false);
        SparseBooleanArray sparse0 = new SparseBooleanArray(2);
        sparse0.put(0, true);
        sparse0.put(1, false);

        ischecked.add(sparse);
        ischecked.add(sparse0);
    }


    /**
     * The order matters: getIntentData sets type, productId, amount and cartItemIds, which the
     * preview URL in getHttpData needs. initListView creates the adapter that the list response
     * notifies. getDeliveryTime runs while getCommodityType is still 1.
     */
    protected void initViewData() {
        getIntentData();
        initListView();
        getHttpData();
        getDeliveryTime();

    }

    private void initListView() {
        // The adapter holds the same list instance, so later responses only need
        // notifyDataSetChanged.
        adapter = new OrderListAdapter(list, this);
        mListView.setAdapter(adapter);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setFastScrollEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        // Reports RESULT_CODE_BACK to the caller before closing.
        setResult(RESULT_CODE_BACK);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable row, told apart by view id.
        switch (v.getId()) {
            case R.id.back:
                setResult(RESULT_CODE_BACK);
                finish();
                break;
            case R.id.activity_order_address_layout:
                Intent address = new Intent(this, MyShippingAddressActivity.class);
                // The isOrder flag is passed to the list screen; its choice comes back under
                // REQUEST_ADD_ADDRESS with RESULT_CODE_MY_SHIPPING_ADDRESS.
                address.putExtra("isOrder", true);
                startActivityForResult(address, REQUEST_ADD_ADDRESS);
                break;
            case R.id.activity_order_pay_layout:
                if (popupWindow == null) {
                    // ischecked and the current orderDetailBean are bound only here, at first
                    // creation; the callback then delivers the choices to getCheck.
                    popupWindow = new OrderPayWayPopupWindow(mLinearLayoutPayWay, ischecked, orderDetailBean, this);
                    popupWindow.setCallback(this);
                    popupWindow.showAtLocation(mLinearLayoutPayWay, Gravity.BOTTOM, 0, 0);
                } else {
                    popupWindow.showAtLocation(mLinearLayoutPayWay, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.activity_order_time_layout:
                if (deliveryTimePopupWindow == null) {
                    // The chosen time comes back through confirm(String).
                    deliveryTimePopupWindow = new OrderDeliveryTimePopupWindow(mLayoutTime, dateList, getCommodityType);
                    deliveryTimePopupWindow.setCallback(this);
                    deliveryTimePopupWindow.showAtLocation(mLayoutTime, Gravity.BOTTOM, 0, 0);
                } else {
                    deliveryTimePopupWindow.showAtLocation(mLayoutTime, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.activity_order_invoice:
                Intent invoice = new Intent(this, InvoiceManageActivity.class);
                // Request code 2 matches the invoice case in onActivityResult, where result 1
                // clears the invoice and result 2 carries a title.
                invoice.putExtra("isOrder",true);
                startActivityForResult(invoice, 2);
                break;
            case R.id.activity_order_coupons_layout:
                if (couponsPopupWindow == null) {
                    couponsPopupWindow = new OrderDeliveryCouponsPopupWindow(mLinearCoupons, OrderActivity.this, enableCouponList, disableCouponList);
                    couponsPopupWindow.showAtLocation(mLinearCoupons, Gravity.BOTTOM, 0, 0);
                    // The dismiss listener is attached once, at creation, and reacts only when the
                    // pop-up reports a changed selection.
                    couponsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (OrderActivity.this.couponsPopupWindow.isUpdata()) {
                                // Resetting the flag stops a later dismiss without changes from
                                // triggering another preview request.
                                OrderActivity.this.couponsPopupWindow.setUpdata(false);
                                int i;
                                List<OrderDetailBean.DataBean.CouponListBean> couponList = OrderActivity.this.couponsPopupWindow.getCouponList();
                                Log.i("uuu", OrderActivity.this.couponsPopupWindow.getCouponList().size() + "");
                                boolean noneChecked = true;
                                // The first ticked coupon wins. For example, with coupons [5
                                // unticked, 8 ticked, 9 ticked], couponId becomes 8.
                                for (i = 0; i < couponList.size(); i++) {
                                    if (couponList.get(i).isChecked()) {
                                        couponId = couponList.get(i).getId();
                                        checkedId = couponList.get(i).getId();
                                        noneChecked = false;
                                        break;
                                    }
                                }
                                // With nothing ticked, both ids fall back to -1, so the next
                                // preview is priced without a coupon.
                                if (noneChecked) {
                                    couponId = -1;
                                    checkedId = -1;
                                }
                                // A preview is re-requested only when usable coupons exist. When
                                // the coupon was cleared, the label is first reset to the
                                // available-coupons text, and the request then sends
                                // couponCodeId=-1.
                                if (couponId != -1 && enableCouponList.size() != 0) {
                                    getCouponData();
                                } else if (couponId == -1 && enableCouponList.size() != 0) {
                                    mTvCoupons.setText("有可用的优惠券");
                                    getCouponData();
                                }
                            } else {
                                return;
                            }
                        }
                    });
                } else {
                    couponsPopupWindow.showAtLocation(mLinearCoupons, Gravity.BOTTOM, 0, 0);
                    // Restores the previously chosen coupon each time the reused pop-up is
                    // reopened.
                    couponsPopupWindow.setCheckId(checkedId);
                }
                break;
            case R.id.activity_order_commit:
                // The loading indicator is dismissed in getCreateOrderHttp's callbacks.
                loading("正在生成订单");
                token = getLoginStatus();
                if (token != null) {
                    String url = null;
                    map.clear();
                    map.put("token", token);
                    map.put("receiverId", String.valueOf(addressId));
                    map.put("paymentMethodId", String.valueOf(paymentMethod));
                    map.put("shippingMethodId", String.valueOf(shippingMethod));
                    // Invoicing is inferred from the label text: the exact "不开发票" label gives
                    // false, and any invoice title from the invoice screen gives true. The same
                    // label is sent as invoiceTitle either way.
                    boolean isInvoice = !mTvInvoice.getText().toString().equals("不开发票");
                    map.put("isInvoice", String.valueOf(isInvoice));
                    map.put("invoiceTitle", mTvInvoice.getText().toString());
                    map.put("identifyNumber", String.valueOf(identifyNumber));
                    map.put("couponCodeId", String.valueOf(couponId));
                    // The memo carries the delivery-time text currently shown, whether it is the
                    // default slot, a picked slot or the express note.
                    map.put("memo", mTvOrderTime.getText().toString());
                    // A product order sends productId and quantity to the product endpoint; a cart
                    // order sends cartItemIds to the cart endpoint.
                    if (isCommodity == 1) {
                        map.put("productId", String.valueOf(productId));
                        map.put("quantity", String.valueOf(amount));
                        url = HttpUtils.getInstance().getUrl("order/createProductOrder", map);
                    } else if (isCommodity == 2) {
                        map.put("cartItemIds", cartItemIds);
                        url = HttpUtils.getInstance().getUrl("order/createCartOrder", map);
                    }
                    getCreateOrderHttp(url);
                }

                break;


        }
    }

    /**
     * Repeats the preview request with couponCodeId added. It refreshes only the coupon label,
     * goods price and payable total; the item list, freight and quantity rows are left as they
     * were.
     */
    private void getCouponData() {
        loading("正在加载..");
        final Gson gson = new Gson();
        String token = getLoginStatus();
        if (token != null) {
            String url = null;
            // type, not isCommodity, picks the parameters here, the same way getListHttpData does.
            if (type == 1) {
                url = "http://203.0.113.10:9898/order/addOrder?token=" + token
                        + "&type=" + type + "&productId=" + productId + "&quantity=" + amount + "&couponCodeId=" + couponId;
            } else if (type == 2) {
                url = "http://203.0.113.10:9898/order/addOrder?token=" + token
                        + "&type=" + type + "&cartItemIds=" + cartItemIds + "&couponCodeId=" + couponId;
            }
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    // The new response replaces orderDetailBean for the whole activity.
                    orderDetailBean = gson.fromJson(data, OrderDetailBean.class);
                    if (orderDetailBean.isResult()) {
                        // Formats with at least one integer digit and exactly two decimals; for
                        // example 12.5 becomes "12.50" and 0.004 becomes "0.00".
                        DecimalFormat df = new DecimalFormat("######0.00");

                        BigDecimal couponDiscount = orderDetailBean.getData().getOrder().getCouponDiscount();
                        BigDecimal totalAmount = orderDetailBean.getData().getOrder().getTotalAmount();
                        // totalAmount is handled as the amount after the discount. With
                        // totalAmount 90.00, discount 10.00 and freight 5.00, the goods price
                        // shows 100.00 (total plus discount) and the payable total shows 95.00
                        // (total plus freight).
                        double total = totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // When the server returns no couponDiscount, neither the label nor the
                        // prices change.
                        if (couponDiscount != null) {
                            double discount = couponDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            // Three labels: the discount amount when it is nonzero and coupons are
                            // usable, the available-coupons text when it is zero, and the
                            // none-available text when the usable list is empty.
                            if (!df.format(discount).equals("0.00") && orderDetailBean.getData().getEnableCouponList().size() != 0) {
                                mTvCoupons.setText("优惠" + df.format(discount) + "元");
                            } else if (df.format(discount).equals("0.00") && orderDetailBean.getData().getEnableCouponList().size() != 0) {
                                mTvCoupons.setText("有可用的优惠券");
                            } else if (orderDetailBean.getData().getEnableCouponList().size() == 0) {
                                mTvCoupons.setText("暂无可用");
                            }
                            mTvPrice.setText(df.format(BigDecimalUtil.add(total, discount)));
                            mTvTotalPrice.setText(df.format(BigDecimalUtil.add(total, orderDetailBean.getData().getOrder().getFreight().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())));
                        }
                    } else {
                        Toast.makeText(OrderActivity.this, orderDetailBean.getMsg(), Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Sends the prepared create-order URL; on success the response data is the order number,
     * passed on as "sn".
     */
    private void getCreateOrderHttp(String url) {
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                loadingDimss();
                SynCartRequestBean2 bean = UIUtils.getGson().fromJson(data, SynCartRequestBean2.class);
                if (bean.isResult()) {
                    // Online payment (1) opens the payment screen under request 0x03; any other
                    // method opens the success screen under 0x04 with the chosen methods and the
                    // displayed total.
                    if (paymentMethod == 1) {
                        Intent intent = new Intent(getApplication(), PayOrderActivity.class);
                        intent.putExtra("sn", bean.getData());
                        startActivityForResult(intent, 0X03);

                    } else {
                        Intent intent = new Intent(getApplication(), PresentOrderSucceedActivity.class);
                        intent.putExtra("sn", bean.getData());
                        intent.putExtra("paymentMethod", paymentMethod);
                        intent.putExtra("shippingMethod", shippingMethod);
                        intent.putExtra("price", mTvTotalPrice.getText().toString());
                        startActivityForResult(intent, 0X04);
                    }

                } else {
                    Toast.makeText(OrderActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                loadingDimss();
            }
        });


    }

    //----------------------resultCode------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 3 and 4 are the hex 0X03 and 0X04 used when an order was created.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_ADDRESS:
                // Result from the address list: fills name, phone and address, shows the address
                // icon and hides the floating bottom bar.
                if (resultCode == MyShippingAddressActivity.RESULT_CODE_MY_SHIPPING_ADDRESS) {
                    if (data != null) {
                        mLayoutName.setVisibility(View.VISIBLE);
                        mImageViewAddress.setVisibility(View.VISIBLE);
                        String name = data.getStringExtra("name");
                        String phone = data.getStringExtra("phone");
                        String areaName = data.getStringExtra("areaName");
                        String address = data.getStringExtra("address");
                        // A missing id falls back to 0.
                        addressId = data.getIntExtra("id", 0);
                        mTvName.setText(name);
                        mTvPhone.setText(phone);
                        mTvAddress.setText(areaName.concat(address));
                        mLayoutAddressBottom.setVisibility(View.GONE);
                        mTvBottomAddress.setText(areaName.concat(address));
                    }
                }
                // Result from the add-address screen opened through startIntent. It fills the same
                // fields but leaves the icon and the bottom-bar visibility as they were.
                if (resultCode == AddShippingAddressActivity.INTENT_RESULT_ADDRESS_ORDER) {
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String phone = data.getStringExtra("phone");
                        String areaName = data.getStringExtra("areaName");
                        String address = data.getStringExtra("address");
                        int id = data.getIntExtra("id", 0);
                        mLayoutName.setVisibility(View.VISIBLE);
                        mTvName.setText(name);
                        mTvPhone.setText(phone);
                        mTvAddress.setText(areaName.concat(address));
                        addressId = id;
                        mTvBottomAddress.setText(areaName.concat(address));

                    }

                }
                break;
            case 2:
                // Result 1 from the invoice screen switches back to the no-invoice label, which
                // makes isInvoice false on submit.
                if (resultCode == 1) {
                    mTvInvoice.setText("不开发票");
                }
                if (resultCode == 2) {
                    if (data != null) {
                        String title = data.getStringExtra("title");
                        identifyNumber = data.getStringExtra("identifyNumber");
                        // A null title keeps the previous label, while identifyNumber is still
                        // overwritten with whatever came back.
                        if (title != null) {
                            mTvInvoice.setText(title);
                        }
                    }
                }
                break;
            // Once the payment or success screen returns, for any result code, this screen closes
            // with result 1.
            case 3:
                setResult(1);
                finish();
                break;
            case 4:
                setResult(1);
                finish();
        }
    }

    /**
     * Both requests start at once with the same token; each one shows and dismisses the loading
     * indicator on its own.
     */
    public void getHttpData() {
        String token = getLoginStatus();
        getAddressHttpData(token);
        getListHttpData(token);
    }

    /**
     * First preview load: fills the item list, prices, item count, default payment and shipping
     * labels, and both coupon lists.
     */
    private void getListHttpData(String token) {
        loading("正在加载..");
        final Gson gson = new Gson();
        if (token != null) {
            String url = null;
            if (type == 1) {
                url = "http://203.0.113.10:9898/order/addOrder?token=" + token
                        + "&type=" + type + "&productId=" + productId + "&quantity=" + amount;
            } else if (type == 2) {
                url = "http://203.0.113.10:9898/order/addOrder?token=" + token
                        + "&type=" + type + "&cartItemIds=" + cartItemIds;
            }
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    orderDetailBean = gson.fromJson(data, OrderDetailBean.class);
                    if (orderDetailBean.isResult()) {
                        // Clears and refills the list so a repeated call replaces the items
                        // instead of appending them.
                        list.clear();
                        list.addAll(orderDetailBean.getData().getOrder().getItems());
                        UIUtils.setPullLvHeight(mListView);
                        adapter.notifyDataSetChanged();

                        DecimalFormat df = new DecimalFormat("######0.00");
                        BigDecimal totalAmount = orderDetailBean.getData().getOrder().getTotalAmount();
                        if (orderDetailBean.getData().getOrder() != null) {
                            if (orderDetailBean.getData().getOrder().getTotalAmount() != null) {
                                double total = totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                BigDecimal freightAmount = orderDetailBean.getData().getOrder().getFreight();
                                double freight = freightAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                mTvPrice.setText(df.format(total));
                                mTvFreight.setText(df.format(freight));
                                // Item count is the sum of quantities; for example, items with
                                // quantities 2 and 3 show "5".
                                int count = 0;
                                for (int i = 0; i < orderDetailBean.getData().getOrder().getItems().size(); i++) {
                                    int quantity = orderDetailBean.getData().getOrder().getItems().get(i).getQuantity();
                                    count += quantity;
                                }
                                mTvAmount.setText(String.valueOf(count));
                                // Payable total is goods total plus freight, e.g. 90.00 + 5.00
                                // gives "95.00".
                                String amountPrice = df.format(BigDecimalUtil.add(total, freight));
                                mTvTotalPrice.setText(amountPrice);
                                List<OrderDetailBean.DataBean.PaymentMethodListBean> paymentMethodList = orderDetailBean.getData().getPaymentMethodList();
                                if (paymentMethodList != null) {
                                    if (paymentMethodList.size() != 0) {
                                        // Only the label comes from the server's first payment
                                        // method; paymentMethod keeps its default of 3 until
                                        // getCheck runs.
                                        mTvPayMethod.setText(paymentMethodList.get(0).getName());
                                    }
                                }
                                List<OrderDetailBean.DataBean.ShippingMethodListBean> shippingMethodList = orderDetailBean.getData().getShippingMethodList();
                                if (shippingMethodList != null) {
                                    if (shippingMethodList.size() != 0) {
                                        // A first method whose name contains the fixed same-city
                                        // phrase is shortened to the same label getCheck uses for
                                        // method 1; any other name is shown as sent.
                                        if (shippingMethodList.get(0).getName().contains("爱酷士配送(限同城)")) {
                                            mTvShippingMethod.setText("爱酷士配送");
                                        } else {
                                            mTvShippingMethod.setText(shippingMethodList.get(0).getName());
                                        }
                                    }
                                }
                                // The lists are refilled in place because the coupon pop-up holds
                                // these same list objects.
                                disableCouponList.clear();
                                disableCouponList.addAll(orderDetailBean.getData().getDisableCouponList());
                                enableCouponList.clear();
                                enableCouponList.addAll(orderDetailBean.getData().getEnableCouponList());
                                if (enableCouponList.size() == 0) {
                                    mTvCoupons.setText("暂无可用");
                                } else {
                                    mTvCoupons.setText("有可用的优惠券");
                                }
                            }
                        }
                    } else {

                        Toast.makeText(OrderActivity.this, orderDetailBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requests the default receiver. On success it fills the address block and addressId;
     * otherwise it shows the add-address entry.
     */
    public void getAddressHttpData(String token) {
        if (token != null) {
            loading("正在加载..");
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898//member/getDefaultReceiver?token=" + token, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    ShippingAddressBean bean = gson.fromJson(data, ShippingAddressBean.class);
                    if (bean.isResult()) {
                        mLayoutName.setVisibility(View.VISIBLE);
                        mTvName.setText(bean.getData().getConsignee());
                        mTvPhone.setText(bean.getData().getPhone());
                        mTvAddress.setText(bean.getData().getAreaName().concat(bean.getData().getAddress()));
                        addressId = bean.getData().getId();
                        mLayoutAddressBottom.setVisibility(View.GONE);
                        mTvBottomAddress.setText(bean.getData().getAreaName().concat(bean.getData().getAddress()));
                    } else {
                        // No default address: the name row is hidden, the address text becomes an
                        // add-address prompt, and the bottom bar is hidden.
                        mLayoutName.setVisibility(View.GONE);
                        mTvAddress.setText("新增收货地址");
                        mLayoutAddressBottom.setVisibility(View.GONE);
                        // Only cart orders get the prompt from here; product orders get it from
                        // popupHandler when an addressAres extra was passed.
                        if (type == 2) {
                            if (isHaveAddress) {
                                window.setMessage("您在浏览商品过程中选择了新地址，是否新建一个收货地址？");
                            } else {
                                window.setMessage("您尚未添加收货地址，是否新建一个收货地址?");
                            }
                            window.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                            window.update();
                        }

                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    public void getIntentData() {
        Intent intent = getIntent();
        addressAres = intent.getStringExtra("addressAres");
        area = intent.getLongExtra("area", 0);
        //----------商品详情 1、 购物车 2----------------
        isCommodity = intent.getIntExtra("isCommodity", 0);
        // These locals shadow the fields and are copied into them only inside the branch that
        // matches the order source.
        int amount = intent.getIntExtra("amount", 0);
        int productId = intent.getIntExtra("productId", 0);
        String cartItemIds = intent.getStringExtra("cartItemIds");
        if (cartItemIds != null) {
            // 去掉末尾多余的逗号
            if (cartItemIds.substring(cartItemIds.length() - 1, cartItemIds.length()).equals(",")) {
                cartItemIds = cartItemIds.substring(0, cartItemIds.length() - 1);
            }
        }
        isHaveAddress = intent.getBooleanExtra("isHaveAddress", false);
        // A product order counts only when both amount and productId are nonzero; otherwise type
        // stays 0.
        if (isCommodity == 1 && amount != 0 && productId != 0) {
            type = 1;
            this.amount = amount;
            this.productId = productId;
            if (addressAres != null) {
                // Posts message 0 to popupHandler after one second, which then shows the address
                // prompt.
                popupHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else if (isCommodity == 2) {
            type = 2;
            this.cartItemIds = cartItemIds;
        }

    }

    /**
     * Runs on the thread that created the activity; message 0 shows the address prompt with the
     * wording picked by isHaveAddress, and any other message is ignored.
     */
    private Handler popupHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isHaveAddress) {
                        window.setMessage("您在浏览商品过程中选择了新地址，是否新建一个收货地址？");
                    } else {
                        window.setMessage("您尚未添加收货地址，是否新建一个收货地址?");
                    }
                    window.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                    window.update();
                    break;
                default:
                    return false;
            }

            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map = null;
        }
    }

    //------------接口回调跳转------------------------
    @Override
    public void startIntent(boolean falg) {
        // Confirm action of the address prompt; the boolean is ignored. The new address comes back
        // under REQUEST_ADD_ADDRESS with INTENT_RESULT_ADDRESS_ORDER.
        Intent intent = new Intent(this, AddShippingAddressActivity.class);
        intent.putExtra("isOrder", true);
        startActivityForResult(intent, REQUEST_ADD_ADDRESS);
        window.dismiss();
    }


    //--------------------popu_windows回调---------------------------
    @Override
    public void getCheck(int paymentMethod, int shippingMethod) {
        //支付方式
        this.paymentMethod = paymentMethod;
        //配送方式
        this.shippingMethod = shippingMethod;
        // Only 1 and 3 have labels; any other value is still stored and sent, but the label keeps
        // its previous text.
        switch (paymentMethod) {
            case 1:
                mTvPayMethod.setText("网上支付");
                break;
            case 3:
                mTvPayMethod.setText("货到付款");
                break;
        }
        // Express (2) replaces the time text with a fixed note but leaves orderTiem untouched, so
        // switching back to 1 or 4 restores the earlier slot. Choosing 4 sets getCommodityType to
        // 2, but dateList is not rebuilt here.
        switch (shippingMethod) {
            case 1:
                mTvOrderTime.setText(orderTiem);
                mTvShippingMethod.setText("爱酷士配送");
                getCommodityType = 1;
                break;
            case 2:
                mTvOrderTime.setText("工作日、双休日与节假日均可送货");
                mTvShippingMethod.setText("快递配送");
                getCommodityType = 1;
                break;
            case 4:
                mTvOrderTime.setText(orderTiem);
                mTvShippingMethod.setText("到店自取");
                getCommodityType = 2;
                break;
        }
    }

    //    ----------------创建期望格式的送货时间------------------------
    public void getDeliveryTime() {
        // Today's hour selects which of today's slots are still offered.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        boolean flag = false;
        // Builds entries for today and the next three days, each labelled month-day plus weekday.
        for (int i = 0; i < 4; i++) {
            DeliveryBean bean = new DeliveryBean();
            String day = DateUtils.getDay("yyyy-MM-dd", i);
            String weekDay = DateUtils.getWeekDay(day, "yyyy-MM-dd", "周");
            String shopTiem = DateUtils.getDay("MM月dd日", i) + "[" + weekDay + "]";
            bean.setDate(shopTiem);
            if (i == 0) {
                if (getCommodityType == 1) {
                    // For delivery, hours 10 to 18 keep today but without its morning slot, hour
                    // 19 or later drops today, and earlier hours keep all of it. For example, at
                    // 20:00 today is dropped and flag makes tomorrow the checked day.
                    if (hour > 9 && hour < 19) {
                        bean.setChecked(true);
                        bean.setAmUsable(false);
                    } else if (hour > 18) {
                        bean.setUsable(false);
                        bean.setChecked(false);
                        flag = true;
                    } else {
                        bean.setChecked(true);
                    }
                } else {
                    // For pickup the cut-offs move later: hours 13 to 21 lose the morning slot and
                    // hour 22 or later drops today.
                    if (hour > 12 && hour < 22) {
                        bean.setChecked(true);
                        bean.setAmUsable(false);
                    } else if (hour > 21) {
                        bean.setUsable(false);
                        bean.setChecked(false);
                        flag = true;
                    } else {
                        bean.setChecked(true);
                    }
                }
            }
            // When today was dropped, tomorrow becomes the default choice.
            if (i == 1) {
                if (flag) {
                    bean.setChecked(true);
                }
            }
            if (bean.isUsable()) {

                dateList.add(bean);
            }
        }
        // Four entries mean today is still offered: its morning slot is used if available,
        // otherwise the afternoon one, e.g. at 11:00 the afternoon slot. Three entries mean the
        // first entry is tomorrow, which starts with the morning slot.
        if (dateList.size() == 4) {
            if (dateList.get(0).isAmUsable()) {
                mTvOrderTime.setText(dateList.get(0).getDate().concat("10:00-13:00"));
                orderTiem = dateList.get(0).getDate().concat("10:00-13:00");
            } else {
                mTvOrderTime.setText(dateList.get(0).getDate().concat("13:00-22:00"));
                orderTiem = dateList.get(0).getDate().concat("13:00-22:00");

            }
        } else {
            mTvOrderTime.setText(dateList.get(0).getDate().concat("10:00-13:00"));
            orderTiem = dateList.get(0).getDate().concat("10:00-13:00");
        }


    }


    //--------------   实现自定义ScrollView接口--------
    @Override
    public void onScrollTopListener() {

    }

    @Override
    public void onScrollBottomListener() {

    }

    @Override
    public void onScrollChange(MyScrollView view, int x, int y, int oldx, int oldy) {
        // Shows the bottom address bar while the top address block is scrolled out of view and
        // hides it when the block returns; visibility changes only on a real change.
        if (checkIsVisible(this, mLayoutAddAddress)) {
            if (mLayoutAddressBottom.getVisibility() == View.VISIBLE) {
                mLayoutAddressBottom.setVisibility(View.GONE);
            }

        } else {
            if (mLayoutAddressBottom.getVisibility() == View.GONE) {
                mLayoutAddressBottom.setVisibility(View.VISIBLE);
            }
            Log.e("demotag", "tvRemark已经不可见");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus gain, so the bottom bar starts in the right state before
        // any scroll happens.
        if (hasFocus && isFirst) {

            if (checkIsVisible(this, mLayoutAddAddress)) {
                if (mLayoutAddressBottom.getVisibility() == View.VISIBLE) {
                    mLayoutAddressBottom.setVisibility(View.GONE);
                }
            } else {
                if (mLayoutAddressBottom.getVisibility() == View.GONE) {
                    mLayoutAddressBottom.setVisibility(View.VISIBLE);
                }

            }
            isFirst = false;
        }

    }

    /**
     * 判断view是否可见
     */
    public static Boolean checkIsVisible(Context context, View view) {
        int screenWidth = getScreenMetrics(context).x;
        int screenHeight = getScreenMetrics(context).y;

        // The rect is only a container; getLocalVisibleRect overwrites it and returns whether any
        // part of the view is visible on screen.
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);

        int[] location = new int[2];

        view.getLocationInWindow(location);
        if (view.getLocalVisibleRect(rect)) {
            return true;
        } else {
            return false;
        }
    }

    public static Point getScreenMetrics(Context context) {
        // Full display size in pixels taken from the resource display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;

        return new Point(w_screen, h_screen);
    }

    @Override
    public void confirm(String s) {
        // An empty choice closes the pop-up but keeps the previous time text and orderTiem.
        deliveryTimePopupWindow.dismiss();
        if (!TextUtils.isEmpty(s)) {
            mTvOrderTime.setText(s);
            orderTiem = s;
        }
    }
}
