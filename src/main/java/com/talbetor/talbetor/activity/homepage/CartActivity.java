/*
 * Shows the shopping cart, loading it from the server for a logged-in user (token from
 * getLoginStatus) or from a product-id/amount JSON list kept under SharedPreferences
 * "productIdList" for a guest. cartBeanList holds the rows: list callbacks, check boxes, quantity
 * changes and deletion all edit it, then refresh the adapter and recompute the selected count and
 * price shown in the footer. initdata must run after the views are bound, and initListView must
 * come before initHttpData because the network callbacks and the empty-cart branch use the
 * adapter. An empty cart hides the list and shows a two-column grid of random recommended
 * products. Checkout, login and product details are started for a result, and onActivityResult
 * reloads the cart or clears selections based on the request and result codes.
 */
package com.talbetor.talbetor.activity.homepage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.commodity.OrderActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.adapter.CartActivityListViewAdapter;
import com.talbetor.talbetor.adapter.CartFragmentRecyclerAdapter;
import com.talbetor.talbetor.base.App;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.CartBean;
import com.talbetor.talbetor.entity.CartCommodityBean;
import com.talbetor.talbetor.entity.CartItemUnloginListBean;
import com.talbetor.talbetor.entity.CartRandomBean;
import com.talbetor.talbetor.entity.CartServiceWindowBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.NativeCartProductBean;
import com.talbetor.talbetor.entity.SynCartRequestBean;
import com.talbetor.talbetor.eventBean.CartServiceEvent;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.popupWindow.ProductAmountChangePopupWindow;
import com.talbetor.talbetor.utils.BigDecimalUtil;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.JsonUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.XListView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


/**
 * Acts as the listener for every callback it wires up: pull-to-refresh on the XListView, per-row
 * check, amount and count changes from the list adapter, the quantity popup, the
 * delete-confirmation popup and clicks in the recommendation grid.
 */
