/*
 * Shows one order's details, loaded by the order number passed in the Intent, and lets the user
 * cancel, pay, confirm receipt, evaluate, delete or reorder it. onCreate binds the views, reads
 * sn, sets up the item adapter and then calls getOrderHttpData. That request's callback fills
 * every field and, for type 2, chains getLogisticsData. Cancel, receipt and delete share one
 * CommonPopupWindow: the click records the pending action in clicktype, and clickConfirm
 * dispatches on it when the popup reports a choice. All requests reuse the map field for their
 * query parameters, and the integer type from the last load selects which buttons, texts and click
 * branches apply.
 */
package com.talbetor.talbetor.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.commodity.PayOrderActivity;
import com.talbetor.talbetor.activity.evaluate.EvaluateListActivity;
import com.talbetor.talbetor.activity.evaluate.SubmitEvaluateActivity;
import com.talbetor.talbetor.activity.homepage.CartActivity;
import com.talbetor.talbetor.adapter.OrderDetailsAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.LogisticsBean;
import com.talbetor.talbetor.entity.OrderDetailsBean;
import com.talbetor.talbetor.entity.SynCartRequestBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.DateUtils;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves three callbacks: view clicks, the adapter's item click carrying a product sn, and the
 * popup's confirm result.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, OrderDetailsAdapter.CallBack, CommonPopupWindow.Onclick {
    private View rootview;
    /**
     * Views looked up once in initView. The two buttons, the delete text and the logistics lines
     * change text and visibility on every load, depending on type.
     */
    private TextView mTvOrderState, mTvUserName, mTvUserPhone, mTvUserAddress, mTvOrderNumber,
            mTvOrderTime, mTvOrderPayWay, mTvOrderGetWay, mTvGetTime, mTvGetAddress, mTvInvoiceTitle,
            mTvInvoiceContent, mTvOrderPrice, mTvOrderFreight, mTvOrderAmountPrice, mTvDelOrder,
            mTvBtn1, mTvBtn2, mTvLogisticsState, mTvLogisticsTime, mTvOrderSurplusHour, mTvOrderSurplusMinute,
            mTvOrderSurplusSecond, mTvOrderTimeHint, mTvCoupon, mTvTime;
    private LinearLayout mLayoutOrderTiem, mLayoutLogistics, mLayoutHead, mLayoutOrderPay, mLayoutInvoice;
    private ListView mListView;
    private ImageView mImgLogistics;
    /**
     * Query-parameter map shared by every request. Each request clears it and refills the token
     * and its own keys just before getUrl builds the URL string, so a later request clearing it
     * does not change a URL already built.
     */
    private HashMap map = new HashMap();
    private OrderDetailsBean orderDetailsBean;
    private List<OrderDetailsBean.DataBean.OrderBean.ItemsBean> listBean = new ArrayList<>();
    private OrderDetailsAdapter adapter;
    /**
     * sn starts as the Intent's order number and is re-read from the loaded order before cancel,
     * receipt and delete. stateStr keeps the state name of the first successful load, for
     * comparison on exit.
     */
    private String sn, stateStr, paymentMethodName, shippingMethodName;
    /**
     * Request code for both evaluation screens; onActivityResult reacts only to results that carry
     * it.
     */
    private static int REQUEST_CODE = 5;
    /**
     * Order state from the last load. The start value 8 matches none of the click switches, so the
     * buttons do nothing until the first load replaces it, and setOrderStateName gives such values
     * its default icon.
     */
    private int type = 8;
    private boolean isClose = false;
    private boolean isBackOrderList;
    private WebView webView;
    private CommonPopupWindow popupWindow;
    /**
     * Pending popup action: del, cancel or take, set by the click that opened the popup. It
     * becomes clickagen after the server refuses a cancel or receipt, so the next confirm only
     * dismisses the popup.
     */
    private String clicktype = "";
    // 按时间倒序保存订单日志
    private Map<String, String> treeMap = new TreeMap(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            // Reversed string comparison, so keys iterate from the greatest string down; with keys
            // a and b, b comes first. getLogisticsData reads only this first entry as its fallback
            // status.
            return obj2.compareTo(obj1);
        }
    });
    /**
     * Set after a successful cancel or receipt; only evaluation result 2 clears it.
     */
    private boolean flag = false;
    /**
     * True until the first successful order load, which copies its state name into stateStr.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        titleView.setText("订单详情");
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_order_details, null);
        // initView must run first, because getIntentData requests focus on mLayoutHead and
        // initAdapter attaches to mListView, and both views are found there.
        initView();
        getIntentData();
        initAdapter();
        initPopupWindow();
        // Runs last, so sn has been read and the adapter exists; the load callback refills the
        // item list only when adapter is not null.
        initHttpData();
    }

    private void initPopupWindow() {
    }

    private void initAdapter() {
        // The adapter receives listBean and this activity as its item-click CallBack; each later
        // load refills listBean and passes it to updata.
        adapter = new OrderDetailsAdapter(listBean, this);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initHttpData() {
        getOrderHttpData();
    }

    //获取物流信息的网络请求
    private void getLogisticsData() {
        // The loading dialog is shown before the token check; both the success and error callbacks
        // dismiss it.
        loading("正在获取数据..");
        String token = getLoginStatus();
        // Without a login token no request is made.
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/getExpressInfo", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    LogisticsBean logisticsBean = UIUtils.getGson().fromJson(data, LogisticsBean.class);
                    if (logisticsBean.isResult()) {
                        // Only the first entry of the returned list is shown as the current status
                        // and time.
                        LogisticsBean.DataBean.ListBean listBean = logisticsBean.getData().getList().get(0);
                        mTvLogisticsState.setText(listBean.getStatus());
                        mTvLogisticsTime.setText(listBean.getTime());
                    }else {
                        // When the result is false, this falls back to the first entry of the
                        // order log gathered by setOrderMessage. If no log time has been recorded
                        // yet, both views keep their earlier text.
                        Set keySet = treeMap.keySet();
                        Iterator iter = keySet.iterator();
                        if (iter.hasNext()) {
                            String key=(String) iter.next();
                            mTvLogisticsTime.setText(key);
                            mTvLogisticsState.setText(treeMap.get(key).toString());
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

    //获取订单信息的网络请求
    private void getOrderHttpData() {
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/viewOrder", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    // The whole parsed response is kept in orderDetailsBean, which the click
                    // handlers read later for the order number.
                    orderDetailsBean = UIUtils.getGson().fromJson(data, OrderDetailsBean.class);
                    if (orderDetailsBean.isResult()) {
                        //获取订单的详情
                        OrderDetailsBean.DataBean.OrderBean order = orderDetailsBean.getData().getOrder();
                        // type drives every later switch in this class and is updated on each
                        // load, unlike stateStr.
                        type = order.getType();
                        if (isFirst){
                            stateStr=order.getTypeName();
                            isFirst=false;
                        }
                        String orderTypeName = order.getTypeName();
                        //设置订单状态的图片
                        setOrderStateName(orderTypeName, type);
                        //设置按钮布局的显示状态
                        setOrderViewVisible(type);
                        //设置用户收货人
                        mTvUserName.setText(order.getConsignee());
                        mTvUserPhone.setText(order.getPhone());
                        // Area name and street address are joined without a separator.
                        mTvUserAddress.setText(order.getAreaName().concat(order.getAddress()));
                        //设置订单编号
                        mTvOrderNumber.setText(order.getSn());
                        mTvOrderTime.setText(order.getCreateDate());
                        mTvTime.setText(order.getMemo());
                        // setScale(2) without a rounding mode throws ArithmeticException if the
                        // discount has more than two decimal places, so the server value must fit
                        // in two.
                        BigDecimal coupon = order.getCouponDiscount().setScale(2);
                        mTvCoupon.setText(String.valueOf(coupon));
                        DateUtils.getTime(order.getCreateDate());
                        // Seconds left to pay, taken from the response; multiplied by 1000 below
                        // because the timer counts milliseconds.
                        long leftTime = orderDetailsBean.getData().getLeftTime();
                        // The null check limits this to one timer per activity, so reloads do not
                        // start another. It starts only for type 1 with time remaining; a type 1
                        // order with no time left shows the hint view instead of the countdown.
                        if (myCountDownTimer == null) {
                            if (type == 1) {
                                if (leftTime > 0) {
                                    myCountDownTimer = new MyCountDownTimer(leftTime * 1000, 1000);
                                    myCountDownTimer.start();
                                    mTvOrderTimeHint.setVisibility(View.GONE);
                                } else {
                                    mTvOrderTimeHint.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        paymentMethodName = order.getPaymentMethodName();
                        shippingMethodName = order.getShippingMethodName();
                        //设置下单方式和备注的信息
                        mTvOrderPayWay.setText(order.getPaymentMethodName());
                        mTvOrderGetWay.setText(order.getShippingMethodName());
                        // Shipping method 3 also shows the pay layout and puts the memo text in
                        // its time field. This code only ever makes that layout visible.
                        if (order.getShippingMethod() == 3) {
                            mLayoutOrderPay.setVisibility(View.VISIBLE);
                            mTvGetTime.setText(order.getMemo());
                        }
                        //设置发票的信息
                        if (order.isIsInvoice()) {
                            mLayoutInvoice.setVisibility(View.VISIBLE);
                            mTvInvoiceTitle.setText(order.getInvoiceTitle());
                        }
                        //设置订单商品的价格
                        BigDecimal totalAmount = order.getTotalAmount();
                        // The goods price is the total plus the coupon discount, rounded half up
                        // to two places. For example, a total of 90.00 with a 10.00 coupon shows
                        // 100.00 here and 90.00 as the amount below.
                        String price = totalAmount.add(coupon).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        mTvOrderPrice.setText(price);
                        String totalText = totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        mTvOrderAmountPrice.setText(totalText);
                        // After a successful cancel or receipt confirmation sets flag, later
                        // reloads keep the current item list and only refresh the other fields,
                        // until an evaluation result clears the list and resets flag.
                        if (!flag) {
                            if (adapter != null) {
                                listBean.clear();
                                listBean.addAll(orderDetailsBean.getData().getOrder().getItems());
                                adapter.updata(listBean);
                                UIUtils.setPullLvHeight(mListView);
                            }
                        }
                        // Only type 3 counts as not yet reviewed. Every other type, including 4,
                        // passes true, which hides the evaluate button when initViewData handles
                        // type 4.
                        boolean isReviewed=true;
                        if (orderDetailsBean.getData().getOrder().getType()==3){
                            isReviewed=false;
                        }
                        // initViewData runs after setOrderViewVisible and overrides the button
                        // texts that method set for the same type.
                        initViewData(type,isReviewed);
                        // Only type 2 orders query the express service. Its reply arrives later
                        // and may replace the status lines set in setOrderViewVisible.
                        if (type == 2) {
                            getLogisticsData();
                        }
                        //物流信息
                        setOrderMessage(orderDetailsBean);
                    }

                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setOrderMessage(OrderDetailsBean orderDetailsBean) {
        //物流信息
        setLogisticsState("您提交了订单，请等待系统确认。", orderDetailsBean.getData().getLogMap().getCreateTime());
        setLogisticsState("客服已确认订单，您的订单正在准备出库。", orderDetailsBean.getData().getLogMap().getConfirmTime());
        setLogisticsState("您的订单正在配送途中，请您准备签收。", orderDetailsBean.getData().getLogMap().getShippingTime());
        setLogisticsState("您的订单已经签收，感谢您在示例商城购物，欢迎再次光临！", orderDetailsBean.getData().getLogMap().getRecTime());
        setLogisticsState("您的订单已取消成功", orderDetailsBean.getData().getLogMap().getCancelTime());
    }

    public void setLogisticsState(String state, String time) {
        // A null time means the event has not happened, so it is skipped.
        if (time != null)
            treeMap.put(time, state);
    }

    /**
     * 设置按钮显示
     *
     * @param type
     */
    private void setOrderViewVisible(int type) {
        // Only the listed types change any view; for any other type every view keeps its current
        // state.
        switch (type) {
            // Type 1 shows the countdown row and hides the logistics row.
            case 1:
                mTvBtn2.setText("去支付");
                mLayoutOrderTiem.setVisibility(View.VISIBLE);
                mLayoutLogistics.setVisibility(View.GONE);
                break;
            case 2:
                mTvBtn2.setText("确认收货");
                break;
            // Types 3 and 4 set identical views here; they differ only in how initViewData handles
            // reviews.
            case 3:
                mTvBtn1.setText("去评价");
                mTvBtn2.setText("再次购买");
                mTvLogisticsTime.setVisibility(View.GONE);
                mTvLogisticsState.setText("感谢您在示例商城购物，欢迎您再次光临！");
                mTvDelOrder.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTvBtn1.setText("去评价");
                mTvBtn2.setText("再次购买");
                mTvLogisticsTime.setVisibility(View.GONE);
                mTvLogisticsState.setText("感谢您在示例商城购物，欢迎您再次光临！");
                mTvDelOrder.setVisibility(View.VISIBLE);
                break;
            case 5:
                mTvBtn2.setText("再次购买");
                mTvLogisticsTime.setVisibility(View.GONE);
                mTvLogisticsState.setText("取消进度：已取消");
                mTvBtn1.setVisibility(View.GONE);
                mTvDelOrder.setVisibility(View.VISIBLE);
                mImgLogistics.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置订单状态
     *
     * @param name
     * @param type
     */
    private void setOrderStateName(String name, int type) {
        mTvOrderState.setText(name);
        // Type 1 falls through to 2 and type 3 to 4, so each pair shares one icon. Bounds are set
        // to the drawable's minimum size because setCompoundDrawables needs bounds already set.
        switch (type) {
            case 1:

            case 2:
                Drawable drawableWait = getResources().getDrawable(R.drawable.icon_order_wait);
                drawableWait.setBounds(0, 0, drawableWait.getMinimumWidth(), drawableWait.getMinimumHeight());
                mTvOrderState.setCompoundDrawables(drawableWait, null, null, null);
                break;
            case 3:

            case 4:
                Drawable drawableFinish = getResources().getDrawable(R.drawable.icon_order_finish);
                drawableFinish.setBounds(0, 0, drawableFinish.getMinimumWidth(), drawableFinish.getMinimumHeight());
                mTvOrderState.setCompoundDrawables(drawableFinish, null, null, null);
                break;
            case 5:
                Drawable drawableCancel = getResources().getDrawable(R.drawable.icon_order_cancel);
                drawableCancel.setBounds(0, 0, drawableCancel.getMinimumWidth(), drawableCancel.getMinimumHeight());
                mTvOrderState.setCompoundDrawables(drawableCancel, null, null, null);
                break;
            // Any other type, including the start value 8, gets the same icon as types 3 and 4.
            default:
                Drawable drawableDefault = getResources().getDrawable(R.drawable.icon_order_finish);
                drawableDefault.setBounds(0, 0, drawableDefault.getMinimumWidth(), drawableDefault.getMinimumHeight());
                mTvOrderState.setCompoundDrawables(drawableDefault, null, null, null);
                break;
        }
    }

    /**
     * Called on every load after setOrderViewVisible, with isReviewed from getOrderHttpData. As a
     * result, only type 4 can reach the reviewed branch, and type 3 always takes the not-reviewed
     * one.
     */
    private void initViewData(int type, boolean isReviewed) {
        switch (type) {
            case 1:
                mTvDelOrder.setVisibility(View.GONE);
                mTvBtn1.setText("取消订单");
                mTvBtn2.setText("去支付");
                break;
            case 2:
                mTvDelOrder.setVisibility(View.GONE);
                mTvBtn1.setText("取消订单");
                mTvBtn2.setText("确认收货");
                break;
            case 3:
                mTvDelOrder.setVisibility(View.VISIBLE);
                // When reviewed, the button is hidden and given the reviewed label, which onClick
                // checks before opening evaluation.
                if (isReviewed){
                    mTvBtn1.setVisibility(View.GONE);
                    mTvBtn1.setText("已评价");
                    mTvBtn1.setBackground(getResources().getDrawable(R.drawable.bg_black_text_black_border));
                    mTvBtn1.setTextColor(getResources().getColor(R.color.black_63));
                }else {
                    mTvBtn1.setText("去评价");
                    mTvBtn1.setBackground(getResources().getDrawable(R.drawable.bg_black_text_black_border));
                    mTvBtn1.setTextColor(getResources().getColor(R.color.black_63));
                }
                mTvBtn2.setText("再次购买");
                break;
            case 4:
                mTvDelOrder.setVisibility(View.VISIBLE);
                if (isReviewed) {
                    mTvBtn1.setText("已评价");
                    mTvBtn1.setVisibility(View.GONE);
                    mTvBtn1.setBackground(getResources().getDrawable(R.drawable.bg_black_text_black_border));
                    mTvBtn1.setTextColor(getResources().getColor(R.color.black_63));
                } else
                {
                    mTvBtn1.setText("去评价");
                    // Unlike type 3, the not-reviewed type 4 button is drawn with a red border and
                    // red text.
                    mTvBtn1.setBackground(getResources().getDrawable(R.drawable.bg_red_text_red_border));
                    mTvBtn1.setTextColor(getResources().getColor(R.color.red_f24848));
                }
                mTvBtn2.setText("再次购买");
                break;
            case 5:
                mTvBtn1.setVisibility(View.GONE);
                mTvDelOrder.setVisibility(View.VISIBLE);
                mTvBtn2.setText("再次购买");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result 1 means the state text still equals the first loaded state (or none has loaded
        // yet), and result 2 means it changed while this screen was open.
        if (stateStr == null || stateStr.equals(mTvOrderState.getText())) {
            setResult(1);
            finish();
        } else {
            setResult(2);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Uses the same result rule as onBackPressed.
                if (stateStr == null || stateStr.equals(mTvOrderState.getText())) {
                    setResult(1);
                    finish();
                } else {
                    setResult(2);
                    finish();
                }
                break;
            // Opens the logistics detail screen with the last loaded payment and shipping names;
            // these are null before the first load completes.
            case R.id.activity_order_details_logistics_layout:
                //跳转到物流详细信息页面
                Intent intent = new Intent(this, LogisticsDetailsActivity.class);
                intent.putExtra("sn", sn);
                intent.putExtra("paymentMethodName", paymentMethodName);
                intent.putExtra("shippingMethodName", shippingMethodName);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.activity_order_details_del_order_tv:
                // Delete is offered only for types 3 to 5; other types ignore the click.
                switch (type) {
                    case 3:
                    case 4:
                    case 5:
                        // The order number is re-read from the loaded order, so the request uses
                        // the server's sn.
                        sn = orderDetailsBean.getData().getOrder().getSn();
                        clicktype = "del";
                        // The popup is built once, anchored to the delete text, and gets this
                        // activity as its listener only at that point. Later uses just swap the
                        // message and the right button text.
                        if (popupWindow == null) {
                            popupWindow = new CommonPopupWindow(mTvDelOrder, "确认删除此订单？");
                            popupWindow.setRightBtn("删除");
                            popupWindow.setOnclick(this);
                            popupWindow.showAtLocation(mTvDelOrder, Gravity.CENTER, 0, 0);
                        } else {
                            popupWindow.setMessage("确认删除此订单？");
                            popupWindow.setRightBtn("删除");
                            popupWindow.showAtLocation(mTvDelOrder, Gravity.CENTER, 0, 0);
                        }
                        break;
                }
                break;
            case R.id.activity_order_details_btn1:
                switch (type) {
                    case 1:
                    case 2:
                        sn = orderDetailsBean.getData().getOrder().getSn();
                        clicktype = "cancel";
                        if (popupWindow == null) {
                            popupWindow = new CommonPopupWindow(mTvDelOrder, "您确认取消订单吗？");
                            popupWindow.setRightBtn("确定");
                            popupWindow.setOnclick(this);
                            popupWindow.showAtLocation(mTvDelOrder, Gravity.CENTER, 0, 0);
                        } else {
                            popupWindow.setMessage("您确认取消订单吗？");
                            popupWindow.setRightBtn("确定");
                            popupWindow.showAtLocation(mTvDelOrder, Gravity.CENTER, 0, 0);
                        }
                        break;
                    case 3:
                    case 4:
                        // The reviewed label set by initViewData marks an order with nothing left
                        // to evaluate.
                        if (!mTvBtn1.getText().toString().equals("已评价")) {
                            Intent intent1 = new Intent();
                            // With more than one item, the list screen opens. Otherwise the
                            // single-item form gets item 0's product id and thumbnail, so this
                            // branch needs at least one loaded item.
                            if (listBean.size() > 1) {
                                intent1.setClass(this, EvaluateListActivity.class);
                                intent1.putExtra("sn", sn);
                                startActivityForResult(intent1, REQUEST_CODE);
                            } else {
                                intent1.setClass(this, SubmitEvaluateActivity.class);
                                intent1.putExtra("sn", sn);
                                intent1.putExtra("productId", listBean.get(0).getProduct());
                                intent1.putExtra("imgUrl", listBean.get(0).getThumbnail());
                                startActivityForResult(intent1, REQUEST_CODE);
                            }
                        }
                        break;
                }
                break;
            case R.id.activity_order_details_btn2:
                switch (type) {
                    case 1:
                        // Payment starts with the current sn, and no result is awaited.
                        Intent intent1 = new Intent(this, PayOrderActivity.class);
                        intent1.putExtra("sn", sn);
                        startActivity(intent1);
                        break;
                    case 2:
                        sn = orderDetailsBean.getData().getOrder().getSn();
                        clicktype = "take";
                        if (popupWindow == null) {
                            popupWindow = new CommonPopupWindow(mTvDelOrder, "您是否收到该订单商品？");
                            popupWindow.setRightBtn("确定");
                            popupWindow.setOnclick(this);
                            popupWindow.showAtLocation(mTvDelOrder, Gravity.CENTER, 0, 0);
                        } else {
                            popupWindow.setMessage("您是否收到该订单商品？");
                            popupWindow.setRightBtn("确定");
                            popupWindow.showAtLocation(mTvDelOrder, Gravity.CENTER, 0, 0);
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // Types 3 to 5 put the same items back into the cart.
                        buyAgain();
                        break;
                }
                break;
        }
    }

    //确认收货
    public void confirmReceipt(String sn) {
        // Confirms receipt of the given sn; clickConfirm calls this for the take action.
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/confirmRec", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        // On success the popup closes, flag keeps the current items, and the order
                        // reloads to show its new state.
                        popupWindow.dismiss();
                        flag = true;
                        getOrderHttpData();
                    } else {
                        // A refused confirmation turns the popup into a service-line notice, and
                        // clickagen makes its next confirm just dismiss it.
                        clicktype = "clickagen";
                        popupWindow.setMessage("示例商城为您服务：000-0000000");
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 clears the rows and flag, so the reload refills the items. The submit screen's
        // own RESULT_CODE also clears and reloads but leaves flag unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 2) {
                adapter.clear();
                flag = false;
                getOrderHttpData();
            }
            if (resultCode == SubmitEvaluateActivity.RESULT_CODE) {
                adapter.clear();
                getOrderHttpData();
            }
        }
    }

    @Override
    public void onClick(String sn) {
        if (sn != null) {
            Intent intent = new Intent(getApplication(), CommodityDetailsActivity.class);
            intent.putExtra("sn", sn);
            startActivity(intent);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // This order number is used by every request.
        sn = intent.getStringExtra("sn");
        isBackOrderList = intent.getBooleanExtra("isBackOrderList", false);
        // Makes the head layout focusable in touch mode and requests focus for it.
        mLayoutHead.setFocusable(true);
        mLayoutHead.setFocusableInTouchMode(true);
        mLayoutHead.requestFocus();
    }

    private void initView() {
        //物流信息
        mTvOrderState = (TextView) findViewById(R.id.activity_order_details_order_state_tv);
        mLayoutOrderTiem = (LinearLayout) findViewById(R.id.activity_order_details_order_time_layout);
        mImgLogistics = (ImageView) findViewById(R.id.activity_order_details_logistics_img);
        mLayoutLogistics = (LinearLayout) findViewById(R.id.activity_order_details_logistics_layout);
        mTvLogisticsState = (TextView) findViewById(R.id.activity_order_details_logistics_state_tv);
        mTvLogisticsTime = (TextView) findViewById(R.id.activity_order_details_logistics_time_tv);
        //订单地址
        mTvUserName = (TextView) findViewById(R.id.activity_order_details_name_tv);
        mTvUserPhone = (TextView) findViewById(R.id.activity_order_details_phone_tv);
        mTvUserAddress = (TextView) findViewById(R.id.activity_order_details_address_tv);
        //订单条目
        mListView = (ListView) findViewById(R.id.activity_order_details_list_view);
        //订单信息
        mTvOrderNumber = (TextView) findViewById(R.id.activity_order_details_order_number_tv);
        mTvOrderTime = (TextView) findViewById(R.id.activity_order_details_order_time_tv);
        mTvOrderPayWay = (TextView) findViewById(R.id.activity_order_details_order_pay_way_tv);
        mTvOrderGetWay = (TextView) findViewById(R.id.activity_order_details_order_get_way_tv);
        mLayoutOrderPay = (LinearLayout) findViewById(R.id.activity_order_details_order_pay_layout);
        mTvGetTime = (TextView) findViewById(R.id.activity_order_details_get_time_tv);
        mTvGetAddress = (TextView) findViewById(R.id.activity_order_details_get_address_tv);
        mTvInvoiceTitle = (TextView) findViewById(R.id.activity_order_details_invoice_title_tv);
        mTvInvoiceContent = (TextView) findViewById(R.id.activity_order_details_invoice_content_tv);
        mTvOrderPrice = (TextView) findViewById(R.id.activity_order_details_price_tv);
        mTvOrderFreight = (TextView) findViewById(R.id.activity_order_details_freight_tv);
        mTvOrderAmountPrice = (TextView) findViewById(R.id.activity_order_details_total_price_tv);
        mTvDelOrder = (TextView) findViewById(R.id.activity_order_details_del_order_tv);
        mTvBtn1 = (TextView) findViewById(R.id.activity_order_details_btn1);
        mTvBtn2 = (TextView) findViewById(R.id.activity_order_details_btn2);
        //发票的layout
        mLayoutInvoice = (LinearLayout) findViewById(R.id.activity_order_details_invoice_layout);
        //倒计时
        mTvOrderSurplusHour = (TextView) findViewById(R.id.activity_order_details_order_time_hour_tv);
        mTvOrderSurplusMinute = (TextView) findViewById(R.id.activity_order_details_order_time_minute_tv);
        mTvOrderSurplusSecond = (TextView) findViewById(R.id.activity_order_details_order_time_second_tv);
        mTvOrderTimeHint = (TextView) findViewById(R.id.activity_order_details_order_tiem_hint_tv);
        mTvTime = (TextView) findViewById(R.id.activity_order_details_order_pay_time_tv);
        //订单状态的Layout
        mLayoutHead = (LinearLayout) findViewById(R.id.activity_order_details_order_head_layout);
        //优惠券金额
        mTvCoupon = (TextView) findViewById(R.id.activity_order_details_coupon_tv);
        // Every click view shares onClick, which dispatches on the view id.
        backView.setOnClickListener(this);
        mTvBtn1.setOnClickListener(this);
        mTvBtn2.setOnClickListener(this);
        mTvDelOrder.setOnClickListener(this);
        mLayoutLogistics.setOnClickListener(this);
    }

    /**
     * 取消订单
     *
     * @param sn
     */
    private void initCancelOrderHttp(String sn) {
        // Cancels the order sn. On success it follows confirmReceipt: dismiss the popup, set flag
        // and reload.
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/cancel", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        popupWindow.dismiss();
                        flag = true;
                        getOrderHttpData();
                    } else {
                        // A refusal leaves the popup open with a service-line message and
                        // clickagen pending.
                        clicktype = "clickagen";
                        popupWindow.setMessage("请致电客服热线：000-0000000");
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 删除订单
     *
     * @param sn
     */
    private void initDelOrderHttp(String sn) {
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("sn", sn);
            String url = HttpUtils.getInstance().getUrl("order/delOrder", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    // On success, returns result 2 with the order's type to the caller and closes.
                    // A false result changes nothing on screen.
                    if (bean.isResult()) {
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        setResult(2, intent);
                        finish();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //再次购买
    public void buyAgain() {
        try {
            // This local map shadows the request map field and maps product id to quantity. Two
            // items with the same product keep only the later quantity, so product 7 with
            // quantities 1 then 3 sends 3.
            Map<Integer, Integer> map = new HashMap<>();
            for (int i = 0; i < listBean.size(); i++) {
                map.put(listBean.get(i).getProduct(), listBean.get(i).getQuantity());
            }
            // The Gson JSON of the map is URL-encoded before it goes into the query. UTF-8 is a
            // charset every Java platform must support, so the catch is not expected to run.
            String cartJson = URLEncoder.encode(UIUtils.getGson().toJson(map), "utf-8");
            syncCatHttp(cartJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    //将商品加入到购物车中
    private void syncCatHttp(String cartJson) {
        // Sends the encoded cart; success opens the cart screen, and a false result shows the
        // server's message.
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("cartJson", cartJson);
            String url = HttpUtils.getInstance().getUrl("cart/syncCart", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    SynCartRequestBean bean = UIUtils.getGson().fromJson(data, SynCartRequestBean.class);
                    if (bean.isResult()){
                        Intent intent=new Intent(getApplication(), CartActivity.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(OrderDetailsActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    @Override
    public void clickConfirm(boolean flag) {
        // Dispatches on the action recorded by the last click. The parameter flag shadows the
        // field of the same name and holds the popup's answer. Delete dismisses the popup before
        // its request, while cancel and take keep it open until the server replies.
        switch (clicktype) {
            case "del":
                if (flag) {
                    popupWindow.dismiss();
                    initDelOrderHttp(sn);
                }
                break;
            case "cancel":
                if (flag) {
                    initCancelOrderHttp(sn);
                }
                break;
            // After a refused cancel or receipt, any answer just dismisses the popup.
            case "clickagen":
                popupWindow.dismiss();
                break;
            case "take":
                if (flag) {
                    confirmReceipt(sn);
                }
                break;
        }
    }

    /**
     * Drives the payment countdown. onTick writes the remaining hours, minutes and seconds, and
     * onFinish shows the hint view.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated. For example, 3725 seconds shows 1, 2 and 5.
            long seconds = millisUntilFinished / 1000;
            mTvOrderSurplusHour.setText(seconds / 3600 + "");
            mTvOrderSurplusMinute.setText(seconds % 3600 / 60 + "");
            // seconds % 3600 % 60 equals seconds % 60.
            mTvOrderSurplusSecond.setText(seconds % 3600 % 60 + "");
        }

        @Override
        public void onFinish() {
            mTvOrderTimeHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until the first type 1 load with time left; that null check is what keeps reloads from
     * starting a second timer.
     */
    private OrderDetailsActivity.MyCountDownTimer myCountDownTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views after the activity is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (map != null) {
            map.clear();
        }
    }
}
