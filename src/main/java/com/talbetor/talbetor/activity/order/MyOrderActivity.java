/*
 * Shows the user's orders in a tabbed, paged list and carries out order actions from it. Each tab
 * maps to a server order type, with the fifth tab mapping to type 5, and initHttpData loads pages
 * of that type into listBeen, which the adapter displays. Pull-down reloads page 1 and pull-up
 * fetches the next page. Row buttons call back through the adapter's Callbak interface: cancel,
 * confirm-receipt and delete record the order sn, row and clickType, then show the single shared
 * popup, whose confirm reaches clickConfirm and starts the matching server call. Buy-again syncs
 * the order's items into the cart and opens it, and results from the detail, cart and evaluation
 * screens trigger a reload.
 */
package com.talbetor.talbetor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.PayOrderActivity;
import com.talbetor.talbetor.activity.evaluate.EvaluateListActivity;
import com.talbetor.talbetor.activity.evaluate.SubmitEvaluateActivity;
import com.talbetor.talbetor.activity.homepage.CartActivity;
import com.talbetor.talbetor.adapter.MyOrderListViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.MyOrderBean;
import com.talbetor.talbetor.entity.SynCartRequestBean;
import com.talbetor.talbetor.eventBean.OrderDetailsEvent;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的订单页面
 */

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, MyOrderListViewAdapter.Callbak, CommonPopupWindow.Onclick {

    private String[] navigationTag = new String[]{"全部", "代付款", "待收货", "待评价", "已取消"};
    private SwipyRefreshLayout swipyRefreshLayout;
    private ListView mListView;
    private TabLayout mTabLayout;
    private MyOrderListViewAdapter adapter;
    /**
     * Orders currently shown, in server order across the loaded pages; row positions from the
     * adapter callbacks and from the detail event index into this list.
     */
    private List<MyOrderBean.DataBean.ListBean> listBeen = new ArrayList<>();
    /**
     * Query parameters shared by every request builder here; each one clears it before adding
     * token and its own keys, so a URL carries only the keys of its own call.
     */
    private HashMap map = new HashMap();
    /**
     * Server order type of the selected tab: tab positions 0 to 3 map to types 0 to 3 and position
     * 4 maps to 5; reloads after results and actions reuse it.
     */
    private int type = 0;//全部
    private int tabClickType = 0;
    /**
     * Current page of the list, starting at 1. Pull-down and a tab change reset it.
     */
    private int pageNumber = 1;//当前第几页
    /**
     * Last parsed list response, overwritten on every successful load.
     */
    private MyOrderBean myOrderBean;
    private RelativeLayout relativeLayout;
    private boolean isClose=false;//是否关闭
    private CommonPopupWindow popupWindow;//提示框
    private boolean isDelOrder=false;
    private boolean isTake=false;
    private boolean isFirst=false;
    /**
     * One-shot flag: when set, the next successful list response posts a reload of page 1 for the
     * current type and clears the flag.
     */
    private boolean refresh=false;
    private int position;
    /**
     * Pending popup action read by clickConfirm: "take", "del", "close", or "clickagen" after a
     * failed receipt or cancel, so that the next confirm only dismisses.
     */
    private String clickType;
    private int delItemPosition;
    /**
     * Order number remembered from the last row action until the popup is confirmed.
     */
    private String sn;
    private View rootview;
    /**
     * Row of the last cancel or receipt action; delete keeps its row in delItemPosition instead.
     */
    private int clickPosition;
    /**
     * Request code for the evaluation screens; a result of 2 from them reloads the list.
     */
    private static int REQUEST_CODE=5;
    /**
     * Request code for the order detail and cart screens; any result other than 1 from them
     * reloads the list.
     */
    private static int REQUEST_CODE_DETAILS=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // A separate inflation of the same layout, passed to the popup and used as its
        // showAtLocation parent.
        rootview=LayoutInflater.from(this).inflate(R.layout.activity_my_order,null);
        titleView.setText("我的订单");
        mTabLayout = (TabLayout) findViewById(R.id.activity_my_order_tagContainer);
        mListView = (ListView) findViewById(R.id.activity_my_order_list_view);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.activity_my_order_refresh_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout1);
        backView.setOnClickListener(this);
        // Because the subscriber is sticky, registering here delivers an already posted
        // OrderDetailsEvent at once; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//这里注册了一次,我记得不要漏了
        }
        // initTab must run before getIntentData, which selects the starting tab and relies on the
        // listener to load that tab's orders.
        initTab();
        getIntentData();
        initAdapter();
        initRefreshLayout();
        initPopupWindow();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 0);
        isFirst = intent.getBooleanExtra("isFirst", false);
        // Selecting a tab that is already selected reaches onTabReselected, which loads nothing,
        // so type 0 requests the first page of all orders directly.
        if(type==0){
            initHttpData(1,0);
            refresh=false;
        }
        // Selecting a different tab runs onTabSelected, which sets type and loads page 1 of that
        // tab; for example, position 4 loads type 5.
        mTabLayout.getTabAt(position).select();
        // Set after the selection, so the next successful list response triggers one more page-1
        // reload of the current type.
        refresh=true;
    }

    private void initPopupWindow() {
        // One popup instance serves cancel, receipt and delete; each caller rewrites its message
        // and right button before showing it.
        popupWindow = new CommonPopupWindow(rootview,"您确认取消订单吗？");
        popupWindow.setRightBtn("确定");
        popupWindow.setOnclick(this);
    }

    private void initAdapter() {
        adapter = new MyOrderListViewAdapter(listBeen, this);
        adapter.setCallback(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //跳到订单详情获取点击位置
    @Subscribe(sticky = true)
    public void onEventMainThread(OrderDetailsEvent bean) {
        // The event's position indexes listBeen, so it must refer to a row already loaded; an
        // order without an sn opens nothing, and the detail screen's result is handled in
        // onActivityResult.
        if (bean != null) {
            int position = bean.getPosition();
            String sn = listBeen.get(position).getSn();
            if (sn != null) {
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("sn", sn);
                startActivityForResult(intent,REQUEST_CODE_DETAILS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 1 from the detail or cart screen reloads page 1 of the current
        // tab.
        if(requestCode==REQUEST_CODE_DETAILS&&resultCode!=1){
            listBeen.clear();
            initHttpData(1,type);
        }
        // An evaluation screen returning 2 reloads page 1 and scrolls the refresh layout back to
        // the top.
        if(requestCode==REQUEST_CODE&&resultCode==2){
            listBeen.clear();
            initHttpData(1,type);
            swipyRefreshLayout.scrollTo(0,0);
        }
    }

    /**
     * position页面选定位置请求该页面数据
     *
     * @param pageNumber 请求第几页
     * @param type       当前需要请求类型
     */
    private void initHttpData(int pageNumber, int type) {
        loading();
        String token = getLoginStatus();
        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("type", String.valueOf(type));
            map.put("pageNum", String.valueOf(pageNumber));
            String url = HttpUtils.getInstance().getUrl("order/listOrder", map);
            // Page 1 replaces the list, so earlier pages are dropped before the response arrives.
            if (pageNumber == 1) {
                listBeen.clear();
            }
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    swipyRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipyRefreshLayout.setRefreshing(false);
                        }
                    });
                    loadingDimss();
                    myOrderBean = UIUtils.getGson().fromJson(data, MyOrderBean.class);
                    // A false result changes nothing on screen. Otherwise there are three cases:
                    // an empty adapter list is filled from the page, or replaced by the empty
                    // layout if the page is empty too; a non-empty list with an empty page gets a
                    // no-more toast; otherwise the page is appended. For example, with 10 rows
                    // shown and page 2 returning 0 orders, only the toast appears.
                    if (myOrderBean.isResult()) {
                        if (adapter.getList().size() == 0) {
                            if (myOrderBean.getData().getList().size() != 0) {
                                relativeLayout.setVisibility(View.GONE);
                                swipyRefreshLayout.setVisibility(View.VISIBLE);
                                listBeen.addAll(myOrderBean.getData().getList());
                                adapter.updata(listBeen);
                            }else {//没有数据时显示空页面
                                relativeLayout.setVisibility(View.VISIBLE);
                                swipyRefreshLayout.setVisibility(View.GONE);
                            }
                        } else if (myOrderBean.getData().getList().size() == 0) {
                            Toast.makeText(MyOrderActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                        } else {
                            relativeLayout.setVisibility(View.GONE);
                            swipyRefreshLayout.setVisibility(View.VISIBLE);
                            listBeen.addAll(myOrderBean.getData().getList());
                            adapter.updata(listBeen);
                        }
                    }
                    // The flag is cleared before the posted reload runs, so that reload shows the
                    // spinner and requests page 1 once without setting off another.
                    if(refresh){
                        swipyRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipyRefreshLayout.setRefreshing(true);
                                // The follow-up request passes the selected tab's mapped type.
                                initHttpData(1,MyOrderActivity.this.type);
                            }
                        });
                        refresh=false;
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

    private void initRefreshLayout() {
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-up advances the page first, so with page 1 shown it requests page 2, and
                // the response is appended or reports no more.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    pageNumber++;
                    initHttpData(pageNumber, type);
                }
                if(direction==SwipyRefreshLayoutDirection.TOP){
                    pageNumber=1;
                    listBeen.clear();
                    initHttpData(pageNumber,type);
                }
                // The spinner is stopped straight away; the request's success callback also stops
                // it.
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * tab点击事件
     */
    private void initTab() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab change starts again from page 1 and scrolls the list to its top.
                pageNumber = 1;
                switch (tab.getPosition()) {
                    case 0:
                        type = 0;
                        listBeen.clear();
                        initHttpData(1, 0);
                        mListView.setSelection(0);
                        break;
                    case 1:
                        type = 1;
                        listBeen.clear();
                        initHttpData(1, 1);
                        mListView.setSelection(0);
                        break;
                    case 2:
                        type = 2;
                        listBeen.clear();
                        initHttpData(1, 2);
                        mListView.setSelection(0);
                        break;
                    case 3:
                        type = 3;
                        listBeen.clear();
                        initHttpData(1, 3);
                        mListView.setSelection(0);
                        break;
                    case 4:
                        // The last tab requests server type 5, not 4.
                        type = 5;
                        listBeen.clear();
                        initHttpData(1, 5);
                        mListView.setSelection(0);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(1);
                MyOrderActivity.this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        MyOrderActivity.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//记得解绑
        }
    }


    @Override
    public void btn1Onclick(String sn, int type, int position) {
        switch (type) {
            case 1://取消订单
                this.sn=sn;
                clickType="close";
                clickPosition=position;
                popupWindow.setMessage("您确认取消订单吗");
                popupWindow.setRightBtn("确定");
                popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                break;
            case 2://确认收货
                clickType="take";
                isTake=true;
                this.sn=sn;
                clickPosition=position;
                if (popupWindow == null) {
                    popupWindow = new CommonPopupWindow(rootview,"您是否收到该订单商品？");
                    popupWindow.setRightBtn("确定");
                    popupWindow.setOnclick(this);
                    popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                } else {
                    popupWindow.setMessage("您是否收到该订单商品");
                    popupWindow.setRightBtn("确定");
                    popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                }
                break;
            case 3://评价商品
                Intent intent=new Intent();
                // An order with more than one item goes to the list of items to evaluate; a
                // single-item order goes straight to the form with the first item's product id and
                // thumbnail. Both start for a result, so a return of 2 reloads.
                if(listBeen.get(position).getItems().size()>1){
                    intent.setClass(this, EvaluateListActivity.class);
                    intent.putExtra("sn",listBeen.get(position).getSn());
                    startActivityForResult(intent,REQUEST_CODE);
                }else{
                    intent.setClass(this,SubmitEvaluateActivity.class);
                    intent.putExtra("sn",listBeen.get(position).getSn());
                    intent.putExtra("productId",listBeen.get(position).getItems().get(0).getProduct());
                    intent.putExtra("imgUrl",listBeen.get(position).getItems().get(0).getThumbnail());
                    startActivityForResult(intent,REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    public void btn2Onclick(String sn, int type, int position) {
        // Here type 1 pays, 2 cancels through the popup, and 3, 4 and 5 all buy again.
        switch (type) {
            case 1://去付款
                Intent intent = new Intent(this, PayOrderActivity.class);
                intent.putExtra("sn", sn);
                // Started without a result, so returning from payment does not reload the list.
                startActivity(intent);
                break;
            case 2://取消订单
                clickType="close";
                this.sn=sn;
                clickPosition=position;
                if (popupWindow == null) {
                    popupWindow = new CommonPopupWindow(rootview,"您确认取消订单吗？");
                    popupWindow.setRightBtn("确定");
                    popupWindow.setOnclick(this);
                    popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                } else {
                    popupWindow.setMessage("您确认取消订单吗？");
                    popupWindow.setRightBtn("确定");
                    popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                }
                break;
            case 3://再次购买
            case 4:
            case 5:
                buyAgain(position);
                break;
        }
    }

    @Override
    public void btn3Onclick(String sn, int type, int position) {

    }

    /**
     * 确认收货
     *
     * @param sn
     */
    public void confirmReceipt(String sn,int position) {
        // Sends the order number to order/confirmRec. On success the popup closes and page 1 of
        // the current tab reloads; on a false result clickType becomes "clickagen" and the open
        // popup's message is replaced, so its next confirm only dismisses it. A network error only
        // shows a toast and leaves the popup as it is.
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
                        popupWindow.dismiss();
                        initHttpData(1,MyOrderActivity.this.type);
                    } else {
                        clickType="clickagen";
                        popupWindow.setMessage("示例商城为您服务：0000-0000000");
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
     * 再次购买
     * @param position
     */
    public void buyAgain(int position){
        // Collects product id to quantity for each item of the order at position, serializes the
        // map with the shared Gson, URL-encodes it and hands it to syncCatHttp. For example, items
        // for products 7 (quantity 2) and 9 (quantity 1) give the entries 7 to 2 and 9 to 1; a
        // product listed twice keeps the later quantity.
        try {
            // A local map, separate from the shared query map field.
            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            List<MyOrderBean.DataBean.ListBean.ItemsBean> items = listBeen.get(position).getItems();
            for (int i = 0; i < items.size(); i++) {
                map.put(items.get(i).getProduct(), items.get(i).getQuantity());
            }
            String cartJson = URLEncoder.encode(UIUtils.getGson().toJson(map), "utf-8");
            syncCatHttp(cartJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delOnclick(String sn,int position) {
        // Only records the order and row and shows the popup relabelled for deletion; clickConfirm
        // with "del" sends the request.
        clickType="del";
        delItemPosition=position;
        this.sn=sn;
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(rootview,"确认删除此订单？");
            popupWindow.setRightBtn("删除");
            popupWindow.setOnclick(this);
            isDelOrder=true;
            popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        } else {
            isDelOrder=true;
            popupWindow.setMessage("确认删除此订单？");
            popupWindow.setRightBtn("删除");
            popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 同步购物车
     * @param cartJson
     */
    private void syncCatHttp(String cartJson) {
        // Sends the encoded cart to cart/syncCart. On success the cart opens under the detail
        // request code, so coming back with any result other than 1 reloads the list; a false
        // result shows the server's msg.
        String token=getLoginStatus();
        if(token!=null){
            map.clear();
            map.put("token",token);
            map.put("cartJson",cartJson);
            String url=HttpUtils.getInstance().getUrl("cart/syncCart",map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    SynCartRequestBean bean=UIUtils.getGson().fromJson(data,SynCartRequestBean.class);
                    if(bean.isResult()){
                        Intent intent=new Intent(getApplication(),CartActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_DETAILS);
                    }else{
                        Toast.makeText(MyOrderActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(),"网络请求失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 删除订单
     * @param sn
     */
    private void initDelOrderHttp(String sn,int position) {
        // Deletes the order at order/delOrder and, on success, removes that row through the
        // adapter without reloading; listBeen is then pointed at the adapter's list so later
        // positions match the rows on screen. A false result leaves the list unchanged.
        String token=getLoginStatus();
        if(token!=null){
            map.clear();
            map.put("token",token);
            map.put("sn",sn);
            String url=HttpUtils.getInstance().getUrl("order/delOrder",map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean=UIUtils.getGson().fromJson(data,HttpRequestBean.class);
                    if(bean.isResult()){
                        adapter.remove(listBeen.get(position));
                        listBeen=adapter.getList();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(),"网络请求失败",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 取消订单
     * @param sn
     */
    private void initCancelOrderHttp(String sn) {
        // Cancels at order/cancel. Success closes the popup and reloads page 1 of the current tab,
        // while a false result re-shows the popup with a hotline message and sets "clickagen" so
        // the next confirm only closes it.
        String token=getLoginStatus();
        if(token!=null){
            map.clear();
            map.put("token",token);
            map.put("sn",sn);
            String url=HttpUtils.getInstance().getUrl("order/cancel",map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean=UIUtils.getGson().fromJson(data,HttpRequestBean.class);
                    if(bean.isResult()){//如果data请求成功，则再次请求listOrder数据刷新
                        popupWindow.dismiss();
                        initHttpData(1,MyOrderActivity.this.type);
                    }else{//否则显示订单取消失败！，请致电客服
                        clickType="clickagen";
                        popupWindow.setMessage("请致电客服热线：0000-0000000");
                        popupWindow.showAtLocation(rootview,Gravity.CENTER,0,0);
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(),"网络请求失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void clickConfirm(boolean flag) {
        // Dispatches on the clickType set by the row callbacks. Only a true flag starts a request,
        // except for "clickagen", which dismisses either way. The receipt case leaves the popup
        // open until confirmReceipt succeeds or rewrites it, while delete and cancel dismiss it
        // before calling the server.
        switch (clickType){
            case "take"://确认收货
                if(flag){
                    confirmReceipt(sn,clickPosition);
                    isTake=false;
                }
                break;
            case "del"://删除订单确定删除
                if(flag){
                    popupWindow.dismiss();
                    isDelOrder=false;
                    initDelOrderHttp(sn,delItemPosition);
                }
                break;
            case "close"://取消订单确定
                if(flag){
                    popupWindow.dismiss();
                    initCancelOrderHttp(sn);
                }
                break;
            case "clickagen"://再点击，直接返回不处理
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

}
