/*
 * Shows products for one maintenance category: a four-column grid of model options at the top and
 * a paged product list below, which switches between a one-column list and a two-column grid.
 * onCreate reads the intent ids, builds both RecyclerViews, sets up pull-to-refresh and load-more,
 * then requests the model options and the first product page. Clicking a model option toggles its
 * checked flag, rebuilds an attribute filter as URL-encoded JSON in attrJson and reloads from page
 * 1. The product rows live in one list that both product adapters display, and each response
 * appends to it, so every reload path clears the list and resets pageNum first.
 */
package com.talbetor.talbetor.activity.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.SearchMaintainGridViewAdapter;
import com.talbetor.talbetor.adapter.SearchMaintainModelAdapter;
import com.talbetor.talbetor.adapter.SearchResultAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.SearchJsonBean;
import com.talbetor.talbetor.entity.SearchMaintainItemBean;
import com.talbetor.talbetor.entity.SearchMaintainModelBean;
import com.talbetor.talbetor.entity.SearchResultBean;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查找保养品牌信息展示
 */
public class SearchMaintainActivity extends BaseActivity implements View.OnClickListener, SearchMaintainModelAdapter.OnItemClick {

    private RecyclerView recyclerViewModel;
    private RecyclerView recyclerViewProduct;
    private SmartRefreshLayout refreshLayout;
    private ImageView rightImage;
    private RecyclerViewHeader header;

    private SearchMaintainModelAdapter modelAdapter;
    private SearchResultAdapter listAdapter;
    private SearchMaintainGridViewAdapter gridAdapter;

    /**
     * Holds the most recently parsed product response and is replaced on each successful product
     * callback.
     */
    private SearchResultBean searchResultBean;
    /**
     * Model options for the top grid. After each model response, index 0 holds the "全部" entry and
     * the server options follow it.
     */
    private List<SearchMaintainItemBean> modelList = new ArrayList<>();
    /**
     * Query parameters shared by both request builders. Each builder clears and refills the map
     * before building its URL, so the map only holds the latest request's parameters.
     */
    private HashMap<String, String> map = new HashMap<>();

    /**
     * Product rows gathered across pages. listAdapter and gridAdapter are both given this same
     * list, so clearing it empties whichever adapter is showing.
     */
    private List<SearchResultBean.DataBean.PageBean.ListBean> list = new ArrayList<>();
    /**
     * Filter entries serialized into attrJson. onItemClick clears this list and then adds exactly
     * one entry.
     */
    private List<SearchJsonBean> searchJsonBean = new ArrayList<>();

    /*  页数   */
    private int pageNum = 1;

    /**
     * URL-encoded JSON of searchJsonBean. It stays empty until a model option is clicked and is
     * sent as the attrJson parameter on every product request.
     */
    private String attrJson = "";

    private SharedPreferences con;


    /**
     * Total page count from the last successful product response. Because it starts at 1,
     * load-more allows no page beyond 1 until a response arrives.
     */
    private int pages = 1;

    /**
     * True while the one-column list adapter is shown and false while the two-column grid adapter
     * is shown. Only the right icon click flips it.
     */
    private boolean isListLayout = true;

    /**
     * Taken from the model response and appended to "attributeValue" to form the filter name in
     * onItemClick.
     */
    private int id;

