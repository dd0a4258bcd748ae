/*
 * Shows the coin balance passed in the launching intent and a paged record list split into three
 * tabs (types 0, 1 and 2), each with its own cache list. initHttpData requests one page of 10 for
 * a type. It appends that page to the type's cache, copies the cache into listBean (which backs
 * the adapter) and stores the type's page total in pages. Switching tabs reuses a non-empty cache
 * without a request and recomputes pageNum from its size, while a pull from the bottom requests
 * the next page until the current type's total is reached. The fields type and pageNum are the
 * shared cursor that both paths read and move.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.MemberRankListViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.MemberRankBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.utils.ViewUtils;
import com.talbetor.talbetor.widget.CircleProgressView;
import com.talbetor.talbetor.widget.MyTextView;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberRankActivity extends BaseActivity implements View.OnClickListener {

    private String[] navigationTag = new String[]{"全部", "收入", "支出"};
    private TabLayout mTabLayout;
    private TextView mTvMemberRank;
    private TextView mTvCost;
    private MyTextView mNumberView;
    private ListView mListView;
    private ScrollView scrollView;
    private SwipyRefreshLayout mRefreshLayout;
    private CircleProgressView circleProgressbar;
    private MemberRankListViewAdapter adapter;
    /**
     * Backing list handed to the adapter; on every update its contents are replaced, not appended,
     * with the active tab's cache.
     */
    private List<MemberRankBean.DataBean.ListBean> listBean = new ArrayList<>();
    /**
     * Accumulated type 0 records, grown one page at a time and never cleared, so returning to the
     * tab shows everything loaded so far.
     */
    private List<MemberRankBean.DataBean.ListBean> listBeanAll = new ArrayList<>();
    private List<MemberRankBean.DataBean.ListBean> listBeanIncome = new ArrayList<>();
    private List<MemberRankBean.DataBean.ListBean> listBeanExpend = new ArrayList<>();
    /**
     * Query map reused by every request and cleared first, so no parameter from an earlier call
     * carries into the next URL.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Must stay within "0" to "2", because Integer.parseInt turns it into an index into pages.
     */
    private String type = "0";
    /**
     * Last page requested or shown for the current tab, starting at 1.
     */
    private int pageNum = 1;
    private int[] pages = new int[3]; // page totals of the tabs, by type
    private RelativeLayout relativeLayout;
    private TextView mTvRule;
    private int REQUEST_RANKRULE_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_rank);
        titleView.setText("酷币");

        mTabLayout = (TabLayout) findViewById(R.id.activity_member_rank_anchor_tagContainer);
        mNumberView = (MyTextView) findViewById(R.id.activity_member_rank_number_tv);
        mTvCost = (TextView) findViewById(R.id.activity_member_rank_cost_tv);
        mListView = (ListView) findViewById(R.id.activity_member_rank_list_view);
        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.activity_member_rank_refresh_layout);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout2);
        scrollView = (ScrollView) findViewById(R.id.activity_member_rank_scroll_view);
        mTvRule = (TextView) findViewById(R.id.activity_member_rank_rule_tv);

        backView.setOnClickListener(this);
        mTvRule.setOnClickListener(this);
        // Must run before getIntentData, which writes the balance into this inner text view.
        mTvMemberRank = mNumberView.getTextView();
        getIntentData();
        // The adapter is built before the first request so that the response callback has an
        // adapter to fill.
        initAdapter();
        // Initial load of page 1 for tab 0; the tab listener is attached later, so it does not
        // issue this request itself.
        initHttpData(type, 1);
        initTablayout();
        initRefreshLayout();
    }

    //加载更多
    private void initRefreshLayout() {
        // Only pulls from the bottom edge are enabled, so the gesture acts as load-more rather
        // than refresh.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // pageNum is advanced first and then compared with the tab's total. With
                    // pages[1] = 3 and pageNum 2, a pull asks for page 3. The next pull makes
                    // pageNum 4, which exceeds 3, so only the toast appears.
                    pageNum++;
                    if (pageNum <= pages[Integer.parseInt(type)]) {
                        initHttpData(type, pageNum);
                    } else {
                        Toast.makeText(MemberRankActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                // The spinner is stopped at once in every case; a page load, if one was sent,
                // finishes later through the callback.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The parameter type, not the field, decides which cache and which pages entry the response
     * updates, because the callback captures it. Nothing is sent when getLoginStatus returns null.
     */
    private void initHttpData(final String type, int pageNum) {
        String token = getLoginStatus();

        if (token != null) {
            map.clear();
            map.put("token", token);
            map.put("type", type);
            map.put("pageNum", String.valueOf(pageNum));
            // Page size is fixed at 10, which the tab listener's (size + 9) / 10 page count
            // depends on.
            map.put("pageSize", String.valueOf(10));
            String url = HttpUtils.getInstance().getUrl("member/listPointPage", map);
            HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    Gson gson = UIUtils.getGson();
                    MemberRankBean memberRankBean = gson.fromJson(data, MemberRankBean.class);
                    if (memberRankBean.isResult()) {
                        // Refreshed on each successful response, so the load-more limit follows
                        // the server's latest total.
                        pages[Integer.parseInt(type)] = memberRankBean.getData().getPages();
                        switch (type) {
                            case "0":
                                // An empty page swaps the list for the relativeLayout empty view
                                // and leaves both the cache and listBean untouched.
                                if (memberRankBean.getData().getList().size() == 0) {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    relativeLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    // The new page is appended to the tab cache, then the whole
                                    // cache is copied into listBean, so the list grows across
                                    // pages instead of showing only the latest one.
                                    listBeanAll.addAll(memberRankBean.getData().getList());
                                    listBean.clear();
                                    listBean.addAll(listBeanAll);
                                    adapter.setAdapterList(listBean);
                                    ViewUtils.fixListViewHeight(mListView);
                                }
                                break;
                            // Same handling as type 0, using listBeanIncome as the cache.
                            case "1":
                                if (memberRankBean.getData().getList().size() == 0) {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    relativeLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    listBeanIncome.addAll(memberRankBean.getData().getList());
                                    listBean.clear();
                                    listBean.addAll(listBeanIncome);
                                    adapter.setAdapterList(listBean);
                                    ViewUtils.fixListViewHeight(mListView);
                                }
                                break;
                            // Same handling as type 0, using listBeanExpend as the cache.
                            case "2":
                                if (memberRankBean.getData().getList().size() == 0) {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    relativeLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    listBeanExpend.addAll(memberRankBean.getData().getList());
                                    listBean.clear();
                                    listBean.addAll(listBeanExpend);
                                    adapter.setAdapterList(listBean);
                                    ViewUtils.fixListViewHeight(mListView);
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onError(String meg) {
                    // On failure the lists and views stay as they were and only a toast appears.
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initAdapter() {
        // The adapter receives listBean itself; later updates pass the same list object through
        // setAdapterList.
        adapter = new MemberRankListViewAdapter(listBean, MemberRankActivity.this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void getIntentData() {
        String memberRank = getIntent().getStringExtra("memberRank");
        if (memberRank != null) {
            mTvMemberRank.setText(memberRank);
            // The extra is read as hundredths, so "250" shows 2.5 in mTvCost. A non-numeric extra
            // makes Double.valueOf throw NumberFormatException.
            Double cost = Double.valueOf(memberRank) / 100;
            mTvCost.setText(String.valueOf(cost));
        }
    }

    private void initTablayout() {
        // Tab 0 is selected before the listener is attached, so this call does not trigger a
        // second load.
        mTabLayout.getTabAt(0).select();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each case resets type and pageNum, then either redisplays the cached records or,
                // if the cache is empty, requests page 1.
                switch (tab.getPosition()) {
                    case 0:
                        type = "0";
                        pageNum = 1;
                        if (listBeanAll.size() != 0) {
                            // Example: 23 cached records give (23 + 9) / 10 = 3, so the next
                            // bottom pull requests page 4.
                            pageNum = (listBeanAll.size() + 9) / 10; // the pages of 10 already shown
                            relativeLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            listBean.clear();
                            listBean.addAll(listBeanAll);
                            adapter.setAdapterList(listBean);
                            ViewUtils.fixListViewHeight(mListView);
                            // Posted so the scroll to the top runs after the view has handled the
                            // layout caused by the new list content.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });
                        } else {
                            initHttpData(type, pageNum);
                        }

                        break;
                    case 1:
                        type = "1";
                        pageNum = 1;
                        if (listBeanIncome.size() != 0) {
                            pageNum = (listBeanIncome.size() + 9) / 10;
                            relativeLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            listBean.clear();
                            listBean.addAll(listBeanIncome);
                            adapter.setAdapterList(listBean);

                            ViewUtils.fixListViewHeight(mListView);

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });
                        } else {
                            initHttpData(type, pageNum);
                        }
                        break;
                    case 2:
                        type = "2";
                        pageNum = 1;
                        if (listBeanExpend.size() != 0) {
                            pageNum = (listBeanExpend.size() + 9) / 10;
                            relativeLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            listBean.clear();
                            listBean.addAll(listBeanExpend);
                            adapter.setAdapterList(listBean);
                            ViewUtils.fixListViewHeight(mListView);

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });
                        } else {
                            initHttpData(type, pageNum);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing: no reload and no scroll.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map != null) {
            map = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back goes to HomePageActivity with isFirst set to true, then this screen
                // finishes.
                Intent intent1 = new Intent(this, HomePageActivity.class);
                intent1.putExtra("isFirst", true);
                startActivity(intent1);
                finish();
                break;
            case R.id.activity_member_rank_rule_tv:
                Intent intent = new Intent(this, RankRuleActivity.class);
                // The result code is ignored; onActivityResult only checks the request code and
                // scrolls back to the top.
                startActivityForResult(intent, REQUEST_RANKRULE_CODE);
                break;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RANKRULE_CODE) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }
}
