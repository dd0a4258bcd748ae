/*
 * Shows the signed-in member's favourite products as a paged list and lets each row be added to
 * the cart or removed from favourites. getHttpData fetches pages into listBeen, which the adapter
 * renders. Pulling down reloads from page 1 and pulling up asks for the next page. Row actions
 * come back through the adapter callbacks onClick and del. del records the target row in productId
 * and position and opens a confirmation popup, and clickConfirm then passes those stored values to
 * delFavorite. Each request reuses the one map field for its query parameters and is skipped when
 * getLoginStatus returns null.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.CollectListViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.CollectBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.SynCartRequestBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.SlideLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity implements CollectListViewAdapter.Onclick, CommonPopupWindow.Onclick {
    /**
     * Backing list handed to the adapter at construction; pages are appended here, and a pull-down
     * refresh clears it.
     */
    private List<CollectBean.DataBean.ListBean> listBeen = new ArrayList<>();
    private RelativeLayout relativeLayout;
    private ListView mListView;
    private SwipyRefreshLayout swipyRefreshLayout;
    private CollectListViewAdapter adapter;
    /**
     * Query parameters for whichever request is being built; getHttpData, syncCatHttp and
     * delFavorite each clear it and refill it.
     */
    private HashMap map = new HashMap();
    /**
     * Page last requested; starts at 1, each pull-up increments it and each pull-down resets it to
     * 1.
     */
    private int pageNum = 1;
    private View rootview;
    /**
     * del creates this the first time and reuses it for later deletions.
     */
    private CommonPopupWindow popupWindow;
    /**
     * productId and position hold the row chosen in del until clickConfirm runs, since the popup
     * callback passes only a boolean.
     */
    private int productId;
    private int position;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        titleView.setText("收藏");
        // A separate inflation of the same layout that is not attached to the window; it serves
        // only as the parent and anchor for the delete popup.
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_collect,null);
        mListView = (ListView) findViewById(R.id.activity_collect_list_view);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.activity_collect_refresh_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout1);
        // The adapter must exist before the first request, because the response callback reads
        // adapter.getList().
        initAdapter();
        initRefreshLayout();
        getHttpData(pageNum);
        // The back arrow returns to HomePageActivity with isFirst set to true, the same as the
        // system back key below.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectActivity.this,HomePageActivity.class);
                intent.putExtra("isFirst",true);
                startActivity(intent);
                finish();
            }
        });
    }
    public SlideLayout slideLayout = null;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,HomePageActivity.class);
        intent.putExtra("isFirst",true);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Loads one page of favourites and uses the adapter's current row count to decide whether the
     * page is the first content or an extension of the list.
     */
    private void getHttpData(int pageNum) {
        loading();
        String token = getLoginStatus();
        // Without a token nothing is sent.
        if(token != null){
           // Cleared first because syncCatHttp and delFavorite fill the same map; otherwise their
           // token, cartJson or productIds keys would be sent along with this request.
           map.clear();
            map.put("token",token);
            map.put("pageNum",String.valueOf(pageNum));
            final String url = HttpUtils.getInstance().getUrl("member/listFavoritePage", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    CollectBean collectBean = UIUtils.getGson().fromJson(data, CollectBean.class);
                    if(collectBean.isResult()){
                        // An empty adapter is treated as a first load. An empty page then shows
                        // the placeholder layout instead of the list; a non-empty page shows the
                        // list.
                        if(adapter.getList().size() == 0){
                            if(collectBean.getData().getList().size() == 0){
                                swipyRefreshLayout.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.VISIBLE);
                            }else{
                                swipyRefreshLayout.setVisibility(View.VISIBLE);
                                relativeLayout.setVisibility(View.GONE);
                                listBeen.addAll(collectBean.getData().getList());
                                adapter.updata(listBeen);
                            }
                        }else{
                            // With rows already shown, an empty page means there is nothing more,
                            // so only a toast appears and the list stays as it is.
                            if(collectBean.getData().getList().size() == 0){
                                Toast.makeText(CollectActivity.this,"没有更多了哦~",Toast.LENGTH_SHORT).show();
                            }else{
                                swipyRefreshLayout.setVisibility(View.VISIBLE);
                                relativeLayout.setVisibility(View.GONE);
                                // Appends rather than replaces: with 10 items on page 1 and 10 on
                                // page 2, the list shows 20.
                                listBeen.addAll(collectBean.getData().getList());
                                adapter.updata(listBeen);
                            }
                        }
                    }else{
                        // The server reported a failure, so its message is shown as a toast.
                        Toast.makeText(CollectActivity.this,collectBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                }
            });
        }

    }

    private void initAdapter() {
        adapter = new CollectListViewAdapter(listBeen,this);
        adapter.setOnclick(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initRefreshLayout() {
        // BOTH lets the one listener handle pull-down (reload) and pull-up (next page).
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    pageNum++;
                    getHttpData(pageNum);
                }
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Resets the page and empties the backing list before fetching, so the reload
                    // rebuilds listBeen starting from page 1.
                    pageNum = 1;
                    listBeen.clear();
                    getHttpData(pageNum);
                }
                // The pull spinner is hidden as soon as the request starts; loading() shows
                // progress until the callback calls loadingDimss.
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(map != null){
            map = null;
        }
    }


    @Override
    public void onClick(int productId,int position) {
        buyAgain(productId,position);
    }
    @Override
    public void del(int productId, int position) {
        this.productId = productId;
        this.position = position;
        if (popupWindow == null){
            popupWindow = new CommonPopupWindow(rootview,"确定删除收藏的商品吗？");
            popupWindow.setRightBtn("删除");
            popupWindow.setOnclick(this);
            popupWindow.showAtLocation(rootview, Gravity.CENTER ,0,0);
        }else{
            popupWindow.showAtLocation(rootview, Gravity.CENTER ,0,0);
        }
    }
    /**
     * Builds a cart payload of one unit of the product and sends it to the cart sync endpoint.
     */
    public void buyAgain(int productId,int position) {
            try {
                // This local map shadows the field. Gson writes the Integer keys as strings, so
                // productId 42 gives {"42":1}, which URLEncoder turns into %7B%2242%22%3A1%7D.
                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                map.put(productId,1);
                String cartJson = URLEncoder.encode(UIUtils.getGson().toJson(map), "utf-8");
                syncCatHttp(cartJson,position);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }
    /**
     * Sends the encoded cart to cart/syncCart and reports either success or the server's message
     * in a toast.
     */
    private void syncCatHttp(String cartJson,final int position) {
        String token = getLoginStatus();
        if(token != null){
            map.clear();
            map.put("token",token);
            map.put("cartJson",cartJson);
            String url = HttpUtils.getInstance().getUrl("cart/syncCart", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    SynCartRequestBean bean = UIUtils.getGson().fromJson(data, SynCartRequestBean.class);
                    if(bean.isResult()){
                        Toast.makeText(CollectActivity.this,"加入购物车成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(CollectActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                }
            });
        }

    }
    /**
     * Deletes one favourite on the server and, on success, removes the same row locally by
     * position instead of reloading the page.
     */
    private void delFavorite(int productIds,final int position) {
        String token = getLoginStatus();
        if(token != null){
            map.clear();
            map.put("token",token);
            map.put("productIds",String.valueOf(productIds));
            String url = HttpUtils.getInstance().getUrl("member/delFavorite", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if(bean.isResult()){
                        // position is the index the adapter reported to del, so the row removed
                        // here is the one the user confirmed.
                        adapter.remove(position);
                        if(adapter.getList().size() == 0 || adapter.getList() == null){
                            swipyRefreshLayout.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.VISIBLE);
                        }else{
                            swipyRefreshLayout.setVisibility(View.VISIBLE);
                            relativeLayout.setVisibility(View.GONE);
                            // Points listBeen at the adapter's list, so later page appends and
                            // pull-down clears act on the rows now displayed.
                            listBeen = adapter.getList();
                        }
                    }
                }

                @Override
                public void onError(String meg) {
                }
            });
        }
    }
    @Override
    public void clickConfirm(boolean flag) {
        popupWindow.dismiss();
        if(flag){
            delFavorite(productId,position);
        }
    }
}