    /**
     * id1 to id3 come from the intent and default to 0. id3 also serves as guideCategoryId for the
     * model request and decides whether the title is replaced.
     */
    private int id1;
    private int id2;
    private int id3;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);

        rightImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_classify));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerViewModel = (RecyclerView) findViewById(R.id.activity_search_screen_model);
        recyclerViewProduct = (RecyclerView) findViewById(R.id.activity_search_screen_list);
        rightImage = (ImageView) findViewById(R.id.right_icon);


        header = RecyclerViewHeader.fromXml(this, R.layout.recyclerview_header);

        backView.setOnClickListener(this);
        rightImage.setOnClickListener(this);


        // Intent data must be read before getHttpData, because both requests put id1 to id3 into
        // their queries. initViewData must also run before getHttpData, because the response
        // callbacks notify adapters that it creates.
        getIntentData();

        initViewData();

        initRefresh();
        getHttpData();
    }

    private void initRefresh() {
        //刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is closed after a fixed delay, whether or not the product request has
                // finished by then.
                refreshlayout.finishRefresh(2000);
                pageNum = 1;
                // Rows are appended on each response, so the list must be cleared before reloading
                // page 1, and the shown adapter told of it at once.
                list.clear();
                recyclerViewProduct.getAdapter().notifyDataSetChanged();
                getProductHttpData();
            }
        });

        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // For example, with pages = 3, the second and third pulls request pages 2 and 3.
                // The fourth pull makes pageNum 4, which is greater than 3, so the toast shows.
                // pageNum keeps growing on further pulls, and only a refresh or a model click sets
                // it back to 1.
                pageNum++;

                if (pageNum <= pages) {
                    refreshlayout.finishLoadMore(2000);
                    getProductHttpData();

                } else {
                    Toast.makeText(SearchMaintainActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                    refreshlayout.finishLoadMore();
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The "brandIds" extra is stored in id3 and "productCategory" in id2. A missing extra
        // gives 0, which is later sent as the string "0".
        id3 = intent.getIntExtra("brandIds", 0);
        id2 = intent.getIntExtra("productCategory", 0);
        id1 = intent.getIntExtra("id1", 0);
        String title = intent.getStringExtra("title");

        // The title is replaced only when id3 is non-zero and a title extra is present; otherwise
        // the base title stays.
        if (id3 != 0 && title != null) {
            titleView.setText(title);
        }

    }


    /**
     * 初始化控件样式
     */
    private void initViewData() {
        initModelRecycler();
        initProductRecycler();

    }

    /**
     * 获取网络数据
     */
    private void getHttpData() {

        getModelHttpData();

        getProductHttpData();

    }


    private void getProductHttpData() {

        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }
        // A null login token is sent as an empty string, so the token parameter is always present.
        String token = getLoginStatus();

        if (token == null) {
            token = "";
        }

        map.put("token", token);
        // Keyword, brand, category, price and order parameters are always empty here, so the
        // results are narrowed only by id1 to id3 and attrJson.
        map.put("keyword", "");
        map.put("pageNum", String.valueOf(pageNum));
        map.put("brandIds", "");
        map.put("productCategory", "");
        map.put("beginPrice", "");
        map.put("endPrice", "");
        map.put("orderType", "");
        // attrJson is already URL-encoded by onItemClick.
        map.put("attrJson", attrJson);

        map.put("id1", String.valueOf(id1));
        map.put("id2", String.valueOf(id2));
        map.put("id3", String.valueOf(id3));

        String url = HttpUtils.getInstance().getUrl("search/searchProductPage", map);

        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                searchResultBean = UIUtils.getGson().fromJson(data, SearchResultBean.class);

                // On success, pages is updated and the new rows are appended after the existing
                // ones. When the result flag is false, the server message is toasted and the list
                // is left unchanged.
                if (searchResultBean.isResult()) {
                    pages = searchResultBean.getData().getPage().getPages();
                    list.addAll(searchResultBean.getData().getPage().getList());
                    listAdapter.notifyDataSetChanged();
                    // isListLayout means the single-column list adapter is showing and false means
                    // the two-column grid adapter is showing. Both adapters share the same list.
                    if (isListLayout) {
                        listAdapter.notifyDataSetChanged();
                    } else {
                        gridAdapter.notifyDataSetChanged();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), searchResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(String meg) {

                Toast.makeText(getApplicationContext(), "网络请求错误", Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * Sets the RecyclerView height to the first laid-out child's height times the item count. This
     * assumes every row has the same height; for example, 120 px rows with 10 items give a height
     * of 1200 px. It requires at least one laid-out child.
     */
    public static void setListViewHeightBasedOnChildren(RecyclerView recyclerView, SearchResultAdapter listAdapter) {

        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View listItem = recyclerView.getLayoutManager().getChildAt(0);
        int itemHeight = listItem.getHeight();
        int lineNumber = listAdapter.getItemCount();
        totalHeight += (itemHeight * lineNumber);

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = totalHeight;
        recyclerView.setLayoutParams(params);
    }


    /**
     * 查询型号数据
     */
    private void getModelHttpData() {

        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }

        map.put("guideCategoryId", String.valueOf(id3));
        String url = HttpUtils.getInstance().getUrl("category/listMobileType", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                SearchMaintainModelBean bean = UIUtils.getGson().fromJson(data, SearchMaintainModelBean.class);
                if (bean.isResult()) {
                    modelList.clear();
                    // Each server option becomes an unchecked item. The id is read from the
                    // response on every pass, so it holds the value from the last response.
                    for (int i = 0; i < bean.getData().getOptions().size(); i++) {
                        SearchMaintainItemBean itemBean = new SearchMaintainItemBean();
                        itemBean.setChecked(false);
                        itemBean.setStr(bean.getData().getOptions().get(i));
                        id = bean.getData().getId();
                        modelList.add(itemBean);
                    }
                    // "全部" is inserted at index 0 after the loop, which shifts the server options
                    // to positions 1 through n. onItemClick treats it like any other option and
                    // sends its text as a value.
                    SearchMaintainItemBean itemBean = new SearchMaintainItemBean();
                    itemBean.setChecked(false);
                    itemBean.setStr("全部");
                    modelList.add(0, itemBean);
                    modelAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 初始化布局管理器
     */
    private void initModelRecycler() {
        // Four model options are shown per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerViewModel.setLayoutManager(layoutManager);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 30, R.color.white);
        recyclerViewModel.addItemDecoration(divider);
        modelAdapter = new SearchMaintainModelAdapter(this, modelList);
        modelAdapter.setOnItemClick(this);
        recyclerViewModel.setAdapter(modelAdapter);

    }

    private void initProductRecycler() {


        // One product per row, which matches the starting isListLayout = true.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerViewProduct.setLayoutManager(layoutManager);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 3, R.color.gray_34291b);
        recyclerViewModel.addItemDecoration(divider);
        listAdapter = new SearchResultAdapter(this, list, 1, true);
        recyclerViewProduct.setAdapter(listAdapter);


        recyclerViewProduct.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // getChildAt(0) is the first visible child. A top of zero or more means the list
                // is scrolled to its start, and only then can a pull start a refresh, so the
                // refresh gesture does not take over upward scrolling inside the list.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.right_icon:
                // Each switch installs a new layout manager and a newly created adapter over the
                // same list, so the rows already loaded stay without another request.
                if (isListLayout) {
                    rightImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_more));
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    layoutManager.setOrientation(OrientationHelper.VERTICAL);
                    recyclerViewProduct.setLayoutManager(layoutManager);
                    DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 1, R.color.gray_34291b);
                    recyclerViewModel.addItemDecoration(divider);
                    gridAdapter = new SearchMaintainGridViewAdapter(list, this);
                    recyclerViewProduct.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();
                    isListLayout = false;
                } else {
                    rightImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_classify));
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                    layoutManager.setOrientation(OrientationHelper.VERTICAL);
                    recyclerViewProduct.setLayoutManager(layoutManager);
                    DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 3, R.color.gray_34291b);
                    recyclerViewModel.addItemDecoration(divider);
                    listAdapter = new SearchResultAdapter(this, list, 1, true);
                    recyclerViewProduct.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    isListLayout = true;
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(int position) {
        // Paging is reset and the rows are emptied before the filter is rebuilt, because the new
        // query's results are appended to the list.
        pageNum = 1;
        list.clear();
        recyclerViewProduct.getAdapter().notifyDataSetChanged();
        // Only the clicked position toggles, and the other items keep their state, so several
        // options can be checked at once.
        for (int i = 0; i < modelList.size(); i++) {
            if (i == position) {
                if (modelList.get(i).isChecked()) {
                    modelList.get(i).setChecked(false);
                } else {
                    modelList.get(i).setChecked(true);
                }

            }
        }
        modelAdapter.notifyDataSetChanged();
        searchJsonBean.clear();
        SearchJsonBean jsonBean = new SearchJsonBean();
        List<String> valList = new ArrayList<>();
        // For example, with "A" and "B" checked and id = 7, the single entry is named
        // "attributeValue7" with values [A, B]. When nothing is checked, the entry is still sent
        // with an empty value list.
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).isChecked()) {
                valList.add(modelList.get(i).getStr());
            }
        }

        try {
            jsonBean.setName("attributeValue" + id);
            jsonBean.setVal(valList);
            searchJsonBean.add(jsonBean);
            // The JSON is URL-encoded as UTF-8 so it can be placed in the query string. If
            // encoding throws, the stack trace is printed and no product request is made.
            attrJson = URLEncoder.encode(UIUtils.getGson().toJson(searchJsonBean), "utf-8");
            getProductHttpData();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
