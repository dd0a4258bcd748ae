/*
 * Lists the user's coupons in two tabs, unused and expired, with pull-to-refresh and paged
 * load-more. Every load goes through initHttpData, which requests the current page of coupons with
 * the selected status and also the per-status counts shown in the tab labels. Pages are appended
 * to beanList, and the counts decide whether selecting a tab fetches a list or only shows the
 * empty layout. Tapping a coupon opens a search screen, and coming back from it reloads page 1.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.adapter.MyCouponsListAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.CouponsBean;
import com.talbetor.talbetor.entity.CouponsNumber;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCouponsActivity extends BaseActivity implements View.OnClickListener, MyCouponsListAdapter.onClick {

    private TabLayout tabLayout;
    private RefreshLayout swipyRefreshLayout;
    private ListView listView;
    /**
     * Holds every page loaded since the last reset to page 1; the adapter is built on it and
     * notified after each change.
     */
    private List<CouponsBean.DataBean.ListBean> beanList = new ArrayList<>();
    private MyCouponsListAdapter adapter;
    /**
     * Shared by both requests; each clears it and fills in its own parameters just before building
     * its URL.
     */
    private HashMap map = new HashMap();
    /**
     * Status sent to the server: 0 for the unused tab, 2 for the expired tab.
     */
    private int couponStatus = 0;
    private int pageNum = 1;
    /**
     * Total page count from the last list reply; load-more stops once pageNum would pass it.
     */
    private int pages = 1;
    private boolean isUpRefresh = false;
    private boolean isDownRefresh = false;
    /**
     * Counts from the count reply; both stay 0 until that reply arrives, so a tab selected before
     * then shows the empty layout.
     */
    private int unused;
    private int expired;
    private RelativeLayout layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        titleView.setText("优惠券");
        tabLayout = (TabLayout) findViewById(R.id.activity_my_coupons_tab_layout);
        swipyRefreshLayout = (RefreshLayout) findViewById(R.id.activity_my_coupons_refresh_layout);
        listView = (ListView) findViewById(R.id.activity_my_coupons_list);
        layout = (RelativeLayout) findViewById(R.id.layout1);
        backView.setOnClickListener(this);
        initTab();
        initAdapter();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        // The first load runs here, before the header, footer and listeners are attached.
        pageNum = 1;
        beanList.clear();
        initHttpData();
        swipyRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        swipyRefreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        swipyRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                beanList.clear();
                initHttpData();
                // finishRefresh(500) ends the header animation after a fixed 500 ms, not when the
                // reply arrives.
                refreshlayout.finishRefresh(500);
            }
        });

        swipyRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum rises before the check. For example, with pages = 3 and pageNum = 3 it
                // becomes 4, which is over pages, so the footer switches to no more data and no
                // request is sent.
                pageNum++;
                if (pageNum <= pages) {
                    initHttpData();
                    swipyRefreshLayout.finishLoadMore(500);
                } else {
                    swipyRefreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }

    private void initHttpData() {
        adapter.notifyDataSetChanged(); // beanList may just have been emptied for page 1
        String token = getLoginStatus();
        // Without a token neither request is made, and the list keeps whatever state the caller
        // left it in.
        if (token != null) {
            // The two requests start back to back; each clears and refills the shared map and
            // builds its URL before returning, so their parameters do not mix.
            getListData(token);
            getCouponsNumber(token);
        }
    }

    private void getCouponsNumber(String token) {
        map.clear();
        map.put("token", token);
        String url = HttpUtils.getInstance().getUrl("coupon/countMemberCoupon", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CouponsNumber bean = UIUtils.getGson().fromJson(data, CouponsNumber.class);
                if (bean.isResult()) {
                    unused = bean.getData().getUnused();
                    expired = bean.getData().getExpired();
                    // Tabs 0 and 1 must already exist in the layout; their labels get the counts
                    // appended in parentheses, e.g. 3 unused coupons put (3) on the first tab.
                    tabLayout.getTabAt(0).setText("未使用(" + unused + ")");
                    tabLayout.getTabAt(1).setText("已过期(" + expired + ")");
                }
            }

            // A failed count request is ignored, so the tab labels keep their last text.
            @Override
            public void onError(String meg) {

            }
        });
    }

    private void getListData(String token) {
        map.clear();
        map.put("token", token);
        map.put("couponStatus", String.valueOf(couponStatus));
        map.put("pageNum", String.valueOf(pageNum));
        String url = HttpUtils.getInstance().getUrl("coupon/searchCouponPage", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CouponsBean bean = UIUtils.getGson().fromJson(data, CouponsBean.class);
                if (bean.isResult()) {
                    // pages is refreshed from every reply, so the load-more limit follows the
                    // server's latest total.
                    pages = bean.getData().getPages();
                    List<CouponsBean.DataBean.ListBean> list = bean.getData().getList();
                    // Replies are always appended; callers that want a fresh list clear beanList
                    // and set pageNum to 1 first.
                    beanList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            // A failed page request is ignored and the list keeps what it had.
            @Override
            public void onError(String meg) {

            }
        });
    }

    private void initAdapter() {
        adapter = new MyCouponsListAdapter(this, beanList);
        adapter.setOnclick(this);
        listView.setAdapter(adapter);
    }

    private void initTab() {
        // Posted so the indicator is adjusted after the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                UIUtils.setIndicator(tabLayout, 60, 60);
            }
        });

        // Reselecting the current tab does nothing, since onTabReselected is empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // With a zero count only the empty layout is shown; couponStatus, pageNum
                        // and beanList stay as they were and no request is sent.
                        if (unused == 0) {
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            // Clears the no-more-data state left by earlier paging so load-more
                            // works again for the newly chosen status.
                            swipyRefreshLayout.setNoMoreData(false);
                            layout.setVisibility(View.GONE);
                            beanList.clear();
                            couponStatus = 0;
                            pageNum = 1;
                            initHttpData();
                        }
                        break;
                    case 1:
                        if (expired == 0) {
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            swipyRefreshLayout.setNoMoreData(false);
                            layout.setVisibility(View.GONE);
                            beanList.clear();
                            // Expired coupons use status 2.
                            couponStatus = 2;
                            pageNum = 1;
                            initHttpData();
                        }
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
                finish();
                break;
        }
    }

    /**
     * @param id 优惠券列表id
     */
    @Override
    public void click(String param, int id) {
        // The coupon's param and its id, sent as a string, go to the search screen with isCoupons
        // set to true.
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("isCoupons", true);
        intent.putExtra("param", param);
        String couponId = String.valueOf(id);
        intent.putExtra("couponId", couponId);
        // Request code 1 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for any result code, so returning from the search screen always
        // refreshes from page 1.
        if (requestCode == 1) {
            beanList.clear();
            pageNum = 1;
            initHttpData();
        }
    }
}
