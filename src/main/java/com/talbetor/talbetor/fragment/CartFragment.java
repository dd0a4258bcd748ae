/*
 * Runs the shopping cart screen. It shows a pull-to-refresh list of cart rows with per-row
 * checkboxes and quantity controls, a settle footer, and an edit footer for deleting rows. When
 * the cart is empty it shows a two-column grid of recommended products instead. Rows come from one
 * of two sources, chosen by getLoginStatus(): when logged in, any product/amount map stored
 * locally under "productIdList" is first pushed to the sync endpoint, and then setListData loads
 * the server cart; when logged out, the local map is sent to the unlogged listing endpoint and the
 * reply is converted into CartBean.DataBean rows. cartBeanList is the list passed to
 * CartActivityListViewAdapter, and each change to it is followed by a notify, upData or updata
 * call on the adapter. Totals are recomputed by looping over the checked rows.
 */
package com.talbetor.talbetor.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.talbetor.talbetor.entity.CartBean;
import com.talbetor.talbetor.entity.CartCommodityBean;
import com.talbetor.talbetor.entity.CartItemUnloginListBean;
import com.talbetor.talbetor.entity.CartRandomBean;
import com.talbetor.talbetor.entity.CartServiceWindowBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.NativeCartProductBean;
import com.talbetor.talbetor.entity.SynCartRequestBean;
import com.talbetor.talbetor.eventBean.CartServiceEvent;
import com.talbetor.talbetor.eventBean.ShowBackEvent;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.popupWindow.ProductAmountChangePopupWindow;
import com.talbetor.talbetor.utils.BigDecimalUtil;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.JsonUtils;
import com.talbetor.talbetor.utils.ScreenUtils;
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
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class CartFragment extends CustomerFragment implements XListView.IXListViewListener,
        CartActivityListViewAdapter.CheckInterface, View.OnClickListener, ProductAmountChangePopupWindow.Onclick,
        CartActivityListViewAdapter.AmountOnclick, CommonPopupWindow.Onclick, CartActivityListViewAdapter.ModifyCountInterface, CartFragmentRecyclerAdapter.OnItemClick {
    /**
     * Total of price times quantity over the checked rows, kept as a double. checkGroup,
     * getPriceSum and changeProductAmount each reset it to zero before summing, so it only holds
     * the most recent total.
     */
    double PriceSum = 0;
    private ImageView imgBack;
    private TextView rightTextView;
    private LinearLayout linearLayoutAcc;
    private LinearLayout linearLayoutDelAll;
    public static boolean isBackShow = false;
    /**
     * 没有数据时的项目展示
     */
    private RecyclerView recyclerView;
    private ScrollView scrollView;
    private CheckBox checkBoxAll;
    private CheckBox checkBoxAllBJ;
    private LinearLayout linearlayoutFoot;
    private LinearLayout linearlayoutFootBJ;
    private TextView textViewNumber;
    private TextView textViewPrice;
    /**
     * Service window entries taken from the last CartServiceEvent; they are forwarded to the
     * adapter together with that event's position.
     */
    private List<CartServiceWindowBean> windowBeanList;
    private List<CartCommodityBean> beanList;
    private Handler mHandler;
    private View rootview;
    private Toolbar toolbar;
    private BigDecimal price = new BigDecimal("0");
    private XListView mListView;
    private CartActivityListViewAdapter adapter;
    private Gson gson = new Gson();
    /**
     * This list object is passed to the adapter constructor in initListView. It is only refilled
     * with clear/addAll or changed through an iterator, and the field is never reassigned.
     */
    private List<CartBean.DataBean> cartBeanList = new ArrayList<>();
    private CartFragmentRecyclerAdapter recyclerAdapter;
    /**
     * Recommended products for the empty-cart grid; refilled from the random-product endpoint and
     * pushed to recyclerAdapter with updataList.
     */
    private List<CartRandomBean.DataBean> recommendList = new ArrayList<>();
    private ProductAmountChangePopupWindow popupWindow;
    private String token;
    /**
     * Index of the row whose quantity popup is open. It is set in showAmountPopupWindow and read
     * in onClick(int) when the popup reports the chosen amount.
     */
    private int clickPosition;
    private CommonPopupWindow commonPopupWindow;
    /**
     * Comma-separated cart item ids of the checked rows, built at settle time; each id is followed
     * by a comma. For example, checked ids 5 and 9 give "5,9,". onActivityResult also tests it for
     * request code 3.
     */
    private String cartItemIds;
    private View mainView;
    /**
     * Position carried by the last CartServiceEvent, passed back to the adapter with
     * windowBeanList.
     */
    private int position;
    /**
     * Request code for details opened from the recommendation grid; onActivityResult reloads the
     * cart for it whatever the result code.
     */
    private int REQUEST_CODE_INTENT_COMMODITY_DETAILS = 4;
    /**
     * Set to true when leaving for the order or detail screen. While it is true, onPause keeps the
     * select-all box, the edit label and the totals instead of resetting them.
     */
    private boolean flag = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is the view returned to the framework, and every widget below is looked up in
        // it.
        mainView = inflater.inflate(R.layout.fragment_cart, container, false);
        // A second inflation of the same layout, separate from mainView. It is only used as the
        // parent and anchor for the quantity popup in showAmountPopupWindow.
        rootview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_cart, null);
        mListView = (XListView) mainView.findViewById(R.id.fragment_cart_list_view);
        checkBoxAll = (CheckBox) mainView.findViewById(R.id.cart_checked);
        linearlayoutFoot = (LinearLayout) mainView.findViewById(R.id.fragment_cart_foot_layout);
        linearlayoutFootBJ = (LinearLayout) mainView.findViewById(R.id.fragment_cart_foot_bianji_layout);
        checkBoxAllBJ = (CheckBox) mainView.findViewById(R.id.cart_bianji_checked);
        textViewNumber = (TextView) mainView.findViewById(R.id.cart_merchandise_number);
        textViewPrice = (TextView) mainView.findViewById(R.id.cart_price);
        linearLayoutDelAll = (LinearLayout) mainView.findViewById(R.id.cart_layout_del_all);
        toolbar = (Toolbar) mainView.findViewById(R.id.home_toolbar);
        rightTextView = (TextView) mainView.findViewById(R.id.cart_title_text_right);
        linearLayoutAcc = (LinearLayout) mainView.findViewById(R.id.cart_checked_settle_accounts);
        scrollView = (ScrollView) mainView.findViewById(R.id.fragment_cart_scroll_view);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.fragment_cart_recyclerview);
        imgBack = (ImageView) mainView.findViewById(R.id.cart_title_back_img);
        checkBoxAll.setOnClickListener(this);
        checkBoxAllBJ.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        linearLayoutDelAll.setOnClickListener(this);
        linearLayoutAcc.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // The back arrow starts hidden; a ShowBackEvent decides whether it appears.
        imgBack.setVisibility(View.GONE);
        // Runs after all widgets are found, because every setup step touches them.
        initdata();
        return mainView;
    }

    /**
     * Registers for events, offsets the toolbar, builds the list and loads data. initListView must
     * come before initHttpData: the logged-out empty branch checks that adapter is non-null, and
     * every network callback writes through the adapter.
     */
    private void initdata() {
        // The guard stops a second registration when the view is created again; EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On versions above KitKat, the toolbar gets a top margin equal to the system bar height
        // so it sits below that bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ScreenUtils.init(getContext());
            int top = ScreenUtils.getSystemBarHeight();
            // The new RelativeLayout params copy the toolbar's current width and height; only the
            // top margin changes.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.setMargins(0, top, 0, 0);
            toolbar.setLayoutParams(lp);
        }
        initListView();
        initHttpData();
        bindListView();
        initViewData();
        initRecyclerAdapter();
    }

    /**
     * Clears the local cart JSON when logged in, since the server holds that cart. It then resets
     * the footers back to non-edit mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Storing null for the key removes it, so the next initHttpData takes the branch without
        // local data and skips the sync call.
        if (getLoginStatus() != null) {
            SharedPreferences sharedPreferences = App.getApplication().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("productIdJson", null);
            editor.commit();
        }
        // 没有跳转
        if (!flag) {
            // Only runs when no order or detail screen was opened. After such a screen the totals
            // shown stay as they were.
            checkBoxAll.setChecked(false);
            rightTextView.setText("编辑");
            textViewPrice.setText("0.00");
            textViewNumber.setText("0");
        }
        // Whatever the flag, the settle footer and edit button come back and the edit footer is
        // hidden, so returning to the screen is never in edit mode.
        rightTextView.setVisibility(View.VISIBLE);
        linearlayoutFoot.setVisibility(View.VISIBLE);
        linearlayoutFootBJ.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        // Clears the checked flag on each row's data object so that later totals start with
        // nothing selected.
        for (int i = 0; i < adapter.getListData().size(); i++) {
            adapter.getListData().get(i).setChecked(false);
        }
    }

    /**
     * Zeroes the select-all box and both totals before reloading, because the reload replaces the
     * rows those totals came from.
     */
    @Override
    public void updateData_VisibleHint() {
        super.updateData_VisibleHint();
        checkBoxAll.setChecked(false);
        textViewPrice.setText("0.00");
        textViewNumber.setText("0");
        initHttpData();
    }

    /**
     * Two-column vertical grid for recommendations. The adapter is built once with recommendList,
     * and later refreshes go through updataList.
     */
    private void initRecyclerAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusableInTouchMode(false);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(getContext(), 7, R.color.gray_f5);
        recyclerView.addItemDecoration(divider);
        recyclerAdapter = new CartFragmentRecyclerAdapter(getContext(), recommendList);
        recyclerAdapter.setOnItemClick(this);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Sets the grid height to ten times the height of its first laid-out child; for example, a
     * 300px child gives 3000px. At least one child must already be laid out, or getChildAt(0)
     * returns null.
     */
    public static void setPullRvHeight(RecyclerView pull) {
        View childAt = pull.getLayoutManager().getChildAt(0);
        int h = childAt.getHeight();
        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = h * 10;
        pull.setLayoutParams(params);
    }


    /**
     * Fetches random recommended products. When logged out, the token is an empty string, so the
     * query still carries an empty token parameter.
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
                // The list is replaced only when the server reports success; a failed result keeps
                // the previous recommendations.
                if (cartRandomBean.isResult()) {
                    recommendList.clear();
                    recommendList.addAll(cartRandomBean.getData());
                    recyclerAdapter.updataList(recommendList);
                }

            }

            @Override
            public void onError(String meg) {
                // A network failure only shows a toast, and the grid keeps whatever it had.
                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only writes "0" when rows already exist; an empty list leaves the count text as the layout
     * set it.
     */
    private void initViewData() {
        if (cartBeanList.size() != 0) {
            textViewNumber.setText("0");
        }
    }

    /**
     * Chooses one of four loads: logged in with local data (sync, then server list), logged in
     * without it (server list), logged out with local data (unlogged listing), and logged out
     * without it (empty cart plus recommendations). For example, local JSON holding ids 12 and 30
     * with amounts 2 and 1 becomes the map {12:2, 30:1}. Gson serialises that map as
     * {"12":2,"30":1}, and it is then URL-encoded into the query.
     */
    private void initHttpData() {
        // The token is cached in a field. setListData, changeProductAmount and the delete request
        // read this field rather than asking again, so they depend on this method having run
        // first.
        token = getLoginStatus();
        if (token != null) { // 已登陆
            SharedPreferences productIdSa = getContext().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
            String productIdJson = productIdSa.getString("productIdJson", null);
            if (productIdJson != null) { // 本地有购物车数据需要去同步
                try {
                    List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                    // The map is keyed by product id, so if an id appears twice the later amount
                    // replaces the earlier one.
                    Map<Integer, Integer> map = new HashMap<>();
                    for (int i = 0; i < dataBeenList.size(); i++) {
                        map.put(dataBeenList.get(i).getId(), dataBeenList.get(i).getAmount());
                    }
                    // Encoded as UTF-8 because the JSON is placed in a query string.
                    String json = URLEncoder.encode(gson.toJson(map), "utf-8");
                    // The loading indicator is shown before the request, and both callbacks
                    // dismiss it.
                    loadingShow();
                    HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/syncCart?token=" + token + "&cartJson=" + json, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            loadingDimss();
                            SynCartRequestBean bean = gson.fromJson(data, SynCartRequestBean.class);
                            // Local data is cleared and the server list is loaded only after the
                            // sync succeeds. A failed sync leaves the local JSON in place, so the
                            // next load tries again.
                            if (bean.isResult()) {
                                onLoad();
                                //同步数据成功,清空本地数据，加载服务器上的购物车列表
                                SharedPreferences sharedPreferences = getContext().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("productIdJson", null);
                                editor.commit();
                                setListData();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            loadingDimss();
                            onLoad();
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                }
            } else { // 本地没有存储购物车
                // Nothing local needs syncing, so the server cart is loaded directly.
                setListData();
            }

        } else {  // 未登陆状态
            // 去取本地购物车数据
            SharedPreferences productIdSa = getContext().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
            String productIdJson = productIdSa.getString("productIdJson", null);
            // A stored "[]" counts as empty, just like a missing key; deleting every row while
            // logged out writes "[]".
            if (productIdJson != null && !productIdJson.equals("[]")) { // 有数据
                List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                Map<Integer, Integer> map = new HashMap<>();
                for (int i = 0; i < dataBeenList.size(); i++) {
                    // Entries whose product id is 0 are left out of the map sent to the server.
                    if (dataBeenList.get(i).getId() != 0) {
                        map.put(dataBeenList.get(i).getId(), dataBeenList.get(i).getAmount());
                    }
                }
                try {
                    String json = URLEncoder.encode(gson.toJson(map), "utf-8");
                    loadingShow();
                    HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/listCartItemUnlogin?cartJson=" + json, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            onLoad();
                            loadingDimss();
                            CartItemUnloginListBean bean = gson.fromJson(data, CartItemUnloginListBean.class);
                            if (bean.isResult()) {
                                // Copies each unlogged entry into a CartBean.DataBean so the same
                                // adapter renders both kinds of cart. Each copy starts unchecked,
                                // and only product, name, price, quantity, image and sn are
                                // copied.
                                List<CartBean.DataBean> list = new ArrayList<>();
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    CartBean.DataBean cartDataBean = new CartBean.DataBean();
                                    cartDataBean.setProduct(bean.getData().get(i).getProduct());
                                    cartDataBean.setProductName(bean.getData().get(i).getProductName());
                                    cartDataBean.setPrice(bean.getData().get(i).getPrice());
                                    cartDataBean.setQuantity(bean.getData().get(i).getQuantity());
                                    cartDataBean.setProductImage(bean.getData().get(i).getProductImage());
                                    cartDataBean.setChecked(false);
                                    cartDataBean.setSn(bean.getData().get(i).getSn());
                                    list.add(cartDataBean);
                                }
                                // Refilled in place so the list object given to the adapter stays
                                // the same one.
                                cartBeanList.clear();
                                cartBeanList.addAll(list);
                                adapter.notifyDataSetChanged();
                                // Shows the list when rows came back; otherwise shows the scroll
                                // view that holds the recommendations.
                                if (adapter.getListData().size() != 0) {
                                    mListView.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onError(String meg) {
                            Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            loadingDimss();
                            onLoad();
                        }
                    });

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else { // 没数据
                // No local cart: stops the refresh indicator, empties the rows, hides the footer
                // and the edit button, and loads recommendations. All of this is skipped while
                // adapter is still null.
                onLoad();
                if (adapter != null) {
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

    /**
     * A sticky subscription delivers the most recently posted ShowBackEvent as soon as the
     * fragment registers, so the arrow state applies even if the event was posted earlier.
     * Delivery is on the main thread because it changes a view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowBackEvent event) {
        if (event != null) {
            boolean backShow = event.isBackShow();
            if (backShow) {
                imgBack.setVisibility(View.VISIBLE);
            } else {
                imgBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No threadMode is given, so EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(CartServiceEvent event) {
        if (event != null) {

            position = event.getPosition();
            windowBeanList = event.getServiceNameList();
            adapter.updataService(windowBeanList, position);
        }
    }

    // 初始化ListView
    private void initListView() {

        // Rows are separated by a 20px divider in gray_f5.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_f5)));
        mListView.setDividerHeight(20);
        // The adapter shares cartBeanList, and the fragment registers itself for the adapter's
        // amount, check and count callbacks.
        adapter = new CartActivityListViewAdapter(cartBeanList, getContext());
        adapter.setAmountOnclick(this);
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);
        mListView.setAdapter(adapter);
    }

    // 绑定ListView
    private void bindListView() {
        mHandler = new Handler();
        // Pull-to-refresh is on, and load-more is switched off in both its manual and automatic
        // forms.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        mListView.setFooterDividersEnabled(false);
    }

    /**
     * Label for the refresh header, formatted as month-day hour:minute using Locale.CHINA.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Zeroes the totals shown while the cart reloads; setListData may set them again from saved
     * check states.
     */
    @Override
    public void onRefresh() {
        initHttpData();
        textViewPrice.setText("0.00");
        textViewNumber.setText("0");
    }

    /**
     * Load-more is disabled in bindListView, so this only stops the indicators.
     */
    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Stops both list indicators and stamps the refresh time; the network callbacks call it when a
     * load ends.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * Matches the registration made in initdata.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called by the adapter when a row checkbox changes. It is also called from the quantity paths
     * with the row's current state, just to recompute totals. It updates the row, syncs the
     * select-all box of whichever footer is visible, recomputes count and price, and then tells
     * the adapter.
     */
    @Override
    public void checkGroup(int position, boolean isChecked) {
        cartBeanList.get(position).setChecked(isChecked);
        /**
         *  没登陆,保存item的check状态
         * */
        if (token == null) {
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(cartBeanList.get(position).getProduct());
            bean.setChecked(cartBeanList.get(position).getChecked());
            UIUtils.saveChecked(bean, getContext());
        }
        // Only the box in the visible footer is changed; the box in the hidden footer keeps its
        // state.
        if (isAllCheck()) {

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
        int isCheckedNumber = 0;
        PriceSum = 0.00;
        // The pattern always gives two decimals and at least one integer digit; for example, 0.5
        // becomes "0.50". DecimalFormat rounds half-even by default.
        DecimalFormat df = new DecimalFormat("######0.00");
        for (int i = 0; i < cartBeanList.size(); i++) {// 循环判断条目被选中状态，累加被选中条目的数量和价格
            if (cartBeanList.get(i).getChecked()) { // 判断条目被选中状态
                isCheckedNumber += cartBeanList.get(i).getQuantity();
                // Worked example: checked rows at 19.90 × 2 and 5.00 × 3 give 39.8 + 15.0 = 54.8.
                // The count becomes 5 and the price "54.80". Each row's product comes from
                // BigDecimalUtil.mul, but the running sum is a plain double.
                double onePriceSum = BigDecimalUtil.mul(cartBeanList.get(i).getPrice().doubleValue(), cartBeanList.get(i).getQuantity());
                PriceSum += onePriceSum;
            }
        }
        // 更新结算显示的信息
        textViewNumber.setText("" + isCheckedNumber);
        textViewPrice.setText(String.valueOf(df.format(PriceSum)));
        // The adapter is updated last, so the row view matches the state the totals were built
        // from.
        adapter.upDataCheck(position, isChecked);
    }

    /**
     * True when no row is unchecked, so an empty list counts as all checked.
     */
    private boolean isAllCheck() {
        boolean flag = true;
        for (CartBean.DataBean guoup : cartBeanList) {
            if (!guoup.getChecked()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @SuppressWarnings("unused")
    private boolean isActivityTop(Class cls, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String cmpNameTemp = manager.getRunningTasks(1).get(0).topActivity.getClassName();
        if (cmpNameTemp.equals(cls.getName())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_title_back_img:// 返回
                // Goes back only when the current task holds more than one activity, so the arrow
                // never finishes the last activity in its task.
                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
                int numActivities = info.numActivities;
                if (numActivities > 1) {
                    getActivity().onBackPressed();
                }

                break;
            case R.id.cart_title_text_right: // 编辑

                // Toggles between the settle footer (label "编辑") and the edit footer (label "完成").
                // Each toggle asks the adapter to uncheck all rows, clears both select-all boxes
                // and zeroes the totals, so a selection made in one mode does not carry over into
                // the other.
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

            case R.id.cart_checked: // 全选

                setCheckAll(checkBoxAll);
                break;

            case R.id.cart_checked_settle_accounts:
                // 结算
                List<CartBean.DataBean> listData = adapter.getListData();
                // Rebuilt from nothing on each settle tap.
                cartItemIds = "";
                boolean isHaveNull = false;
                // Collects the id of each checked row. If any checked row is out of stock, the
                // whole settle is stopped with a toast and nothing is opened.
                for (int i = 0; i < listData.size(); i++) {

                    if (listData.get(i).getChecked()) {
                        if (listData.get(i).isIsOutOfStock()) {
                            isHaveNull = true;
                        }
                        cartItemIds = cartItemIds + listData.get(i).getId() + ",";
                    }
                }
                if (isHaveNull) {
                    Toast.makeText(getContext(), "选中的商品库存不足", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (!cartItemIds.equals("")) {
                    // Logged in: opens OrderActivity with request code 1 and sets flag so onPause
                    // keeps the shown selection. Logged out: opens LoginActivity with request code
                    // 3, and onActivityResult reloads the cart if login succeeds.
                    if (getLoginStatus() != null) { // 已登陆
                        Intent intent = new Intent(getContext(), OrderActivity.class);
                        intent.putExtra("isCommodity", 2);
                        intent.putExtra("cartItemIds", cartItemIds);
                        startActivityForResult(intent, 1);
                        flag = true;
                    } else { // 未登录
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("isCommodity", "commodity");
                        startActivityForResult(intent, 3);
                    }
                } else {
                    Toast.makeText(mContext, "请先选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cart_bianji_checked: // 编辑下面的全选

                setCheckAll(checkBoxAllBJ);
                break;

            case R.id.cart_layout_del_all:// 删除

                // The confirm popup appears only if some row is checked. It is created once and
                // reused, and the answer comes back through clickConfirm.
                boolean haveChecked = false;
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
                    Toast.makeText(mContext, "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Request code 1 is used both by the order screen and by details opened through itemClick.
     * Result 1 or a login result reloads the cart. Results 18 and 19 only clear the checks locally
     * without a reload. Request 3 reloads after a login started from settle, and request 4
     * (recommended details) always reloads.
     */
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
        // Request 3 is only started when cartItemIds is non-empty, so this holds on that path.
        if (requestCode == 3 && resultCode == LoginActivity.LOGIN_RESULT_CODE && !cartItemIds.equals("")) {
            initHttpData();

        }
        if (requestCode == REQUEST_CODE_INTENT_COMMODITY_DETAILS) { // 从猜你喜欢列表的商品详情返回
            initHttpData();
        }
        if (requestCode == 1 && resultCode == 19) {

            // Unchecks each row and resets the select-all box, label and totals, then redraws; the
            // cart is not fetched again.
            List<CartBean.DataBean> listData = adapter.getListData();
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setChecked(false);
            }
            checkBoxAll.setChecked(false);
            rightTextView.setText("编辑");
            textViewPrice.setText("0.00");
            textViewNumber.setText("0");
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 1 && resultCode == 18) {
            List<CartBean.DataBean> listData = adapter.getListData();
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).setChecked(false);
            }
            checkBoxAll.setChecked(false);
            rightTextView.setText("编辑");
            textViewPrice.setText("0.00");
            textViewNumber.setText("0");
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Reads the box's state after the click and applies it to every row. For example, rows with
     * quantities 1, 2 and 4 checked together give a count of 7, and the price comes from
     * getPriceSum. An empty cart changes nothing. When logged out, each row's new state is saved
     * so it survives a reload.
     */
    public void setCheckAll(CheckBox checkbox) {  // 全选方法
        if (cartBeanList.size() != 0) {
            int number = 0;
            if (checkbox.isChecked()) {
                for (int i = 0; i < cartBeanList.size(); i++) {
                    cartBeanList.get(i).setChecked(true);
                    number += cartBeanList.get(i).getQuantity();
                    /**
                     *  没登陆,保存item的check状态
                     * */
                    if (token == null) {
                        NativeCartProductBean bean = new NativeCartProductBean();
                        bean.setId(cartBeanList.get(i).getProduct());
                        bean.setChecked(cartBeanList.get(i).getChecked());
                        UIUtils.saveChecked(bean, getContext());
                    }
                }
                adapter.setAllCheck(true);
                textViewPrice.setText(getPriceSum());
                textViewNumber.setText(String.valueOf(number));
            } else {
                for (int i = 0; i < cartBeanList.size(); i++) {
                    cartBeanList.get(i).setChecked(false);
                    /**
                     *  没登陆,保存item的check状态
                     * */
                    if (token == null) {
                        NativeCartProductBean bean = new NativeCartProductBean();
                        bean.setId(cartBeanList.get(i).getProduct());
                        bean.setChecked(cartBeanList.get(i).getChecked());
                        UIUtils.saveChecked(bean, getContext());
                    }

                }
                adapter.setAllCheck(false);
                textViewPrice.setText("0.00");
                textViewNumber.setText("0");
            }
        }

    }

    /**
     * Sums price times quantity over the checked rows, just as checkGroup does, and formats the
     * result with two decimals; it also overwrites PriceSum.
     */
    public String getPriceSum() { // 计算购物车金额
        PriceSum = 0.00;
        for (int i = 0; i < cartBeanList.size(); i++) {
            if (cartBeanList.get(i).getChecked()) { // 判断条目被选中状态
                double onePriceSum = BigDecimalUtil.mul(cartBeanList.get(i).getPrice().doubleValue(), cartBeanList.get(i).getQuantity());
                PriceSum += onePriceSum;
            }
        }
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(PriceSum);
    }

    /**
     * Loads the server cart with the token field. Saved check states are applied and then cleared,
     * and an empty cart switches to recommendations.
     */
    public void setListData() {
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/listCartItem?token=" + token, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CartBean cartBean = gson.fromJson(data, CartBean.class);
                // A failed result changes nothing on screen.
                if (cartBean.isResult()) {

                    onLoad();
                    if (cartBean.getData().size() != 0) {
                        linearlayoutFoot.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        rightTextView.setVisibility(View.VISIBLE);
                        cartBeanList.clear();
                        cartBeanList.addAll(cartBean.getData());
                        // Restores saved checks by matching product ids. The inner loop stops at
                        // the first matching row, so only that row is checked for each saved id.
                        // For example, if id 12 is saved as checked and the rows are product 12
                        // with quantity 2 and product 30, only the first row is checked, and the
                        // count becomes 2.
                        List<NativeCartProductBean> checked = UIUtils.getChecked(getContext());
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
                        // Saved checks are cleared once applied, so they affect only this one
                        // load.
                        UIUtils.cleanCheckedData();

                        // The select-all box follows the restored rows: it is checked only if none
                        // is left unchecked.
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
                        // An empty server cart hides the footer and the edit button and loads
                        // recommendations.
                        linearlayoutFoot.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.GONE);
                        initRecyclerData();
                    }
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Remembers the row, then shows the single reused popup centred on rootview with that row's
     * current quantity preset.
     */
    @Override
    public void showAmountPopupWindow(int position) {
        clickPosition = position;
        int quantity = cartBeanList.get(position).getQuantity();
        if (popupWindow == null) {
            popupWindow = new ProductAmountChangePopupWindow(rootview, getContext());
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
        // Setting flag keeps the displayed selection through onPause while the details screen is
        // open.
        flag = true;
        Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
        intent.putExtra("sn", sn);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles the amount chosen in the popup for the row at clickPosition. Logged in, the change
     * goes to the server. Logged out, it is stored locally, the row is updated, and checkGroup
     * runs with the row's unchanged checked state so the totals are recomputed.
     */
    @Override
    public void onClick(int amount) { // 修改数量
        if (getLoginStatus() != null) {
            changeProductAmount(clickPosition, amount);
        } else {
            int product = adapter.getListData().get(clickPosition).getProduct();
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(product);
            bean.setAmount(amount);
            UIUtils.updataProduct(bean, getContext());
            popupWindow.dismiss();
            adapter.getListData().get(clickPosition).setQuantity(amount);
            adapter.notifyDataSetChanged();
            checkGroup(clickPosition, cartBeanList.get(clickPosition).getChecked());
        }
    }

    /**
     * Sends the new quantity for the row's cart item id (not its product id). Only a successful
     * reply closes the popup, updates the row, recomputes totals and updates the adapter; a failed
     * result shows the server's message. For example, a checked row at 10.00 changed to 3 gives
     * "30.00" and a count of 3.
     */
    public void changeProductAmount(final int position, final int amount) {
        int id = cartBeanList.get(position).getId();
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/updateQuantity?token=" + token + "&cartItemId=" + id + "&quantity=" + amount, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                if (bean.isResult()) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    cartBeanList.get(position).setQuantity(amount);
                    PriceSum = 0.00;
                    int number = 0;
                    DecimalFormat df = new DecimalFormat("######0.00");
                    for (int i = 0; i < cartBeanList.size(); i++) {
                        if (cartBeanList.get(i).getChecked()) { // 判断条目被选中状态
                            int quantity = cartBeanList.get(i).getQuantity();
                            double onePriceSum = BigDecimalUtil.mul(cartBeanList.get(i).getPrice().doubleValue(), quantity);
                            PriceSum += onePriceSum;
                            number += cartBeanList.get(i).getQuantity();
                        }
                    }
                    textViewPrice.setText(String.valueOf(df.format(PriceSum)));
                    textViewNumber.setText(String.valueOf(number));
                    adapter.upDataNumber(position, amount);
                    // This local write happens only if getLoginStatus() returns null when the
                    // reply arrives. It stores amount 1 under the row's cart item id.
                    NativeCartProductBean bean1 = new NativeCartProductBean();
                    bean1.setAmount(1);
                    bean1.setId(cartBeanList.get(position).getId());
                    String token = getLoginStatus();
                    if (token == null) {
                        UIUtils.updataProduct(bean1, getContext());
                    }
                } else {
                    Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs when the delete popup is answered, and only acts on confirm. Logged out, the checked
     * rows are removed and their product ids are deleted from the local JSON. Logged in, the
     * checked rows are removed at once and their cart item ids are sent for deletion. Either way,
     * the layout is then set from the rows that remain.
     */
    @Override
    public void clickConfirm(boolean flag) { // 删除接口
        if (flag) {
            if (getLoginStatus() == null) {
                commonPopupWindow.dismiss();
                // 删除本地购物车中选中的商品
                SharedPreferences productIdSa = getContext().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = productIdSa.edit();
                String productIdJson = productIdSa.getString("productIdJson", null);
                List<Integer> delIdlist = new ArrayList<>();
                // Removing through the iterator lets rows be deleted during the loop without a
                // ConcurrentModificationException.
                for (ListIterator<CartBean.DataBean> dataBeanListIterator = cartBeanList.listIterator(); dataBeanListIterator.hasNext(); ) {
                    CartBean.DataBean next = dataBeanListIterator.next();
                    if (next.getChecked()) {
                        delIdlist.add(next.getProduct());
                        dataBeanListIterator.nextIndex();
                        dataBeanListIterator.remove();
                    }
                }
                adapter.upData(cartBeanList);
                String ids = "";
                if (productIdJson != null) {
                    // For example, deleting product 12 from local entries 12 and 30 leaves only
                    // entry 30, which is written back.
                    List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                    for (ListIterator<NativeCartProductBean> list = dataBeenList.listIterator(); list.hasNext(); ) {
                        NativeCartProductBean next = list.next();
                        for (int i = 0; i < delIdlist.size(); i++) {
                            if (delIdlist.get(i) == next.getId()) {
                                ids += next.getId() + ",";
                                list.remove();
                            }
                        }
                    }
                    // The remaining entries are stored again; deleting every row writes "[]",
                    // which initHttpData treats as an empty cart.
                    String idsJson = gson.toJson(dataBeenList);
                    editor.putString("productIdJson", idsJson);
                    editor.commit();
                }

            }
            if (getLoginStatus() != null) {
                // 删除购物车
                commonPopupWindow.dismiss();
                List<Integer> delIdlist = new ArrayList<>();
                // The rows are removed before the server answers, so a failed delete still leaves
                // them off the screen until the next reload.
                for (ListIterator<CartBean.DataBean> dataBeanListIterator = cartBeanList.listIterator(); dataBeanListIterator.hasNext(); ) {
                    CartBean.DataBean next = dataBeanListIterator.next();
                    if (next.getChecked()) {
                        delIdlist.add(next.getId());
                        dataBeanListIterator.nextIndex();
                        dataBeanListIterator.remove();
                    }
                }
                adapter.upData(cartBeanList);
                String ids = "";
                // Joins the ids with a trailing comma; for example, 5 and 9 give "5,9,".
                for (int i = 0; i < delIdlist.size(); i++) {
                    ids += String.valueOf(delIdlist.get(i)) + ",";
                }

                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/delByIds?token=" + token + "&cartItemIds=" + ids, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                        if (!bean.isResult()) {
                            Toast.makeText(getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // After a successful server delete the local cart key is removed as
                            // well.
                            SharedPreferences sharedPreferences = getContext().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("productIdJson", null);
                            editor.commit();
                        }

                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            // With no rows left, it switches to recommendations and resets the edit label, because
            // the edit button is hidden. Otherwise the list stays visible.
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
    public void doIncrease(int position, int amount) {
        if (getLoginStatus() != null) {
            changeProductAmount(position, amount);
        } else {
            int product = adapter.getListData().get(position).getProduct();
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(product);
            bean.setAmount(amount);
            UIUtils.updataProduct(bean, getContext());
            adapter.getListData().get(position).setQuantity(amount);
            adapter.notifyDataSetChanged();
            checkGroup(position, cartBeanList.get(position).getChecked());
        }
    }

    @Override
    public void doDecrease(int position, int amount) {
        if (getLoginStatus() != null) {
            changeProductAmount(position, amount);
        } else {
            int product = adapter.getListData().get(position).getProduct();
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(product);
            bean.setAmount(amount);
            UIUtils.updataProduct(bean, getContext());
            adapter.getListData().get(position).setQuantity(amount);
            adapter.notifyDataSetChanged();
            checkGroup(position, cartBeanList.get(position).getChecked());
        }
    }

    @Override
    public void onItemClick(String sn) {
        Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
        intent.putExtra("isIntentFromCart", true);
        intent.putExtra("sn", sn);
        startActivityForResult(intent, REQUEST_CODE_INTENT_COMMODITY_DETAILS);
    }
}