public class CartActivity extends BaseActivity implements XListView.IXListViewListener, CartActivityListViewAdapter.CheckInterface, View.OnClickListener, ProductAmountChangePopupWindow.Onclick, CartActivityListViewAdapter.AmountOnclick, CommonPopupWindow.Onclick, CartActivityListViewAdapter.ModifyCountInterface, CartFragmentRecyclerAdapter.OnItemClick {
    private XListView mListView;
    private LinearLayout linearlayoutFoot;
    private LinearLayout linearlayoutFootBJ;
    private CartActivityListViewAdapter adapter;
    private Handler mHandler;
    private CheckBox checkBoxAll, checkBoxAllBJ;
    private TextView textViewNumber, textViewPrice;
    private List<CartCommodityBean> beanList;
    /**
     * Running total of the checked rows. checkGroup, getPriceSum and changeProductAmount each
     * reset it to zero before summing, so any of them overwrites the value the others left.
     */
    double PriceSum = 0;
    private BigDecimal price = new BigDecimal("0");
    private LinearLayout linearLayoutDelAll;
    private Toolbar toolbar;
    private TextView rightTextView;
    private LinearLayout linearLayoutAcc;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private CartFragmentRecyclerAdapter recyclerAdapter;
    /**
     * Read by initHttpData; null means guest. checkGroup and setCheckAll use it to decide whether
     * to save check state locally, and it is put into the cart URLs as is.
     */
    private String token;
    /**
     * Comma-separated cart item ids of the checked rows, built at checkout with a trailing comma,
     * e.g. ids 5 and 9 give "5,9,"; onActivityResult reads it after a login started for request 3.
     */
    private String cartItemIds;
    private Gson gson = new Gson();
    /**
     * Rows of the cart; positions passed in by adapter callbacks index into this list.
     */
    private List<CartBean.DataBean> cartBeanList = new ArrayList<>();
    private View mainView;
    private ImageView imgBack;
    private List<CartServiceWindowBean> windowBeanList;
    private CommonPopupWindow commonPopupWindow;
    private int position;
    private ProductAmountChangePopupWindow popupWindow;
    /**
     * Row whose quantity popup is open; the popup's onClick(int) carries only the amount, so the
     * position is kept here.
     */
    private int clickPosition;
    /**
     * A separate inflation of the cart layout, never attached to the window; it is used only as
     * the anchor and parent for the quantity popup.
     */
    private View rootview;
    private List<CartRandomBean.DataBean> recommendList = new ArrayList<>();
    /**
     * Request code for details opened from the recommendation grid; onActivityResult reloads the
     * cart for any result code under it.
     */
    private int REQUEST_CODE_INTENT_COMMODITY_DETAILS = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cart);
        // This second inflation is distinct from the content view set above; only the popup code
        // uses it.
        rootview = LayoutInflater.from(this).inflate(R.layout.fragment_cart,null);
        mListView = (XListView) findViewById(R.id.fragment_cart_list_view);
        checkBoxAll = (CheckBox) findViewById(R.id.cart_checked);
        linearlayoutFoot = (LinearLayout) findViewById(R.id.fragment_cart_foot_layout);
        linearlayoutFootBJ = (LinearLayout) findViewById(R.id.fragment_cart_foot_bianji_layout);
        checkBoxAllBJ = (CheckBox) findViewById(R.id.cart_bianji_checked);
        textViewNumber = (TextView) findViewById(R.id.cart_merchandise_number);
        textViewPrice = (TextView) findViewById(R.id.cart_price);
        linearLayoutDelAll = (LinearLayout) findViewById(R.id.cart_layout_del_all);
        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        rightTextView = (TextView) findViewById(R.id.cart_title_text_right);
        linearLayoutAcc = (LinearLayout) findViewById(R.id.cart_checked_settle_accounts);
        scrollView = (ScrollView) findViewById(R.id.fragment_cart_scroll_view);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_cart_recyclerview);
        imgBack = (ImageView) findViewById(R.id.cart_title_back_img);
        checkBoxAll.setOnClickListener(this);
        checkBoxAllBJ.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        linearLayoutDelAll.setOnClickListener(this);
        linearLayoutAcc.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Must run after every findViewById above, because the setup steps it calls touch these
        // views.
        initdata();
    }

    private void initdata() {
        // Delivers CartServiceEvent to onEventMainThread; onDestroy unregisters, so registration
        // lasts the activity's lifetime.
        EventBus.getDefault().register(this);
        // The adapter must exist before initHttpData, whose callbacks call notifyDataSetChanged
        // and whose guest-empty branch only updates the views when adapter is non-null.
        initListView();
        initHttpData();
        bindListView();
        initViewData();
        initRecyclerAdapter();
    }

    private void initRecyclerAdapter() {
        // Two columns, scrolling vertically; recommendList is handed to the adapter, and
        // initRecyclerData refills it.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusableInTouchMode(false);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 7, R.color.gray_f5);
        recyclerView.addItemDecoration(divider);
        recyclerAdapter = new CartFragmentRecyclerAdapter(this, recommendList);
        recyclerAdapter.setOnItemClick(this);
        recyclerView.setAdapter(recyclerAdapter);
    }




    /**
     * Sets the view's height to ten times the height of its first laid-out child, e.g. a 300 px
     * child gives 3000 px. Needs at least one child attached, since getChildAt(0) returns null
     * otherwise.
     */
    public static void setPullRvHeight(RecyclerView pull) {
        View childAt = pull.getLayoutManager().getChildAt(0);
        int height = childAt.getHeight();
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = height * 10;
        pull.setLayoutParams(params);
    }

    private void initRecyclerData() {
        String token = getLoginStatus();
        // Guests send an empty token parameter so the same endpoint still answers with random
        // products.
        if (token == null) {
            token = "";
        }
        String url = "http://203.0.113.10:9898/product/random?token=" + token;
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CartRandomBean cartRandomBean = UIUtils.getGson().fromJson(data, CartRandomBean.class);
                // Only a successful result replaces the recommendations; a false result leaves the
                // previous list shown.
                if (cartRandomBean.isResult()) {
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


    private void initViewData() {
        // Sets the count to "0" only when rows are already present; with an empty list the text is
        // left as it is.
        if (cartBeanList.size() != 0) {
            textViewNumber.setText("0");
        }

    }




    /**
     * Chooses one of three load paths. A logged-in user with a stored local cart syncs it, then
     * loads the server cart. A logged-in user without one loads the server cart directly. A guest
     * gets item details for the locally stored products, or the empty state if there are none.
     * Refresh, activity results and startup all go through here, and token is re-read each time,
     * so a return from login takes the logged-in path.
     */
    private void initHttpData() {
        token = getLoginStatus();
        if (token != null) {
            // Logged in: push the locally stored cart to the server first, then load the server cart
            SharedPreferences preferences = getSharedPreferences("productIdList", MODE_PRIVATE);
            String productIdJson = preferences.getString("productIdJson", null);
            if (productIdJson != null) {
                List<NativeCartProductBean> dataBeenList = null;

                try {
                    dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                    // Builds product id -> amount; a duplicate id keeps the last amount, e.g.
                    // entries {3,2} and {3,5} send {3:5}.
                    Map<Integer, Integer> map = new HashMap<>();
                    for (int i = 0; i < dataBeenList.size(); i++) {
                        map.put(dataBeenList.get(i).getId(), dataBeenList.get(i).getAmount());

                    }

                    // The JSON is URL-encoded because it travels as a query parameter, and its
                    // braces, quotes and colons are not valid there raw.
                    String json = URLEncoder.encode(gson.toJson(map), "utf-8");
                    String url = "http://203.0.113.10:9898/cart/syncCart?token=" + token + "&cartJson=" + json;
                    HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            // Ends the pull-to-refresh indicator whether or not the sync
                            // succeeded.
                            onLoad();
                            SynCartRequestBean bean = gson.fromJson(data, SynCartRequestBean.class);
                            // After a successful sync the local copy is cleared, so the next
                            // initHttpData takes the direct-load branch instead of syncing the
                            // same items again. A false result leaves both the local data and the
                            // list unchanged.
                            if (bean.isResult()) {
                                SharedPreferences preferences = getSharedPreferences("productIdList", MODE_PRIVATE);
                                SharedPreferences.Editor edit = preferences.edit();
                                // A null value in SharedPreferences.Editor is the same as removing
                                // the key, so the later getString(..., null) returns null.
                                edit.putString("productIdJson", null);
                                edit.commit();
                                setListData();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            onLoad();
                            Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                }

            } else {
                // No stored local cart, so the server cart is loaded as is.
                setListData();
            }

        } else {


            SharedPreferences preferences = getSharedPreferences("productIdList", MODE_PRIVATE);
            String productIdJson = preferences.getString("productIdJson", null);
            // A stored empty JSON array counts as an empty cart, the same as a missing key.
            if (productIdJson != null && !productIdJson.equals("[]")) {

                List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                Map<Integer, Integer> map = new HashMap<>();
                for (int i = 0; i < dataBeenList.size(); i++) {
                    // Entries with product id 0 are left out of the request.
                    if (dataBeenList.get(i).getId() != 0) {
                        map.put(dataBeenList.get(i).getId(), dataBeenList.get(i).getAmount());
                    }
                }

                String json = null;
                try {
                    json = URLEncoder.encode(gson.toJson(map), "utf-8");

                    String url = "http://203.0.113.10:9898/cart/listCartItemUnlogin?cartJson=" + json;
                    HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            onLoad();
                            CartItemUnloginListBean bean = gson.fromJson(data, CartItemUnloginListBean.class);
                            if (bean.isResult()) {
                                // Copies each returned item into a CartBean.DataBean so both login
                                // states are shown through the same row type and adapter.
                                List<CartBean.DataBean> list = new ArrayList<CartBean.DataBean>();
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    CartBean.DataBean cartDataBean = new CartBean.DataBean();
                                    cartDataBean.setProduct(bean.getData().get(i).getProduct());
                                    cartDataBean.setProductName(bean.getData().get(i).getProductName());
                                    cartDataBean.setPrice(bean.getData().get(i).getPrice());
                                    cartDataBean.setQuantity(bean.getData().get(i).getQuantity());
                                    cartDataBean.setProductImage(bean.getData().get(i).getProductImage());
                                    // Every guest row starts unchecked here, whatever was saved
                                    // through UIUtils.saveChecked.
                                    cartDataBean.setChecked(false);
                                    cartDataBean.setSn(bean.getData().get(i).getSn());


                                    list.add(cartDataBean);
                                }
                                cartBeanList.clear();
                                cartBeanList.addAll(list);
                                adapter.notifyDataSetChanged();
                                // A non-empty result shows the list, footer and edit button. An
                                // empty one shows the empty-state scroll view, though this branch
                                // does not request recommendations.
                                if (adapter.getListData().size() != 0) {
                                    linearlayoutFoot.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    rightTextView.setVisibility(View.VISIBLE);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onError(String meg) {
                            onLoad();
                            Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                // No local items: stop the refresh indicator and show the empty state with
                // recommendations.
                onLoad();
                if(adapter != null) {
                    cartBeanList.clear();
                    adapter.upData(cartBeanList);
                    linearlayoutFoot.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.GONE);
                    initRecyclerData();
                }


            }

        }

    }

    @Subscribe
    public void onEventMainThread(CartServiceEvent event) {
        if (event != null) {
            position = event.getPosition();
            windowBeanList = event.getServiceNameList();

            adapter.updataService(windowBeanList, position);


        }
    }







    private void initListView() {
        // Rows are separated by a 20 px band in the same gray used for the grid dividers.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_f5)));
        mListView.setDividerHeight(20);
        // The adapter reports checks, amount popups and count changes back to this activity
        // through the three setters below.
        adapter = new CartActivityListViewAdapter(cartBeanList,this);
        adapter.setAmountOnclick(this);
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);
        mListView.setAdapter(adapter);

    }

    private void bindListView() {
        mHandler = new Handler();
        // Pull-to-refresh only; load-more and auto-load are turned off, so the whole cart reloads
        // each time.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setFooterDividersEnabled(false);

    }
    /**
     * Month-day and 24-hour time for the refresh header, formatted in the China locale.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public void onRefresh() {
        // Reloads the cart. The totals below are zeroed because reloaded rows come back unchecked,
        // unless setListData restores saved checks and writes new totals.
        initHttpData();

        textViewPrice.setText("0.00");
        textViewNumber.setText("0");

    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled, but if it fires the indicators are still stopped.
        onLoad();
    }
    /**
     * Stops both XListView indicators and stamps the current time as the last refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void checkGroup(int position, boolean isChecked) {
        cartBeanList.get(position).setChecked(isChecked);
        if (token == null) {
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(cartBeanList.get(position).getProduct());
            bean.setChecked(cartBeanList.get(position).getChecked());
            UIUtils.saveChecked(bean, this);
        }
        if (isAllCheck()) {
            // Only the select-all box in the footer currently shown is updated; the other keeps
            // its state.
            if (linearlayoutFoot.getVisibility() == View.VISIBLE) {
                checkBoxAll.setChecked(true);
            } else {
                checkBoxAllBJ.setChecked(true);
            }
        } else {
            if (linearlayoutFoot.getVisibility() == View.VISIBLE) {
                checkBoxAll.setChecked(false);
            } else {
                checkBoxAllBJ.setChecked(false);
            }


        }

        PriceSum = 0;
        int isCheckedNumber = 0;
        // At least one integer digit and exactly two decimals, e.g. 0.5 shows "0.50" and 28 shows
        // "28.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        for (int i = 0; i < cartBeanList.size(); i++) {
            if (cartBeanList.get(i).getChecked()) {

                isCheckedNumber += cartBeanList.get(i).getQuantity();
                // Each line total is price as a double times quantity, via BigDecimalUtil.mul;
                // line totals are then added as doubles.
                double onePriceSum = BigDecimalUtil.mul(cartBeanList.get(i).getPrice().doubleValue(), cartBeanList.get(i).getQuantity());
                PriceSum += onePriceSum;

            }

        }
        textViewNumber.setText(isCheckedNumber + "");
        textViewPrice.setText(df.format(PriceSum));
        adapter.upDataCheck(position,isChecked);


    }

    /**
     * Stops at the first unchecked row; an empty list returns true.
     */
    private boolean isAllCheck() {
        boolean isBoolean = true;
        for (CartBean.DataBean bean : cartBeanList) {
            if (!bean.getChecked()) {
                isBoolean = false;
                return  isBoolean;
            }
        }

        return isBoolean;
    }

    private boolean isActivityTop(Class cls, Context context) {
        // Compares the class name of the top activity of the most recent running task with the
        // given class; it assumes getRunningTasks returns at least one entry.
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        String name = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        return name.equals(cls.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_title_back_img:
                // When logged in, the local cart copy is dropped on leaving, since the server
                // holds the cart.
                if (getLoginStatus() != null) {
                    SharedPreferences preferences = App.getApplication().getSharedPreferences("productIdList", MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("productIdJson", null);
                    edit.commit();
                }
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
                // Goes back only if the task holds other activities; when the cart is the task's
                // only activity, the back image does nothing.
                if (info.numActivities > 1) {
                    onBackPressed();
                }

                break;
            case R.id.cart_title_text_right :
                // Toggles edit mode: the checkout footer and the edit (delete) footer swap, and
                // the right text switches label. Every check and both totals are cleared, so a
                // selection never carries from one mode into the other.
                if (linearlayoutFoot.getVisibility() == View.VISIBLE) {
                    linearlayoutFoot.setVisibility(View.GONE);
                    rightTextView.setText("完成");
                    linearlayoutFootBJ.setVisibility(View.VISIBLE);
                } else {
                    linearlayoutFoot.setVisibility(View.VISIBLE);
                    linearlayoutFootBJ.setVisibility(View.GONE);
                    rightTextView.setText("编辑");
                }
                adapter.setAllCheck(false);
                checkBoxAll.setChecked(false);
                checkBoxAllBJ.setChecked(false);
                textViewPrice.setText("0.00");
                textViewNumber.setText("0");
                break;
            case R.id.cart_checked :
                setCheckAll(checkBoxAll);

                break;
            case R.id.cart_checked_settle_accounts :


                // Builds cartItemIds from the checked rows. Any checked row that is out of stock
                // blocks checkout with a toast, and an empty selection shows another toast.
                List<CartBean.DataBean> listData = adapter.getListData();
                cartItemIds = "";
                boolean isHaveNull = false;
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getChecked()) {
                        if (listData.get(i).isIsOutOfStock()) {
                            isHaveNull = true;
                        }
                        // Uses the cart item id (getId), not the product id, and always leaves a
                        // trailing comma.
                        cartItemIds += listData.get(i).getId() + ",";
                    }
                }
                if (isHaveNull) {
                    Toast.makeText(this, "选中的商品库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    if (!cartItemIds.equals("")) {

                        // Logged in goes to the order screen as request 1 with isCommodity 2. A
                        // guest goes to login as request 3, and onActivityResult reloads the cart
                        // after a successful login.
                        if (getLoginStatus() != null) {
                            Intent intent = new Intent(this, OrderActivity.class);
                            intent.putExtra("isCommodity", 2);
                            intent.putExtra("cartItemIds", cartItemIds);
                            startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isCommodity", "commodity");
                            startActivityForResult(intent, 3);
                        }

                    } else {
                        Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
                    }


                }
                break;
            case R.id.cart_bianji_checked:
                setCheckAll(checkBoxAllBJ);

                break;
            case R.id.cart_layout_del_all:





                boolean haveChecked = false;
                // Deletion needs at least one checked row. The confirmation popup is created once,
                // reused for later deletions, and its answer comes back through clickConfirm.
                for (int i = 0; i < adapter.getListData().size(); i++) {
                    if (adapter.getListData().get(i).getChecked()) {
                        haveChecked = true;
                    }
                }
                if (haveChecked) {
                    if (commonPopupWindow == null) {
                        commonPopupWindow = new CommonPopupWindow(linearLayoutDelAll, "确定要删除所选商品吗？");
                        commonPopupWindow.setOnclick(this);
                        commonPopupWindow.showAtLocation(linearLayoutDelAll, Gravity.CENTER, 0, 0);
                    } else {
                        commonPopupWindow.showAtLocation(linearLayoutDelAll, Gravity.CENTER, 0, 0);

                    }

                } else {
                    Toast.makeText(this, "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 1) {
            textViewPrice.setText("0.00");
            textViewNumber.setText("0");
            initHttpData();
        }
        if (requestCode == 1 && resultCode == LoginActivity.LOGIN_RESULT_CODE) {
            initHttpData();
        }
        if (requestCode == 3 && resultCode == LoginActivity.LOGIN_RESULT_CODE) {
            // cartItemIds has always been assigned before request 3 is started, since checkout
            // sets it first.
            if (!cartItemIds.equals("")) {
                initHttpData();
            }
        }
        if (requestCode == REQUEST_CODE_INTENT_COMMODITY_DETAILS) {
            initHttpData();
        }


        if (requestCode == 1 && resultCode == 18) {
            List<CartBean.DataBean> listData = adapter.getListData();
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setChecked(false);
            }
            adapter.notifyDataSetChanged();
            checkBoxAll.setChecked(false);
            rightTextView.setText("编辑");
            textViewPrice.setText("0.00");
            textViewNumber.setText("0");
        }


    }

    /**
     * Applies the given box's state to every row and saves each row's check state for a guest.
     * Checking all sums every quantity for the count and uses getPriceSum for the price;
     * unchecking zeroes both. Does nothing when the cart is empty.
     */
    public void setCheckAll(CheckBox checkbox) {
        if (cartBeanList.size() != 0) {
            if (checkbox.isChecked()) {
                int number = 0;
                for (int i = 0; i < cartBeanList.size(); i++) {
                    cartBeanList.get(i).setChecked(true);
                    number += cartBeanList.get(i).getQuantity();
                    if (token == null) {
                        NativeCartProductBean bean = new NativeCartProductBean();
                        bean.setId(cartBeanList.get(i).getProduct());
                        bean.setChecked(cartBeanList.get(i).getChecked());
                        UIUtils.saveChecked(bean, this);
                    }
                }
                adapter.setAllCheck(true);
                textViewPrice.setText(getPriceSum());
                textViewNumber.setText(String.valueOf(number));
            } else {
                for (int i = 0; i < cartBeanList.size(); i++) {
                    cartBeanList.get(i).setChecked(false);
                    if (token == null) {
                        NativeCartProductBean bean = new NativeCartProductBean();
                        bean.setId(cartBeanList.get(i).getProduct());
                        bean.setChecked(cartBeanList.get(i).getChecked());
                        UIUtils.saveChecked(bean, this);
                    }
                }
                adapter.setAllCheck(false);

                textViewPrice.setText("0.00");
                textViewNumber.setText("0");
            }
        }

    }

    /**
     * Recomputes PriceSum from the checked rows and returns it in the same two-decimal format,
     * e.g. 9.99 x 3 gives "29.97".
     */
    public String getPriceSum() {
        PriceSum = 0;
        for (int i = 0; i < cartBeanList.size(); i++) {
            if (cartBeanList.get(i).getChecked()) {
                double onePriceSum = BigDecimalUtil.mul(cartBeanList.get(i).getPrice().doubleValue(), cartBeanList.get(i).getQuantity());
                PriceSum += onePriceSum;
            }
        }

        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(PriceSum);
    }

    /**
     * Loads the server cart using the token field, which initHttpData sets before calling here. A
     * non-empty result replaces the rows, restores the check state saved while a guest, then
     * clears that saved state so it is applied only once. An empty result shows the empty state
     * and loads recommendations.
     */
    public void setListData() {

        final String carturl = "http://203.0.113.10:9898/cart/listCartItem?token=" + token;
        HttpUtils.getInstance().getJson(carturl, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CartBean cartBean = gson.fromJson(data, CartBean.class);
                if (cartBean.isResult()) {
                    onLoad();
                    if (cartBean.getData().size() != 0) {
                        linearlayoutFoot.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        rightTextView.setVisibility(View.VISIBLE);
                        cartBeanList.clear();
                        cartBeanList.addAll(cartBean.getData());

                        // Restore the check state saved while not logged in
                        List<NativeCartProductBean> checked = UIUtils.getChecked(getApplication());
                        // For each saved checked product, the first row with the same product id
                        // is checked and its quantity counted; e.g. saved product 7, row product 7
                        // with quantity 3 gives count 3. The footer totals are set only when saved
                        // state exists.
                        if (checked != null) {
                            int number = 0;
                            for (int i = 0; i < checked.size(); i++) {
                                if (checked.get(i).isChecked()) {
                                    for (int j = 0; j < cartBeanList.size(); j++) {
                                        if (cartBeanList.get(j).getProduct() == checked.get(i).getId()) {
                                            cartBeanList.get(j).setChecked(true);
                                            number += cartBeanList.get(j).getQuantity();
                                            break;
                                        }
                                    }
                                }
                            }
                            textViewPrice.setText(getPriceSum());
                            textViewNumber.setText(String.valueOf(number));

                        }

                        adapter.notifyDataSetChanged();
                        // Cleared after restoring, so checks made as a guest are not reapplied on
                        // the next reload.
                        UIUtils.cleanCheckedData();

                        // Only the checkout-footer select-all box is synced here; the edit-footer
                        // box is left as it was.
                        boolean isAllChecked = true;
                        for (int i = 0; i < adapter.getListData().size(); i++) {
                            if (!adapter.getListData().get(i).getChecked()) {
                                isAllChecked = false;
                                break;
                            }
                        }

                        if (isAllChecked) {
                            checkBoxAll.setChecked(true);
                        } else {
                            checkBoxAll.setChecked(false);
                        }




                    } else {
                        linearlayoutFoot.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.GONE);

                        // The empty cart shows the recommendation grid instead.
                        initRecyclerData();

                    }

                }
            }

            @Override
            public void onError(String meg) {
                onLoad();
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });



    }

    @Override
    public void showAmountPopupWindow(int position) {
        clickPosition = position;
        int quantity = cartBeanList.get(position).getQuantity();
        if (popupWindow == null) {
            popupWindow = new ProductAmountChangePopupWindow(rootview,this);
            popupWindow.setAmount(quantity);
            popupWindow.setOnclick(this);
            popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.setAmount(quantity);
            popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        }


    }

    @Override
    public void itemClick(String sn) {
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("sn", sn);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(int amount) {
        if (getLoginStatus() != null) {
            changeProductAmount(clickPosition, amount);

        } else {
            int product = adapter.getListData().get(clickPosition).getProduct();
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(product);
            bean.setAmount(amount);
            UIUtils.updataProduct(bean, this);
            popupWindow.dismiss();
            adapter.getListData().get(clickPosition).setQuantity(amount);
            adapter.notifyDataSetChanged();
            checkGroup(clickPosition, cartBeanList.get(clickPosition).getChecked());
        }

    }


    @Override
    public void doIncrease(int position, int amount) {


        if (getLoginStatus() != null) {
            changeProductAmount(position, amount);

        } else {
            int product = adapter.getListData().get(position).getProduct();
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(product);
            bean.setAmount(amount);
            UIUtils.updataProduct(bean, this);
            adapter.getListData().get(position).setQuantity(amount);
            adapter.notifyDataSetChanged();
            checkGroup(position, cartBeanList.get(position).getChecked());
        }

    }

    @Override
    public void doDecrease(int position,int amount) {

        if (getLoginStatus() != null) {
            changeProductAmount(position, amount);

        } else {
            int product = adapter.getListData().get(position).getProduct();
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(product);
            bean.setAmount(amount);
            UIUtils.updataProduct(bean, this);
            adapter.getListData().get(position).setQuantity(amount);
            adapter.notifyDataSetChanged();
            checkGroup(position, cartBeanList.get(position).getChecked());
        }

    }

    /**
     * Sends the cart item id and the new quantity to the server. The row is changed only after a
     * successful response, then the count and price are recomputed from all checked rows and the
     * adapter is told the row's new number. A failed result shows the server message and leaves
     * the quantity unchanged.
     */
    public void changeProductAmount(final int position, final int amount) {
        final int id = cartBeanList.get(position).getId();
        String url = "http://203.0.113.10:9898/cart/updateQuantity?token=" + token + "&cartItemId=" + id + "&quantity=" + amount;
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                if (bean.isResult()) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    cartBeanList.get(position).setQuantity(amount);
                    PriceSum = 0;
                    int number = 0;
                    DecimalFormat df = new DecimalFormat("######0.00");

                    for (int i = 0; i < cartBeanList.size(); i++) {
                        if (cartBeanList.get(i).getChecked()) {
                            int quantity = cartBeanList.get(i).getQuantity();
                            double onePriceSum = BigDecimalUtil.mul(cartBeanList.get(i).getPrice().doubleValue(), quantity);
                            PriceSum += onePriceSum;
                            number += cartBeanList.get(i).getQuantity();
                        }

                    }
                    textViewPrice.setText(df.format(PriceSum));

                    textViewNumber.setText(String.valueOf(number));
                    adapter.upDataNumber(position, amount);

                    NativeCartProductBean bean1 = new NativeCartProductBean();
                    bean1.setAmount(1);
                    bean1.setId(cartBeanList.get(position).getId());
                    String token = getLoginStatus();

                    if (token == null) {
                        UIUtils.updataProduct(bean1, getApplication());
                    }

                } else {
                    // The popup stays open and the row keeps its old quantity.
                    Toast.makeText(getApplication(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void clickConfirm(boolean flag) {
        if (flag) {
            if (getLoginStatus() == null) {
                commonPopupWindow.dismiss();
                getLoginStatus();
                SharedPreferences preferences = getSharedPreferences("productIdList", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                String productIdJson = preferences.getString("productIdJson", null);
                List<Integer> delIdlist = new ArrayList<>();
                ListIterator<CartBean.DataBean> dataBeanListIterator = cartBeanList.listIterator();
                // The ListIterator's own remove keeps iteration valid while checked rows are
                // dropped from cartBeanList.
                while (dataBeanListIterator.hasNext()) {
                    CartBean.DataBean next = dataBeanListIterator.next();
                    if (next.getChecked()) {
                        delIdlist.add(next.getProduct());
                        dataBeanListIterator.nextIndex();
                        dataBeanListIterator.remove();

                    }
                }
                adapter.upData(cartBeanList);

                String ids = "";
                // Removes every stored entry whose product id was deleted, then writes the
                // remaining list back as JSON; with no stored JSON nothing is written.
                if (productIdJson != null) {
                    List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                    ListIterator<NativeCartProductBean> list = dataBeenList.listIterator();
                    while (list.hasNext()) {
                        NativeCartProductBean next = list.next();

                        for (int i = 0; i < delIdlist.size(); i++) {
                            if (delIdlist.get(i).intValue() == next.getId()) {
                                ids += next.getId() + ",";
                                list.remove();
                            }
                        }
                    }

                    String idsJson = gson.toJson(dataBeenList);
                    edit.putString("productIdJson", idsJson);
                    edit.commit();
                }


            }
            if (getLoginStatus() != null) {
                commonPopupWindow.dismiss();
                List<Integer> delIdlist = new ArrayList<>();
                // Here the cart item id is collected, because the delete endpoint takes cart item
                // ids.
                ListIterator<CartBean.DataBean> dataBeanListIterator = cartBeanList.listIterator();
                while (dataBeanListIterator.hasNext()) {
                    CartBean.DataBean next = dataBeanListIterator.next();
                    if (next.getChecked()) {
                        delIdlist.add(next.getId());
                        dataBeanListIterator.nextIndex();
                        dataBeanListIterator.remove();

                    }
                }
                // Rows are removed from the screen before the server answers; a failed response
                // only shows a toast and does not restore them.
                adapter.upData(cartBeanList);

                String ids = "";
                for (int i = 0; i < delIdlist.size(); i++) {
                    ids += String.valueOf(delIdlist.get(i)) + ",";
                }
                // The id list keeps its trailing comma, e.g. "4,11,".
                final String url = "http://203.0.113.10:9898/cart/delByIds?token=" + token + "&cartItemIds=" + ids;
                HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                        if (!bean.isResult()) {
                            Toast.makeText(getApplication(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences preferences = getSharedPreferences("productIdList", MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("productIdJson", null);
                            edit.commit();
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            // An emptied cart shows recommendations and resets the right text to its edit label
            // for the next time rows appear.
            if (adapter.getListData().size() == 0) {
                linearlayoutFoot.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                initRecyclerData();
                rightTextView.setText("编辑");
            } else {
                mListView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onItemClick(String sn) {
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("isIntentFromCart", true);
        intent.putExtra("sn", sn);
        startActivityForResult(intent, REQUEST_CODE_INTENT_COMMODITY_DETAILS);
    }
}
