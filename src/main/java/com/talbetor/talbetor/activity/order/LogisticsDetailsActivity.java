/*
 * Shows one order's progress: the order number, a carrier or status line, a newest-first timeline
 * of events, and a two-column grid of recommended products. The order number, shipping method and
 * order type come from the launching intent. onCreate first binds the views and builds both
 * adapters, then starts the order-details request and the recommendation request. The order
 * request, when it succeeds, adds the order's own log times to the shared timeline map and then
 * chains the express request, which adds tracking events and renders the merged map into the list.
 */
package com.talbetor.talbetor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.adapter.CartFragmentRecyclerAdapter;
import com.talbetor.talbetor.adapter.LogisticsDetailsListAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.CartRandomBean;
import com.talbetor.talbetor.entity.LogisticsBean;
import com.talbetor.talbetor.entity.LogisticsDetailsBean;
import com.talbetor.talbetor.entity.OrderDetailsBean;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Acts as its own back-button listener and as the item-click callback of the recommendation grid.
 */
public class LogisticsDetailsActivity extends BaseActivity implements View.OnClickListener, CartFragmentRecyclerAdapter.OnItemClick {

    private TextView mTvOrderNo;
    private TextView mTvOrderState;
    private ListView mListView;
    private RecyclerView recyclerView;
    private TextView mTvOderStateName;
    private TextView mTvOrder;
    private CartFragmentRecyclerAdapter recyclerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_details);
        titleView.setText("物流详情");
        mTvOrderNo = (TextView) findViewById(R.id.activity_logistics_details_order_number);
        mTvOrderState = (TextView) findViewById(R.id.activity_logistics_details_order_stae);
        mListView = (ListView) findViewById(R.id.activity_logistics_details_order_list_view);
        recyclerView = (RecyclerView) findViewById(R.id.activity_logistics_details_order_recycler_view);
        mTvOderStateName = (TextView) findViewById(R.id.activity_logistics_details_order_stae_tv);
        mTvOrder = (TextView) findViewById(R.id.activity_logistics_details_order_tv);
        backView.setOnClickListener(this);

        // The adapters are created before either request starts, so the asynchronous callbacks
        // always find a non-null adapter to update.
        getIntentData();
        initListViewAdapter();
        initRecyclerAdapter();
        getOrderDetails();
        initRecyclerData();
    }

    private String sn;
    private String shippingMethodName;
    private String paymentMethodName;
    private int type;
    /**
     * Raw query-parameter map shared by the order and express requests; each request clears it
     * before filling it, and the express request only starts from the order callback, so the two
     * never fill it at the same time.
     */
    private HashMap map = new HashMap();

    private void getIntentData() {
        Intent intent = getIntent();
        sn = intent.getStringExtra("sn");

        shippingMethodName = intent.getStringExtra("shippingMethodName");
        paymentMethodName = intent.getStringExtra("paymentMethodName");
        // Defaults to 0 when the extra is absent; only the value 5 changes how the header is
        // labelled.
        type = intent.getIntExtra("type", 0);
    }

    private OrderDetailsBean orderDetailsBean;

    /**
     * Without a login token nothing is requested, so the header and timeline stay empty.
     */
    private void getOrderDetails() {
        // order/viewOrder
        String token = getLoginStatus();
        if (token == null) {
            return;
        }
        map.clear();
        map.put("token", token);
        map.put("sn", sn);
        String url = HttpUtils.getInstance().getUrl("order/viewOrder", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                orderDetailsBean = UIUtils.getGson().fromJson(data, OrderDetailsBean.class);
                if (orderDetailsBean.isResult()) {
                    // Type 5 shows the cancellation progress from the order's type name in place
                    // of carrier or pickup information.
                    if (type == 5) {
                        mTvOrder.setText("订单编号：");
                        mTvOrderNo.setText(orderDetailsBean.getData().getOrder().getSn());
                        mTvOderStateName.setText("取消进度：");
                        mTvOrderState.setText(orderDetailsBean.getData().getOrder().getTypeName());
                    } else {
                        // The three checks are independent substring matches, so if a method name
                        // matched several, the last matching block's labels would win; if none
                        // match, the labels keep their layout text.
                        if (shippingMethodName.contains("爱酷士配送")) {
                            mTvOrder.setText("订单编号：");
                            mTvOrderNo.setText(orderDetailsBean.getData().getOrder().getSn());
                            mTvOderStateName.setText("承运人：");
                            mTvOrderState.setText("爱酷士");
                        }
                        if (shippingMethodName.contains("自提")) {
                            mTvOrder.setText("订单编号：");
                            mTvOrderNo.setText(orderDetailsBean.getData().getOrder().getSn());
                            mTvOderStateName.setText("自提时间：");
                            mTvOrderState.setText(orderDetailsBean.getData().getOrder().getMemo());
                        }
                        if (shippingMethodName.contains("第三方快递")) {
                            mTvOrder.setText("运单编号：");
                            mTvOrderNo.setText(orderDetailsBean.getData().getOrder().getSn());
                            mTvOderStateName.setText("字体时间：");
                            mTvOrderState.setText(orderDetailsBean.getData().getOrder().getMemo());
                        }
                    }
                    // Each order milestone becomes a timeline entry only if its time is non-null,
                    // so an order never confirmed or shipped simply has fewer rows.
                    OrderDetailsBean.DataBean.LogMapBean logMap = orderDetailsBean.getData().getLogMap();
                    setLogisticsState("您提交了订单，请等待系统确认。", logMap.getCreateTime());
                    setLogisticsState("客服已确认订单，您的订单正在准备出库。", logMap.getConfirmTime());
                    setLogisticsState("您的订单正在配送途中，请您准备签收。", logMap.getShippingTime());
                    setLogisticsState("您的订单已经签收，感谢您在爱酷士购物，欢迎再次光临！", logMap.getRecTime());
                    setLogisticsState("您的订单已取消成功", logMap.getCancelTime());
                    // Tracking events are fetched only after the order log is in the map, so both
                    // sources land in one sorted timeline before anything is rendered.
                    getExpressData();
                } else {
                    Toast.makeText(LogisticsDetailsActivity.this, orderDetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Newest entries first
    private Map<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            return obj2.compareTo(obj1);
        }
    });

    /**
     * Skipping null times lets callers pass every milestone unconditionally.
     */
    public void setLogisticsState(String state, String time) {
        if (time != null) {
            treeMap.put(time, state);
        }
    }

    private List<LogisticsDetailsBean> listBean = new ArrayList<LogisticsDetailsBean>();
    private LogisticsDetailsListAdapter adapter;

    private void initListViewAdapter() {
        adapter = new LogisticsDetailsListAdapter(listBean, this);
        mListView.setAdapter(adapter);
        // The list starts empty; rows appear only once setOrderMessage fills listBean.
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusableInTouchMode(false);
        //设置分割线
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 7, R.color.gray_f5);
        recyclerView.addItemDecoration(divider);
        recyclerAdapter = new CartFragmentRecyclerAdapter(this, recommendList);
        recyclerAdapter.setOnItemClick(this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    private List<CartRandomBean.DataBean> recommendList = new ArrayList<>();

    /**
     * A missing token is sent as an empty value, so recommendations still load for users who are
     * not logged in.
     */
    private void initRecyclerData() {
        String token = getLoginStatus();
        if (token == null) {
            token = "";
        }
        String url = "http://203.0.113.10:9898/product/random?token=" + token;
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CartRandomBean cartRandomBean = UIUtils.getGson().fromJson(data, CartRandomBean.class);
                if (cartRandomBean.isResult()) {
                    // Clearing before adding keeps the grid from accumulating duplicates if this
                    // response is handled again.
                    recommendList.clear();
                    recommendList.addAll(cartRandomBean.getData());
                    recyclerAdapter.updataList(recommendList);
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getExpressData() {
        map.clear();
        // Reached only from the order callback, which itself runs only when a token was found.
        String token = getLoginStatus();
        map.put("token", token);
        map.put("sn", sn);
        String url = HttpUtils.getInstance().getUrl("order/getExpressInfo", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                LogisticsBean logisticsBean = UIUtils.getGson().fromJson(data, LogisticsBean.class);
                if (logisticsBean.isResult()) {
                    List<LogisticsBean.DataBean.ListBean> list = logisticsBean.getData().getList();
                    for (int i = 0; i < list.size(); i++) {
                        treeMap.put(list.get(i).getTime(), list.get(i).getStatus());
                    }
                    // Both branches render the timeline, so a negative express result still shows
                    // the order's own milestones; a network error, by contrast, renders nothing.
                    setOrderMessage(treeMap);
                }else {
                    setOrderMessage(treeMap);
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Rows are appended to listBean without clearing it, so each call adds the whole map again.
     * Walking the descending key set puts the newest event at index 0.
     */
    public void setOrderMessage(Map<String, String> treeMap) {
        Set<String> keySet = treeMap.keySet();
        for (Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
            String key = iter.next();
            LogisticsDetailsBean bean = new LogisticsDetailsBean();
            bean.setLogisticsStateName(treeMap.get(key).toString());
            bean.setLogisticsStateTime(key);
            listBean.add(bean);
        }

        // Marks row positions for drawing the timeline: index 0 is first, the last index is end,
        // the rest are mid. With one row only first is set, because the i == 0 branch wins; with
        // two rows they are first and end. Flags are only ever set, never reset.
        for (int i = 0; i < listBean.size(); i++) {
            if (i == 0) {
                listBean.get(i).setFirst(true);
            } else if (i == listBean.size() - 1) {
                listBean.get(i).setEnd(true);
            } else {
                listBean.get(i).setMid(true);
            }
        }

        adapter.updata(listBean);
        // Runs after the adapter update, so the list height is computed from the new rows.
        UIUtils.setPullLvHeight(mListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back view is registered with this listener, so every other id is ignored.
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Opens the tapped recommended product, passing a flag that the details screen reads as coming
     * from the cart, since the grid reuses the cart screen's adapter.
     */
    @Override
    public void onItemClick(String sn) {
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("isIntentFromCart", true);
        intent.putExtra("sn", sn);
        startActivity(intent);

    }
}
