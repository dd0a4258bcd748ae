/*
 * Lets the user choose one payment method and one shipping method for an order, each listed in its
 * own GridView through the same adapter type. initData turns the order's payment and shipping
 * lists into OrderPayBean rows tagged style 1 (payment) or 2 (shipping), pre-checks the first row
 * of each and records its id. Adapter clicks come back through getCheck(method, style), which
 * updates the matching id. The confirm button passes both ids to the CallBack and dismisses.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.PopupWindowOrderGridViewAdapter;
import com.talbetor.talbetor.entity.OrderDetailBean;
import com.talbetor.talbetor.entity.OrderPayBean;
import com.talbetor.talbetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPayWayPopupWindow extends BasePopupWindow implements View.OnClickListener, PopupWindowOrderGridViewAdapter.CallBack {
    private GridView mGridView1;
    private GridView mGridView2;
    private PopupWindowOrderGridViewAdapter payAdapter;
    private PopupWindowOrderGridViewAdapter shippingAdapter;
    private List<OrderPayBean> payList = new ArrayList<>();
    private List<OrderPayBean> shippingList = new ArrayList<>();
    private CallBack callback;
    private Button button;
    private ImageView mImageView;
    /**
     * Ids of the current choices; each stays 0 if its order list is empty.
     */
    private int paymentMethod, shippingMethod;
    private List<SparseBooleanArray> ischecked;
    private OrderDetailBean orderDetailBean;
    private Context mContext;
    private TextView mTvShippingAddress;

    public OrderPayWayPopupWindow(View mainView, List<SparseBooleanArray> ischecked, OrderDetailBean orderDetailBean, Context context) {
        super(mainView);
        this.ischecked = ischecked;
        this.orderDetailBean = orderDetailBean;
        mContext = context;
        initGridViewAdapter();
        initData();

    }

    /**
     * Runs before initData, so the adapters are built on payList and shippingList while they are
     * still empty and the rows are added afterwards.
     */
    private void initGridViewAdapter() {
        payAdapter = new PopupWindowOrderGridViewAdapter(payList, mContext);
        shippingAdapter = new PopupWindowOrderGridViewAdapter(shippingList, mContext);
        payAdapter.setCallback(this);
        shippingAdapter.setCallback(this);
        // mGridView1 shows shipping and mGridView2 shows payment.
        mGridView1.setAdapter(shippingAdapter);
        mGridView2.setAdapter(payAdapter);
    }

    private void initData() {

        // Both lists must be present in the order data; an empty list adds no rows and leaves that
        // method at 0.
        List<OrderDetailBean.DataBean.PaymentMethodListBean> paymentMethodList = orderDetailBean.getData().getPaymentMethodList();
        List<OrderDetailBean.DataBean.ShippingMethodListBean> shippingMethodList = orderDetailBean.getData().getShippingMethodList();
        OrderPayBean bean;
        for (int i = 0; i < paymentMethodList.size(); i++) {
            bean = new OrderPayBean();
            bean.setStyle(1);
            bean.setMethod(paymentMethodList.get(i).getId());
            bean.setName(paymentMethodList.get(i).getName());
            // The first entry is the default; e.g. payment ids 5 and 7 start with 5 checked and
            // paymentMethod set to 5.
            if (i == 0) {
                paymentMethod = paymentMethodList.get(i).getId();
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
            payList.add(bean);
        }
        for (int i = 0; i < shippingMethodList.size(); i++) {
            bean = new OrderPayBean();
            bean.setStyle(2);
            bean.setMethod(shippingMethodList.get(i).getId());
            // A shipping name containing this exact label is shown with a shorter fixed name; all
            // other names are kept as they are.
            if (shippingMethodList.get(i).getName().contains("爱酷士配送(限同城)")) {
                bean.setName("爱酷士配送");
            } else {
                bean.setName(shippingMethodList.get(i).getName());
            }
            if (i == 0) {
                shippingMethod = shippingMethodList.get(i).getId();
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
            shippingList.add(bean);
        }
    }

    public CallBack getCallback() {
        return callback;
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_order_pay_way_layout);
        button = (Button) view.findViewById(R.id.code_login_next_btn);
        mImageView = (ImageView) view.findViewById(R.id.popup_window_order_close);
        mGridView1 = (GridView) view.findViewById(R.id.popup_window_order_get_way_grid_view);
        mGridView2 = (GridView) view.findViewById(R.id.popup_window_order_pay_way_grid_view);
        // 设置按钮监听

        button.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_login_next_btn:
                // Sends the latest ids, either the defaults or those set by getCheck; callback
                // must be set before this tap.
                callback.getCheck(paymentMethod, shippingMethod);
                dismiss();
                break;
            case R.id.popup_window_order_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void getCheck(int method, int style) {
        switch (style) {
            case 1:
                paymentMethod = method;
                break;
            case 2:
                shippingMethod = method;
                break;
        }
    }

    /**
     * Receives the chosen payment and shipping ids when the user confirms.
     */
    public interface CallBack {
        public void getCheck(int paymentMethod, int shippingMethod);
    }
}
