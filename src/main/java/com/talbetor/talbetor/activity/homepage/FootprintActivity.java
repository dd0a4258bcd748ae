/*
 * Shows the signed-in member's browsing history as rows grouped by the first ten characters of
 * each entry's modify date, fetched a page at a time from member/listHistoryPage. onCreate wires
 * the views, adapter and pull-to-refresh, then loads page 1. Refresh resets the page counter and
 * both collections before reloading, while load-more fetches the next page and merges it in. Each
 * response is merged into the date-keyed TreeMap, and listBean is rebuilt from it and handed to
 * the adapter, so map holds the data and listBean is derived from it. Deleting one group or
 * clearing everything changes local state only after a successful server result, and clearing
 * everything first asks for confirmation in a popup.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.adapter.FootPrintAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.FootPrintBean;
import com.talbetor.talbetor.entity.FootPrintListViewBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 功能：我的足迹
 */

public class FootprintActivity extends BaseActivity implements FootPrintAdapter.Onclick, View.OnClickListener, CommonPopupWindow.Onclick {


    private ListView listView;
    private FootPrintAdapter adapter;
    /**
     * One row per date group, rebuilt from map after every change. It is ordered with the largest
     * key first because rows are inserted at index 0 while the TreeMap is walked in ascending
     * order.
     */
    private List<FootPrintListViewBean> listBean = new ArrayList<>();
    private SmartRefreshLayout swipyRefreshLayout;
    /**
     * Query parameters shared by all three requests; each request clears the map before filling
     * it, so parameters from an earlier call do not carry into a later one.
     */
    private HashMap<String, String> map1 = new HashMap<>();
    /**
     * Next page to request: 1 at start and after a refresh, incremented by load-more.
     */
    private int pageNum = 1;
    /**
     * Date key of the most recently grouped entry. It carries across pages so that an entry
     * continuing the previous page's last date can join that group, and the refresh handler does
     * not reset it.
     */
    private String time = "";
    private RelativeLayout layout;
    /**
     * Maps each date key to that date's entries; the TreeMap keeps the keys sorted ascending, and
     * the rebuild loops rely on that order.
     */
    private Map<String, List<FootPrintBean.DataBean.ListBean>> map = new TreeMap<>();
    /**
     * Created on the first clear tap and reused after that.
     */
    private CommonPopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);
        titleView.setText("足迹");
        rightTextView.setText("清空");
        listView = (ListView) findViewById(R.id.activity_footprint_list_view);
        swipyRefreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_footprint_refresh_layout);
        layout = (RelativeLayout) findViewById(R.id.layout1);
        backView.setOnClickListener(this);
        // The right title text acts as the clear-all button.
        rightTextView.setOnClickListener(this);
        initAdapter();
        initRefreshLayout();
        getHttpData(pageNum);
    }

    private void initAdapter() {
        adapter = new FootPrintAdapter(listBean, this);
        adapter.setOnclick(this);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新处理
     */
    private void initRefreshLayout() {
        swipyRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        swipyRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        swipyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the header animation after a 2000 ms delay, whether or not the request has
                // completed by then.
                swipyRefreshLayout.finishRefresh(2000);
                // Both collections are cleared before reloading so that page 1 replaces the list
                // instead of being merged into the old groups.
                pageNum = 1;
                listBean.clear();
                map.clear();
                getHttpData(pageNum);
            }
        });
        swipyRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                swipyRefreshLayout.finishLoadMore(2000);
                // The shared counter is advanced before the request and is not rolled back if the
                // page comes back empty or fails.
                pageNum++;
                getHttpData(pageNum);
            }
        });
    }

    /**
     * The loading indicator is shown before the token check, and the request is sent only when
     * getLoginStatus returns a token. The parameter shadows the pageNum field.
     */
    private void getHttpData(int pageNum) {
        loading("正在加载数据..");
        String token = getLoginStatus();
        if (token != null) {
            map1.clear();
            map1.put("token", token);
            map1.put("pageNum", String.valueOf(pageNum));
            String url = HttpUtils.getInstance().getUrl("member/listHistoryPage", map1);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    FootPrintBean footPrintBean = UIUtils.getGson().fromJson(data, FootPrintBean.class);
                    // Only a successful, non-empty page is grouped; every other response falls
                    // through to the else branch below.
                    if (footPrintBean.isResult() && footPrintBean.getData().getList().size() != 0) {

                        FootPrintBean.DataBean pageData = footPrintBean.getData();
                        // Collects entries for the current date key. It may be replaced by an
                        // existing row's list, so that later appends go into that row.
                        List<FootPrintBean.DataBean.ListBean> listBeen = new ArrayList<>();
                        for (int i = 0; i < pageData.getList().size(); i++) {
                            // Group key is the first ten characters of the modify date. For
                            // example, on a first load, prefixes A, A, B give time=A with list
                            // [a1,a2], then a new list [b1] stored under B.
                            String substring = pageData.getList().get(i).getModifyDate().substring(0, 10);
                            if (time.equals("")) {
                                time = substring;
                                listBeen.add(pageData.getList().get(i));
                            } else if (time.equals(substring)) {
                                // When an earlier page already produced a row for this key, the
                                // entry is appended to that row's list, which is the same object
                                // stored in map. The last row holds the smallest key, because rows
                                // are stored largest key first.
                                if (listBean.size() != 0 && listBean.get(listBean.size() - 1).getTime().equals(substring)) {
                                    listBeen = listBean.get(listBean.size() - 1).getListBeen();
                                    listBeen.add(pageData.getList().get(i));
                                } else {
                                    listBeen.add(pageData.getList().get(i));
                                }
                            } else {
                                time = substring;
                                // A new key starts a fresh list, so later entries no longer touch
                                // the previous group.
                                listBeen = new ArrayList<>();
                                listBeen.add(pageData.getList().get(i));
                            }
                            if (listBeen != null) {
                                // Storing the same list again under the same key changes nothing;
                                // the put keeps map pointing at the list currently being filled.
                                map.put(time, listBeen);
                            }
                        }
                        // All rows are rebuilt from map, so groups from earlier pages keep their
                        // place among the new ones.
                        listBean.clear();
                        Set<String> keySet = map.keySet();
                        Iterator<String> iter = keySet.iterator();
                        while (iter.hasNext()) {
                            FootPrintListViewBean bean = new FootPrintListViewBean();
                            String key = iter.next();
                            bean.setTime(key);
                            bean.setListBeen(map.get(key));
                            // Inserting at index 0 reverses the TreeMap's ascending order, so the
                            // rows end up in descending key order.
                            listBean.add(0, bean);
                        }

                        adapter.updata(listBean);
                    } else {
                        // When rows are already shown, an empty successful page means there is no
                        // more data and stays silent; a failed result shows the server message
                        // instead.
                        if (adapter.getList().size() != 0) {
                            if (footPrintBean.isResult() && footPrintBean.getData().getList().size() == 0) {
                                    /*没有更多数据时不提示*/
                            } else {
                                Toast.makeText(FootprintActivity.this, footPrintBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            /*无数据时显示空页面*/
                            swipyRefreshLayout.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            rightTextView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                    // On failure only a toast is shown; the page counter and both collections stay
                    // as they were.
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map.clear();
        }
    }


    @Override
    public void onClick(int productId) {
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("id", productId);
        startActivity(intent);
    }

    /**
     * Deletes the entries named by ids on the server. On success it removes the whole row at
     * position from map, using that row's time as the key, then rebuilds the rows the same way a
     * page load does. position must still index listBean when the response arrives.
     */
    public void cliean(String ids, final int position) {
        final String token = getLoginStatus();
        if (token != null) {
            map1.clear();
            map1.put("token", token);
            map1.put("ids", ids);
            String url = HttpUtils.getInstance().getUrl("member/delHistory", map1);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        map.remove(listBean.get(position).getTime());
                        listBean.clear();
                        Set<String> keySet = map.keySet();
                        Iterator<String> iter = keySet.iterator();
                        while (iter.hasNext()) {
                            FootPrintListViewBean bean1 = new FootPrintListViewBean();
                            String key = iter.next();
                            bean1.setTime(key);
                            bean1.setListBeen(map.get(key));
                            listBean.add(0, bean1);
                        }
                        adapter.updata(listBean);
                    } else {
                        Toast.makeText(FootprintActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Sends a clear request with type 2. On success it empties both collections and switches to
     * the empty layout, the same state a first load with no data shows.
     */
    public void clieanAll() {
        String token = getLoginStatus();
        if (token != null) {
            map1.clear();
            map1.put("token", token);
            map1.put("type", String.valueOf(2));
            String url = HttpUtils.getInstance().getUrl("member/delHistoryByType", map1);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        map.clear();
                        listBean.clear();
                        adapter.updata(listBean);
                        swipyRefreshLayout.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(FootprintActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("isFirst", true);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("isFirst", true);
                startActivity(intent);
                finish();
                break;
            case R.id.right_text:
                // The confirmation popup is offered only when the adapter has rows.
                if (adapter.getList().size() != 0) {
                    if (popupWindow == null) {
                        popupWindow = new CommonPopupWindow(rightTextView, "确定要清空足迹吗？");
                        popupWindow.setOnclick(this);
                        popupWindow.showAtLocation(rightTextView, Gravity.CENTER, 0, 0);
                    } else {
                        popupWindow.showAtLocation(rightTextView, Gravity.CENTER, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clickConfirm(boolean flag) {
        if (flag) {
            clieanAll();
            popupWindow.dismiss();
        }
    }
}
