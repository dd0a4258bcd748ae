/*
 * Lists the reviews of one product, given by the "id" intent extra, under five filter tabs. A
 * product/getReviewCount request fills in the good-rate text and writes each tab's count into its
 * label. product/listReview then fetches one page at a time for the selected type and appends it
 * to listBeen, which the adapter displays. Tapping a tab clears the list and resets pageNum to 1;
 * when that tab's label shows a count of zero, the layout2 placeholder is shown instead of the
 * list. Pulling up loads the next page, and pulling down reloads from page 1.
 */
package com.talbetor.talbetor.activity.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.EvaluateListAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.EvaluateBean;
import com.talbetor.talbetor.entity.EvaluateCountBean;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.HeaderRecyclerView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *评价列表界面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    private FlowLayout flowLayout;
    private TextView mTvPercentage;
    private Map<String, Integer> mapData = new HashMap<>();
    private HeaderRecyclerView mListView;
    private SwipyRefreshLayout swipyRefreshLayout;
    private EvaluateListAdapter listViewAdapter;
    private LinearLayout linearLayout;

    private CheckedTextView mTv1;
    private CheckedTextView mTv2;
    private CheckedTextView mTv3;
    private CheckedTextView mTv4;
    private CheckedTextView mTv5;
    private int id;
    /**
     * Query map shared by both requests. Each request clears it first and builds its URL before
     * returning.
     */
    private HashMap map = new HashMap<>();
    /**
     * Reviews loaded so far across all pages. The adapter is built on this list and is handed it
     * again after each append.
     */
    private List<EvaluateBean.DataBean.ListBean> listBeen = new ArrayList<>();
    /**
     * Review type sent to listReview: 1 for all, 5 with pictures, 2 good, 3 moderate and 4 bad,
     * matching tabs one to five.
     */
    private int type = 1;
    /**
     * 1-based page. A bottom pull increments it and appends the results; a top pull or a tab tap
     * resets it to 1.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        titleView.setText("评价列表");

        flowLayout = (FlowLayout) findViewById(R.id.activity_evaluate_tag_flow_layout);
        mTvPercentage = (TextView) findViewById(R.id.activity_evaluate_percentage_tv);
        mListView = (HeaderRecyclerView) findViewById(R.id.activity_evaluate_list_view);
        swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.activity_evaluate_refresh_layout);
        linearLayout = (LinearLayout) findViewById(R.id.layout2);
        mTv1 = (CheckedTextView) findViewById(R.id.activity_evaluate_tv1);
        mTv2 = (CheckedTextView) findViewById(R.id.activity_evaluate_tv2);
        mTv3 = (CheckedTextView) findViewById(R.id.activity_evaluate_tv3);
        mTv4 = (CheckedTextView) findViewById(R.id.activity_evaluate_tv4);
        mTv5 = (CheckedTextView) findViewById(R.id.activity_evaluate_tv5);

        backView.setOnClickListener(this);
        mTv1.setOnClickListener(this);
        mTv2.setOnClickListener(this);
        mTv3.setOnClickListener(this);
        mTv4.setOnClickListener(this);
        mTv5.setOnClickListener(this);

        // The order matters: id must be read before either request uses it, and the adapter must
        // exist before the list callback calls updata.
        getIntentData();
        getTagFlowData();
        initAdapter();
        initListViewData(type, pageNum);
        initRefresh();
    }

    private void initRefresh() {
        // BOTH makes the layout report top and bottom pulls to the listener as separate
        // directions.
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // The next page is appended to listBeen, so the list grows. The type stays
                    // that of the current tab.
                    pageNum++;
                    initListViewData(type, pageNum);
                }

                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageNum = 1;
                    // Cleared before the request so that page 1 replaces the old rows instead of
                    // following them.
                    listBeen.clear();
                    initListViewData(type, pageNum);
                }
                // Runs as soon as the request is sent, so the spinner hides without waiting for
                // the asynchronous reply.
                swipyRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names. Callers pass either those fields or a
     * literal tab type with page 1.
     */
    private void initListViewData(int type, int pageNum) {
        map.clear();
        map.put("id", String.valueOf(id));
        map.put("type", String.valueOf(type));
        map.put("pageNum", String.valueOf(pageNum));
        String url = HttpUtils.getInstance().getUrl("product/listReview", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                EvaluateBean evaluateBean = UIUtils.getGson().fromJson(data, EvaluateBean.class);
                if (evaluateBean.isResult()) {
                    // A null or empty page adds nothing and only shows the "no more" toast;
                    // listBeen and the adapter keep their rows.
                    if (evaluateBean.getData().getList() != null && evaluateBean.getData().getList().size() != 0) {
                        listBeen.addAll(evaluateBean.getData().getList());
                        // Hands the whole accumulated list, not just the new page, to the adapter.
                        listViewAdapter.updata(listBeen);
                    } else {
                        Toast.makeText(EvaluateActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EvaluateActivity.this, evaluateBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initAdapter() {
        // One span with vertical orientation, so the grid layout manager behaves as a
        // single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setFocusableInTouchMode(false);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 2, R.color.gray_f5);
        mListView.addItemDecoration(divider);
        listViewAdapter = new EvaluateListAdapter(listBeen, this);
        mListView.setAdapter(listViewAdapter);
    }

    private void getIntentData() {
        // Falls back to 0 when the extra is missing, and 0 is then sent as the product id in both
        // requests.
        id = getIntent().getIntExtra("id", 0);
    }

    private void getTagFlowData() {
        map.clear();
        map.put("id", String.valueOf(id));
        String url = HttpUtils.getInstance().getUrl("product/getReviewCount", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                EvaluateCountBean evaluateCountBean = UIUtils.getGson().fromJson(data, EvaluateCountBean.class);
                if (evaluateCountBean.isResult()) {
                    // Each label takes the form name(count); for example, an allCount of 0 gives
                    // "全部(0)". onClick compares labels against these exact strings to choose
                    // between the placeholder and the list.
                    mTvPercentage.setText(evaluateCountBean.getData().getGoodRate());
                    mTv1.setText("全部(" + evaluateCountBean.getData().getAllCount() + ")");
                    mTv2.setText("有图(" + evaluateCountBean.getData().getHasPicCount() + ")");
                    mTv3.setText("好评(" + evaluateCountBean.getData().getPositiveCount() + ")");
                    mTv4.setText("中评(" + evaluateCountBean.getData().getModerateCount() + ")");
                    mTv5.setText("差评(" + evaluateCountBean.getData().getNegativeCount() + ")");
                } else {
                    Toast.makeText(EvaluateActivity.this, evaluateCountBean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every click, the back arrow included, resets to page 1 before the switch runs.
        pageNum = 1;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_evaluate_tv1:
                setAllUnChecked();
                mTv1.setChecked(true);
                listBeen.clear();
                type = 1;
                // Depends on the text written by getTagFlowData. Before the counts arrive, the
                // label holds its layout text, which does not match, so a fetch is made.
                if (mTv1.getText().equals("全部(0)")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The literal type and page here match the type field just set and the pageNum
                    // reset above.
                    initListViewData(1, 1);
                }
                break;
            case R.id.activity_evaluate_tv2:
                setAllUnChecked();
                mTv2.setChecked(true);
                listBeen.clear();
                type = 5;
                if (mTv2.getText().equals("有图(0)")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initListViewData(5, 1);
                }
                break;
            case R.id.activity_evaluate_tv3:
                setAllUnChecked();
                mTv3.setChecked(true);
                listBeen.clear();
                type = 2;
                if (mTv3.getText().equals("好评(0)")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initListViewData(2, 1);
                }
                break;
            case R.id.activity_evaluate_tv4:
                setAllUnChecked();
                mTv4.setChecked(true);
                listBeen.clear();
                type = 3;
                if (mTv4.getText().equals("中评(0)")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initListViewData(3, 1);
                }
                break;
            case R.id.activity_evaluate_tv5:
                setAllUnChecked();
                mTv5.setChecked(true);
                listBeen.clear();
                type = 4;
                if (mTv5.getText().equals("差评(0)")) {
                    linearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    initListViewData(4, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears all five tab checks; each tab case then checks its own, so only one is left checked.
     */
    public void setAllUnChecked() {
        mTv1.setChecked(false);
        mTv2.setChecked(false);
        mTv3.setChecked(false);
        mTv4.setChecked(false);
        mTv5.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapData != null) {
            mapData = null;
        }
        if (map != null) {
            map = null;
        }
    }
}
