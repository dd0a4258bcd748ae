/*
 * Displays paged product search results as a grid (mGridView) or a list (recyclerView), with sort
 * buttons, filter popups and a fallback list of recommended products. Most request state lives in
 * fields: keyword, pageNum, orderType, price range, brandIds, productCategory, attrJson, id1 to
 * id3 and the coupon values. getHttpData reads all of them into map, calls the search endpoint and
 * appends the reply to the shared list that both adapters display. Every sort or filter handler
 * updates those fields, clears list, resets pageNum to 1 and calls getHttpData again. The first
 * successful reply fills conditionsList, which the four condition buttons and the filter popups
 * then read and edit. When a title extra is present the screen switches to a title bar with a
 * model grid, whose selections are sent as attrJson.
 */
package com.talbetor.talbetor.activity.search;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.adapter.CartFragmentRecyclerAdapter;
import com.talbetor.talbetor.adapter.SearchMaintainModelAdapter;
import com.talbetor.talbetor.adapter.SearchResultAdapter;
import com.talbetor.talbetor.adapter.SearchResultGridViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.constant.Interface1;
import com.talbetor.talbetor.entity.CartRandomBean;
import com.talbetor.talbetor.entity.ScreenBean;
import com.talbetor.talbetor.entity.SearchJsonBean;
import com.talbetor.talbetor.entity.SearchMaintainItemBean;
import com.talbetor.talbetor.entity.SearchMaintainModelBean;
import com.talbetor.talbetor.entity.SearchResultBean;
import com.talbetor.talbetor.entity.SearchTextBean;
import com.talbetor.talbetor.popupWindow.SearchFiltratePopupWindow;
import com.talbetor.talbetor.popupWindow.SearchResultPopupWindow;
import com.talbetor.talbetor.popupWindow.SynthesizePopupWindow;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.MingGridView;
import com.talbetor.talbetor.widget.MingRecyclerView;
import com.talbetor.talbetor.widget.WrapContentGridLayoutManager;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One activity acts as listener for every popup and adapter it creates, so onClick and onItemClick
 * are overloaded. onClick(View) handles taps, onClick(List) takes filter popup results and
 * onClick(String) takes the sort popup choice. onItemClick(int) handles the model grid and
 * onItemClick(String) handles the recommendation list.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, SearchFiltratePopupWindow
        .Onclick, ViewTreeObserver.OnGlobalLayoutListener, SynthesizePopupWindow.Onclick,
        SearchResultPopupWindow.CallBack, SearchMaintainModelAdapter.OnItemClick, CartFragmentRecyclerAdapter.OnItemClick {

    private GridLayoutManager layoutManager;
    /**
     * One-column layout manager for recyclerView; moveToPosition and onGlobalLayout also use it to
     * find the visible item positions.
     */
    private WrapContentGridLayoutManager wrapContentGridLayoutManager;
    private MingRecyclerView recyclerView;
    private MingGridView mGridView;
    private RecyclerView recyclerViewNoProduct;
    /**
     * The first four buttons form the sort and filter bar and are cleared together by
     * setCheckedAllFalse. The last four are bound to conditionsList indexes 0 to 3 and are cleared
     * by setCheckedAllFalse2.
     */
    private CheckedTextView checkedTextViewZhongHe, checkedTextViewPrice,
            checkedTextViewXiaoShou, checkedTextViewShaiXuan, checkedTextViewPingPai, checkedTextViewXinPing,
            checkedTextViewPingMu, checkedTextViewWangGe;
    private EditText editTextSearch;
    private ScrollView scrollView;
    /**
     * Request code for the history screen; onActivityResult acts only on results carrying this
     * code.
     */
    private static int SEARCH_HISTORY = 291;
    private ImageView backView, right_icon, imageViewForm;
    /**
     * Main-thread handler used by upData to delay the refresh and load-more work by 500 and 1000
     * ms.
     */
    private Handler handler = new Handler();
    private LinearLayout mLayoutShow, layoutHead, linearLayoutToolBar, option_layout, linearLayoutTitleBar;
    private RecyclerAdapterWithHF mAdapter;
    private CartFragmentRecyclerAdapter recyclerAdapter;
    private TextView tvBack, mTvTitle;
    private SearchResultAdapter adapter;
    private SearchResultGridViewAdapter gridViewAdapter;
    /**
     * Both layouts load more only on a bottom pull. The form and right_icon taps keep exactly one
     * of them visible, which is how the screen switches between grid and list.
     */
    private SwipyRefreshLayout swipyRefreshLayout1, swipyRefreshLayout2;

    //==============================
    private RecyclerView recyclerViewModel;
    /**
     * Holds recyclerViewModel; getIntentData shows it only in title mode.
     */
    private LinearLayout modelLayout;
    private SearchMaintainModelAdapter modelAdapter;
    //=========================
    private int firstVisibleItemPosition;
    /**
     * Which condition button (1 to 4) opened the current SearchFiltratePopupWindow; onClick(List)
     * and setCheckedTvText branch on it.
     */
    private int clickView;
    /**
     * text1 to text4 keep the default names of conditions 0 to 3 from the first reply, so the
     * buttons can get their labels back once a selection is cleared.
     */
    private String text1 = "";
    private String text2 = "";
    private String text3 = "";
    private String text4 = "";
    /**
     * A nonzero type extra means the screen was opened from a category: getIntentData then clears
     * keyword and fills id1 to id3 and attrJson from the intent.
     */
    private int type;
    /**
     * While true, the next successful reply with conditions rebuilds conditionsList and the button
     * labels. It is set to false after that, and onClick(List) sets it back to true in coupon or
     * type mode.
     */
    private boolean isFirst = true;
    private List<CartRandomBean.DataBean> recommendList = new ArrayList<>();
    /**
     * Second, separate parse of the latest successful reply, kept apart from searchResultBean.
     */
    private SearchResultBean intentSearchResultBean;
    private List<SearchMaintainItemBean> modelList = new ArrayList<>();
    private int selected = 1;
    private String valName1, valName2;
    /**
     * id1 to id3 are sent with every search; the filter callbacks blank them whenever keyword is
     * not empty, so category ids and a typed keyword are not sent together.
     */
    private String id1 = "";
    private String id2 = "";
    private String id3 = "";
    /**
     * A non-null title turns on the title-bar layout and the model grid; it also decides whose
     * margin the touch listeners move.
     */
    private String title;
    private Interface1 interface1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getIntentData touches these views, so every findViewById must run before initViewData at
        // the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        swipyRefreshLayout1 = (SwipyRefreshLayout) findViewById(R.id.activity_search_result_ptr1);
        swipyRefreshLayout2 = (SwipyRefreshLayout) findViewById(R.id.activity_search_result_ptr2);
        recyclerViewModel = (RecyclerView) findViewById(R.id.activity_search_screen_model);
        modelLayout = (LinearLayout) findViewById(R.id.activity_search_screen_model_layout);
        layoutHead = (LinearLayout) findViewById(R.id.activity_search_result_head_layout);
        mGridView = (MingGridView) findViewById(R.id.activity_search_result_grid_view);
        linearLayoutToolBar = (LinearLayout) findViewById(R.id.activity_search_result_tool_bar);
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        linearLayoutTitleBar = (LinearLayout) findViewById(R.id.title_bar);
        recyclerView = (MingRecyclerView) findViewById(R.id.activity_search_result_recycler_view);
        checkedTextViewZhongHe = (CheckedTextView) findViewById(R.id.activity_search_result_ct_zhonghe);
        checkedTextViewPrice = (CheckedTextView) findViewById(R.id.activity_search_result_ct_price);
        checkedTextViewXiaoShou = (CheckedTextView) findViewById(R.id.activity_search_result_ct_xiaoshou);
        checkedTextViewShaiXuan = (CheckedTextView) findViewById(R.id.activity_search_result_ct_shaixuan);
        checkedTextViewPingPai = (CheckedTextView) findViewById(R.id.activity_search_result_ct_pingpai);
        checkedTextViewXinPing = (CheckedTextView) findViewById(R.id.activity_search_result_ct_xinping);
        checkedTextViewPingMu = (CheckedTextView) findViewById(R.id.activity_search_result_ct_pingmu);
        checkedTextViewWangGe = (CheckedTextView) findViewById(R.id.activity_search_result_ct_wangluozhishi);
        imageViewForm = (ImageView) findViewById(R.id.activity_search_form);
        backView = (ImageView) findViewById(R.id.activity_search_history_back_img);
        tvBack = (TextView) findViewById(R.id.back);
        right_icon = (ImageView) findViewById(R.id.right_icon);
        scrollView = (ScrollView) findViewById(R.id.activity_search_result_no_product_layout);
        mLayoutShow = (LinearLayout) findViewById(R.id.activity_search_result_show_list_layout);
        recyclerViewNoProduct = (RecyclerView) findViewById(R.id.activity_search_result_recommend_list);
        editTextSearch = (EditText) findViewById(R.id.activity_search_history_edit_text);

        backView.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        imageViewForm.setOnClickListener(this);
        checkedTextViewZhongHe.setOnClickListener(this);
        checkedTextViewPrice.setOnClickListener(this);
        checkedTextViewXiaoShou.setOnClickListener(this);
        checkedTextViewShaiXuan.setOnClickListener(this);
        checkedTextViewPingPai.setOnClickListener(this);
        checkedTextViewXinPing.setOnClickListener(this);
        checkedTextViewPingMu.setOnClickListener(this);
        checkedTextViewWangGe.setOnClickListener(this);
        editTextSearch.setOnClickListener(this);
        initViewData();
    }

    /**
     * Order matters. getIntentData must run first because title, keyword and the filter fields
     * decide what the later steps do. Both adapters must exist before getHttpData, which calls
     * them before sending.
     */
    private void initViewData() {
        getIntentData();
        // In title mode the measurement is put off until getModelHttpData has filled the model
        // grid and calls getToolBarHight itself.
        if (title == null) {
            getToolBarHight();
        }
        initGridViewOnTouch();
        initRecyclerView();
        initNoProductRecyclerAdapter();
        initGridView();
        initModelRecycler();
        initRefreshLayout();
        getViewHight();
        getHttpData();
        if (title != null) {
            getModelHttpData();
        }
        initNoProductRecyclerData();
    }

    /**
     * Four-column grid of modelList with 30-unit white dividers; taps come back to
     * onItemClick(int).
     */
    private void initModelRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerViewModel.setLayoutManager(layoutManager);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 30, R.color.white);
        recyclerViewModel.addItemDecoration(divider);
        modelAdapter = new SearchMaintainModelAdapter(this, modelList);
        modelAdapter.setOnItemClick(this);
        recyclerViewModel.setAdapter(modelAdapter);
    }

    /**
     * Each bottom pull asks for the next page while pageNum is still within pages. For example,
     * with pages 3 and pageNum 2 the pull fetches page 3. A further pull makes pageNum 4, which is
     * past pages, so only a toast is shown.
     */
    private void initRefreshLayout() {
        swipyRefreshLayout1.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipyRefreshLayout1.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
                 public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    pageNum++;
                    if (pageNum <= pages) {
                        getHttpData();
                    } else {
                        Toast.makeText(SearchResultActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                // The spinner is stopped at once rather than when the reply arrives, because
                // getHttpData only starts an asynchronous request.
                swipyRefreshLayout1.setRefreshing(false);
            }
        });

        swipyRefreshLayout2.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipyRefreshLayout2.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    pageNum++;
                    if (pageNum <= pages) {
                        getHttpData();
                    } else {
                        Toast.makeText(SearchResultActivity.this, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                swipyRefreshLayout2.setRefreshing(false);
            }
        });
    }

    /**
     * Collapses or expands the header while the grid is dragged by changing the top margin of the
     * toolbar, or of recyclerViewModel in title mode. Returning false leaves the grid free to
     * scroll as well.
     */
    private void initGridViewOnTouch() {
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mFirstY = mGridView.getTouchPointY();
                        mCurrentY = (int) event.getY();
                        LinearLayout.LayoutParams layoutParams;
                        if (title != null) {
                            layoutParams = (LinearLayout.LayoutParams) recyclerViewModel.getLayoutParams();
                        } else {
                            layoutParams = (LinearLayout.LayoutParams) linearLayoutToolBar.getLayoutParams();
                        }
                        // The drag delta is the current y minus the point MingGridView reports. A
                        // negative delta (finger moving up) sets direction to true, which
                        // collapses the header.
                        if (mCurrentY - mFirstY > 0) {
                            direction = false;
                        } else {
                            direction = true;
                        }
                        if (direction) {
                            // The margin moves by the delta but is clamped at -marginTop. For
                            // example, with marginTop 120, topMargin -100 and a delta of -50, the
                            // sum of -150 is clamped to -120.
                            if (layoutParams.topMargin > -(marginTop)) {
                                layoutParams.topMargin += (mCurrentY - mFirstY);
                                if (layoutParams.topMargin < -(marginTop)) {
                                    layoutParams.topMargin = -(marginTop);
                                }
                                if (title != null) {
                                    layoutParams.bottomMargin = 28;
                                    recyclerViewModel.requestLayout();
                                } else {
                                    linearLayoutToolBar.requestLayout();
                                }
                            }
                        } else {
                            // Expanding stops at 0. For example, topMargin -30 with a delta of +50
                            // gives 20, which is clamped to 0.
                            if (layoutParams.topMargin < 0) {
                                layoutParams.topMargin += (mCurrentY - mFirstY);
                                if (layoutParams.topMargin > 0) {
                                    layoutParams.topMargin = 0;
                                }
                                linearLayoutToolBar.requestLayout();
                            } else {
                                // Once fully expanded in title mode, the model grid gets a fixed
                                // 28-unit top margin.
                                if (title != null) {
                                    layoutParams.topMargin = 28;
                                    recyclerViewModel.requestLayout();
                                }
                                canScrollVertically(-1);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Heights of linearLayoutToolBar and option_layout, recorded once by getViewHight and used for
     * the height sum in the recyclerView touch listener.
     */
    private int height1, height2;

    private void initGridView() {
        // The grid adapter shares list with the list adapter, so both always show the same loaded
        // pages.
        gridViewAdapter = new SearchResultGridViewAdapter(this, list, title != null);
        mGridView.setAdapter(gridViewAdapter);
    }

    /**
     * Works from recyclerView's scroll metrics. hScrollRange is range minus extent, and 0 means
     * the content fits and nothing can scroll. For example, with range 2000 and extent 800, upward
     * scrolling is possible while offset is above 0 and downward scrolling while offset is below
     * 1199.
     */
    public boolean canScrollVertically(int direction) {
        boolean canScroll;
        int offset = recyclerView.computeVerticalScrollOffset();//竖直方向偏移量
        int extent = recyclerView.computeVerticalScrollExtent();//当前屏幕的高度
        int range = recyclerView.computeVerticalScrollRange();//RecyclerView的高度
        int hScrollRange = range - extent;
        if (hScrollRange == 0) {
            canScroll = false;
        } else {
            //不为零里表示可以滑动
            if (direction < 0) {
                canScroll = offset > 0;
            } else {
                canScroll = offset < hScrollRange - 1;
            }
        }
        return canScroll;
    }

    /**
     * The post runs the work after the next layout pass, so getHeight returns a measured value.
     * marginTop becomes the distance the header can collapse. The recyclerView touch listener is
     * installed only here, after marginTop is known.
     */
    public void getToolBarHight() {
        linearLayoutToolBar.post(new Runnable() {
            @Override
            public void run() {
                if (title != null) {
                    marginTop = recyclerViewModel.getHeight();
                } else {
                    marginTop = linearLayoutToolBar.getHeight();
                }
                initRecyclerViewOnTouch();
            }
        });
    }

    /**
     * Touch state shared by both drag listeners: mFirstY and mCurrentY give the drag delta, and
     * direction is true while the finger moves up.
     */
    int mFirstY;
    int mCurrentY;
    boolean direction;
    private int height = 0;
    /**
     * Largest upward shift of the collapsing view, set in getToolBarHight from the height of the
     * toolbar or the model grid.
     */
    int marginTop;

    /**
     * Does the same margin dragging as the grid listener, but collapses only while recyclerView
     * can still scroll down. It also keeps height as the visible header size: with height1 100,
     * height2 40 and topMargin -30, height is 100 - 30 + 40 = 110.
     */
    private void initRecyclerViewOnTouch() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mFirstY = recyclerView.getTouchPointY();
                        mCurrentY = (int) event.getY();
                        LinearLayout.LayoutParams layoutParams;
                        if (title != null) {
                            layoutParams = (LinearLayout.LayoutParams) recyclerViewModel.getLayoutParams();
                        } else {
                            layoutParams = (LinearLayout.LayoutParams) linearLayoutToolBar.getLayoutParams();
                        }
                        if (mCurrentY - mFirstY > 0) {
                            direction = false;
                        } else {
                            direction = true;
                        }
                        if (direction) {
                            if (recyclerView.canScrollVertically(1)) {
                                if (layoutParams.topMargin > -(marginTop)) {
                                    layoutParams.topMargin += (mCurrentY - mFirstY);
                                    // height is computed before the clamp below, so on a drag past
                                    // the limit it uses the unclamped margin.
                                    height = height1 - Math.abs(layoutParams.topMargin) + height2;
                                    if (layoutParams.topMargin < -(marginTop)) {
                                        layoutParams.topMargin = -(marginTop);
                                    }
                                    if (title != null) {
                                        layoutParams.bottomMargin = 28;
                                        recyclerViewModel.requestLayout();
                                    } else {
                                        linearLayoutToolBar.requestLayout();
                                    }
                                } else {
                                    // Already fully collapsed, so only height2 is counted.
                                    height = Math.abs(height2);
                                }
                            }
                        } else {
                            if (layoutParams.topMargin < 0) {
                                layoutParams.topMargin += (mCurrentY - mFirstY);
                                if (layoutParams.topMargin > 0) {
                                    layoutParams.topMargin = 0;
                                }
                                if (title != null) {
                                    recyclerViewModel.requestLayout();
                                } else {
                                    linearLayoutToolBar.requestLayout();
                                }
                            } else {
                                // Fully expanded: the header counts the whole toolbar plus the
                                // option bar.
                                height = height1 + height2;
                                if (title != null) {
                                    layoutParams.topMargin = 28;
                                    recyclerViewModel.requestLayout();
                                }
                                canScrollVertically(-1);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * One-column list that shares list with the grid; the title flag is passed so the adapter can
     * render title mode.
     */
    private void initRecyclerView() {
        wrapContentGridLayoutManager = new WrapContentGridLayoutManager(this, 1);
        wrapContentGridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(wrapContentGridLayoutManager);
        adapter = new SearchResultAdapter(this, list, 1, title != null);
        recyclerView.setAdapter(adapter);
    }

    private String foreignJson;
    /**
     * Coupon query string of key=value pairs joined by '&'. getHttpData parses it once per coupon
     * entry, and the history screen gets it back when opened in coupon mode.
     */
    private String param;

    /**
     * Configures a PtrClassicFrameLayout. It auto-refreshes 500 ms after setup, a refresh reloads
     * page 1 into a cleared list, and load-more asks for the next page.
     */
    public void upData(final PtrClassicFrameLayout ptrClassicFrameLayout, boolean isOne) {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.setAutoLoadMoreEnable(false);
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(false);
            }
        }, 500);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        pageNum = 1;
                        getHttpData();
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }, 500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载更多
                        pageNum++;
                        getHttpData();
                        ptrClassicFrameLayout.refreshComplete();
                        // Load-more stays enabled while pageNum is below pages. For example, page
                        // 2 of 3 enables it and page 3 of 3 disables it.
                        if (pageNum < pages) {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            ptrClassicFrameLayout.loadMoreComplete(false);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Each listener removes itself on its first call, so every height is recorded once, after the
     * first layout of that view.
     */
    public void getViewHight() {
        ViewTreeObserver vto = linearLayoutToolBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height1 = linearLayoutToolBar.getHeight();
            }
        });

        ViewTreeObserver vto1 = option_layout.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                option_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height2 = option_layout.getHeight();
            }
        });

        ViewTreeObserver vto2 = layoutHead.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutHead.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = layoutHead.getHeight();
            }
        });
    }


    // 点击事件start
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls return result code 1 to the caller before finishing.
            case R.id.back:
                setResult(1);
                this.finish();
                break;
            case R.id.activity_search_history_edit_text:
                // The history screen gets the coupon context in coupon mode and otherwise gets the
                // current keyword from the hint. Its answer arrives in onActivityResult.
                Intent intent = new Intent(this, SearchHistoryActivity.class);
                if (isCoupons) {
                    intent.putExtra("isCoupons", true);
                    intent.putExtra("couponsId", couponId);
                    intent.putExtra("param", param);
                } else {
                    intent.putExtra("keyWord", editTextSearch.getHint().toString());
                }
                startActivityForResult(intent, SEARCH_HISTORY);
                break;
            case R.id.activity_search_history_back_img:
                setResult(1);
                this.finish();
                break;
            case R.id.activity_search_form:
                // Toggles grid and list. This activity is registered as a layout listener on the
                // view about to show, so onGlobalLayout can run once after the switch and line up
                // the scroll positions.
                if (swipyRefreshLayout2.getVisibility() == View.GONE) {
                    imageViewForm.setImageDrawable(getResources().getDrawable(R.drawable.icon_more));
                    swipyRefreshLayout2.setVisibility(View.VISIBLE);
                    swipyRefreshLayout1.setVisibility(View.GONE);
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                } else {
                    imageViewForm.setImageDrawable(getResources().getDrawable(R.drawable.icon_classify));
                    swipyRefreshLayout2.setVisibility(View.GONE);
                    swipyRefreshLayout1.setVisibility(View.VISIBLE);
                    mGridView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
                break;
            case R.id.activity_search_result_ct_zhonghe:
                setCheckedAllFalse();
                setCheckedTextViewChecked(checkedTextViewZhongHe);
                setPriceTextDrableRight();
                // The sort popup is built on first use with the default topDesc order and reused
                // afterwards, so it keeps its own selection between openings.
                if (synPopupWindow == null) {
                    orderType = "topDesc";
                    synPopupWindow = new SynthesizePopupWindow(checkedTextViewZhongHe, orderType);
                    synPopupWindow.setOnclick(this);
                    showAsDropDown(synPopupWindow, checkedTextViewZhongHe, 0, 0);
                } else {
                    showAsDropDown(synPopupWindow, checkedTextViewZhongHe, 0, 0);
                }
                break;
            case R.id.activity_search_result_ct_price:
                // The first tap on the price button sorts descending, and later taps flip the
                // order by isDown. For example: first tap priceDesc, second priceAsc, third
                // priceDesc again.
                if (checkedTextViewPrice.isChecked()) {
                    if (isDown) {
                        Drawable down = getResources().getDrawable(R.drawable.icon_price_down);
                        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
                        checkedTextViewPrice.setCompoundDrawables(null, null, down, null);
                        isDown = false;
                        orderType = "priceDesc";
                        list.clear();
                        pageNum = 1;
                        getHttpData();
                    } else {
                        Drawable up = getResources().getDrawable(R.drawable.icon_price_up);
                        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
                        checkedTextViewPrice.setCompoundDrawables(null, null, up, null);
                        isDown = true;
                        orderType = "priceAsc";
                        list.clear();
                        pageNum = 1;
                        getHttpData();
                    }
                } else {
                    setCheckedAllFalse();
                    setCheckedTextViewChecked(checkedTextViewPrice);
                    Drawable down = getResources().getDrawable(R.drawable.icon_price_down);
                    down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
                    checkedTextViewPrice.setCompoundDrawables(null, null, down, null);
                    isDown = false;
                    orderType = "priceDesc";
                    list.clear();
                    pageNum = 1;
                    getHttpData();
                }
                break;
            case R.id.activity_search_result_ct_xiaoshou:
                setCheckedAllFalse();
                setCheckedTextViewChecked(checkedTextViewXiaoShou);
                setPriceTextDrableRight();
                // Sorting by this button always sends dateDesc and resets the price icon to
                // neutral.
                orderType = "dateDesc";
                list.clear();
                pageNum = 1;
                getHttpData();
                break;
            case R.id.activity_search_result_ct_shaixuan:
                setCheckedTextViewChecked(checkedTextViewShaiXuan);
                setPriceTextDrableRight();
                // The side filter popup is built once and then refreshed with the current price
                // range and conditionsList before each showing. It is anchored on
                // checkedTextViewXiaoShou.
                if (popupWindow == null) {
                    popupWindow = new SearchResultPopupWindow(checkedTextViewXiaoShou, getLoginStatus(), keyword, this);
                    popupWindow.setConditionsList(conditionsList);
                    popupWindow.setPrice(beginPrice, endPrice);
                    popupWindow.setCallBack(this);
                    popupWindow.showAtLocation(checkedTextViewXiaoShou, Gravity.RIGHT, 0, 0);
                } else {
                    popupWindow.setPrice(beginPrice, endPrice);
                    popupWindow.setConditionsList(conditionsList);
                    popupWindow.showAtLocation(checkedTextViewXiaoShou, Gravity.RIGHT, 0, 0);
                }
                // The filter button is unchecked right after opening, so it does not stay
                // highlighted.
                checkedTextViewShaiXuan.setChecked(false);
                break;
            case R.id.activity_search_result_ct_pingpai:
                // Brand filter on condition 0, opened only when the reply had at least one
                // condition. It is the only one that passes true to the popup. Dismissing unchecks
                // the button again.
                if (conditionsList.size() >= 1) {
                    clickView = 1;
                    pwFiltrate = new SearchFiltratePopupWindow(checkedTextViewPingPai, this, conditionsList.get(0).getItems(), true);
                    pwFiltrate.setOnclick(this);
                    showAsDropDown(pwFiltrate, checkedTextViewPingPai, 0, 0);
                    pwFiltrate.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            checkedTextViewPingPai.setChecked(false);
                        }
                    });
                    setCheckedAllFalse2();
                    checkedTextViewPingPai.setChecked(true);
                }
                break;
            case R.id.activity_search_result_ct_xinping:
                // Opens condition index 1; the popup's result goes to the clickView 2 branch of
                // onClick(List), which turns the checked values into brandIds.
                clickView = 2;
                // All four condition popups use checkedTextViewPingPai as their anchor, so they
                // drop down from the same place.
                pwFiltrate = new SearchFiltratePopupWindow(checkedTextViewPingPai, this, conditionsList.get(1).getItems(), false);
                pwFiltrate.setOnclick(this);
                showAsDropDown(pwFiltrate, checkedTextViewPingPai, 0, 0);
                pwFiltrate.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        checkedTextViewXinPing.setChecked(false);
                    }
                });
                setCheckedAllFalse2();
                checkedTextViewXinPing.setChecked(true);
                break;
            case R.id.activity_search_result_ct_pingmu:
                // Conditions 2 and 3 open only when the reply had that many conditions; their
                // selections go into jsonMap and then attrJson.
                if (conditionsList.size() >= 3) {
                    clickView = 3;
                    pwFiltrate = new SearchFiltratePopupWindow(checkedTextViewPingPai, this, conditionsList.get(2).getItems(), false);
                    pwFiltrate.setOnclick(this);
                    showAsDropDown(pwFiltrate, checkedTextViewPingPai, 0, 0);
                    pwFiltrate.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            checkedTextViewPingMu.setChecked(false);
                        }
                    });
                    setCheckedAllFalse2();
                    checkedTextViewPingMu.setChecked(true);
                }
                break;
            case R.id.activity_search_result_ct_wangluozhishi:
                if (conditionsList.size() >= 4) {
                    clickView = 4;
                    pwFiltrate = new SearchFiltratePopupWindow(checkedTextViewPingPai, this, conditionsList.get(3).getItems(), false);
                    pwFiltrate.setOnclick(this);
                    showAsDropDown(pwFiltrate, checkedTextViewPingPai, 0, 0);
                    pwFiltrate.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            checkedTextViewWangGe.setChecked(false);
                        }
                    });
                    setCheckedAllFalse2();
                    checkedTextViewWangGe.setChecked(true);
                }
                break;
            case R.id.right_icon:
                // Same toggle as the form icon, used by the title-bar icon in title mode.
                if (swipyRefreshLayout2.getVisibility() == View.GONE) {
                    right_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_more));
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

                    swipyRefreshLayout2.setVisibility(View.VISIBLE);
                    swipyRefreshLayout1.setVisibility(View.GONE);
                } else {
                    right_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_classify));
                    mGridView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                    swipyRefreshLayout2.setVisibility(View.GONE);
                    swipyRefreshLayout1.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a coupon answer from the history screen triggers a reload. isCouponsFirst is set so
        // that getHttpData parses the new param string again.
        if (requestCode == SEARCH_HISTORY) {
            if (data != null) {
                isCoupons = data.getBooleanExtra("isCoupons", false);
                if (isCoupons) {
                    param = data.getStringExtra("param");
                    couponId = data.getIntExtra("couponId", -1);
                    keyword = data.getStringExtra("keyword");
                    isCouponsFirst = true;
                    list.clear();
                    getHttpData();
                }
            }
        }
    }

    /**
     * On API 24 and above the popup height is set to the space below the anchor. For example, with
     * 1920 screen pixels and an anchor bottom at 400, the height is 1520. Lower API levels drop
     * down with the popup's own height.
     */
    public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Clears only the four sort-bar buttons; the condition buttons have their own reset in
     * setCheckedAllFalse2.
     */
    public void setCheckedAllFalse() {
        checkedTextViewZhongHe.setChecked(false);
        checkedTextViewPrice.setChecked(false);
        checkedTextViewXiaoShou.setChecked(false);
        checkedTextViewShaiXuan.setChecked(false);
    }

    public void setCheckedAllFalse2() {
        checkedTextViewPingPai.setChecked(false);
        checkedTextViewXinPing.setChecked(false);
        checkedTextViewPingMu.setChecked(false);
        checkedTextViewWangGe.setChecked(false);
    }

    /**
     * Puts the neutral price icon back whenever another sort order takes over.
     */
    public void setPriceTextDrableRight() {
        Drawable all = getResources().getDrawable(R.drawable.icon_price);
        all.setBounds(0, 0, all.getMinimumWidth(), all.getMinimumHeight());
        checkedTextViewPrice.setCompoundDrawables(null, null, all, null);
    }

    /**
     * Never null after getIntentData. An empty keyword allows id1 to id3 to stay in the request,
     * and in coupon mode it lets the param string supply the keyword.
     */
    private String keyword = "";

    public void setCheckedTextViewChecked(CheckedTextView textViewChecked) {
        textViewChecked.setChecked(true);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing keyword becomes an empty string, so later equals calls on it cannot meet null.
        keyword = intent.getStringExtra("keyword");
        if (keyword == null) {
            keyword = "";
        }
        editTextSearch.setHint(keyword);
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        // Title mode hides the search toolbar and option bar and shows the title bar, the model
        // grid and right_icon.
        if (title != null) {
            linearLayoutToolBar.setVisibility(View.GONE);
            linearLayoutTitleBar.setVisibility(View.VISIBLE);
            titleView.setText(title);
            modelLayout.setVisibility(View.VISIBLE);
            option_layout.setVisibility(View.GONE);
            right_icon.setVisibility(View.VISIBLE);
        } else {
            modelLayout.setVisibility(View.GONE);
        }
        // In category mode the int extras are turned into strings, so a missing extra is sent as
        // "0". The url extra is URL-encoded as UTF-8 into attrJson.
        if (type != 0) {
            keyword = "";
            id3 = String.valueOf(intent.getIntExtra("brandIds", 0));
            id2 = String.valueOf(intent.getIntExtra("productCategory", 0));
            if (intent.getStringExtra("url") != null) {
                try {
                    attrJson = URLEncoder.encode(intent.getStringExtra("url"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            id1 = String.valueOf(intent.getIntExtra("id1", 0));
        }
        isCoupons = intent.getBooleanExtra("isCoupons", false);
        if (isCoupons) {
            param = intent.getStringExtra("param");
            // The coupon id arrives here as a string and must parse as an integer, or
            // Integer.valueOf throws NumberFormatException; onActivityResult reads it as an int
            // extra instead.
            String couponId = intent.getStringExtra("couponId");
            this.couponId = Integer.valueOf(couponId);
        }
    }

    //-------------请求商品列表数据--------------
    private SearchResultBean searchResultBean;
    /**
     * Accumulates every loaded page for both adapters; each new query clears it and resets
     * pageNum.
     */
    private List<SearchResultBean.DataBean.PageBean.ListBean> list = new ArrayList<>();
    /**
     * Reused query map, cleared on each request and also used by getModelHttpData. That sharing
     * works because each caller builds its URL before returning, and a null map is recreated.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * One-based page counter; pages is the total page count from the last successful reply.
     */
    int pageNum = 1;
    private int pages;

    public void getHttpData() {
        // A list just cleared for a new first page is shown at once, before the reply.
        adapter.upda(list);
        gridViewAdapter.updata(list);
        // onDestroy nulls map, so a request made afterwards still gets a fresh map.
        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }
        String token = getLoginStatus();
        String url;
        if (token == null) {
            token = "";
        }
        if (isCoupons) {
            // The coupon param string is split on '&' and then on '='. For example,
            // "keyword=abc&brandIds=5" fills keyword with abc (only if it was empty) and brandIds
            // with 5. Keys other than these three are ignored.
            if (isCouponsFirst) {
                isCouponsFirst = false;
                String[] split = param.split("&");
                for (int i = 0; i < split.length; i++) {
                    String[] keyValue = split[i].split("=");
                    switch (keyValue[0]) {
                        case "keyword":
                            if (keyword == null || keyword.equals("")) {
                                keyword = keyValue[1];
                            }
                            break;
                        case "brandIds":
                            brandIds = keyValue[1];
                            break;
                        case "productCategory":
                            productCategory = keyValue[1];
                            break;
                    }
                }
            }
            // couponId is sent only for coupon searches, and those use the coupon search endpoint
            // instead of the normal one.
            map.put("couponId", String.valueOf(couponId));
        }
        map.put("token", token);
        map.put("keyword", keyword);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("brandIds", brandIds);
        map.put("productCategory", productCategory);
        map.put("beginPrice", beginPrice);
        map.put("endPrice", endPrice);
        map.put("orderType", orderType);
        map.put("attrJson", attrJson);
        map.put("id1", id1);
        map.put("id2", id2);
        map.put("id3", id3);
        if (isCoupons) {
            url = HttpUtils.getInstance().getUrl("search/searchCouponProductPage", map);
        } else {
            url = HttpUtils.getInstance().getUrl("search/searchProductPage", map);
        }
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                // On a successful result, pages is updated and a non-empty page is appended to
                // list and pushed to both adapters. An empty page hides the results area and shows
                // the recommendation scroll view instead.
                searchResultBean = UIUtils.getGson().fromJson(data, SearchResultBean.class);
                if (searchResultBean.isResult()) {
                    pages = searchResultBean.getData().getPage().getPages();
                    intentSearchResultBean = UIUtils.getGson().fromJson(data, SearchResultBean.class);
                    if (searchResultBean.getData().getPage().getList().size() != 0) {
                        mLayoutShow.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        list.addAll(searchResultBean.getData().getPage().getList());
                        adapter.upda(list);
                        gridViewAdapter.updata(list);
                    } else {
                        mLayoutShow.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    if (searchResultBean.getData().getConditions().size() != 0) {
                        List<SearchResultBean.DataBean.ConditionsBean> conditions = searchResultBean.getData().getConditions();
                        // Conditions are rebuilt only while isFirst is true, so later pages and
                        // re-sorts keep the user's edits to conditionsList.
                        if (isFirst) {
                            conditionsList.clear();
                            conditionsList.addAll(searchResultBean.getData().getConditions());
                            if (conditions.get(0).getName() != null) {
                                // Checked item names are joined with a leading comma that
                                // substring(1) removes. For example, checked A and B give ",A,B"
                                // and then "A,B", and the arrow icon is removed. With nothing
                                // checked, the button shows the condition name with the arrow.
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < conditions.get(0).getItems().size(); i++) {
                                    if (conditions.get(0).getItems().get(i).isChecked()) {
                                        sb.append(",").append(conditions.get(0).getItems().get(i).getName());
                                    }
                                }
                                if (sb.length() > 0) {
                                    checkedTextViewPingPai.setText(sb.substring(1));
                                    checkedTextViewPingPai.setCompoundDrawables(null, null, null, null);
                                } else {
                                    checkedTextViewPingPai.setText(conditions.get(0).getName());
                                    Drawable drawable = getResources().getDrawable(R.drawable
                                            .bg_checked_drawable_style);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    checkedTextViewPingPai.setCompoundDrawables(null, null, drawable, null);
                                }
                                text1 = conditions.get(0).getName();
                            }

                            // Buttons 2 to 4 become INVISIBLE rather than GONE when the reply has
                            // too few conditions, so the bar keeps its layout.
                            if (conditions.size() > 1) {
                                checkedTextViewXinPing.setVisibility(View.VISIBLE);
                                if (conditions.get(1).getName() != null) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < conditions.get(1).getItems().size(); i++) {
                                        if (conditions.get(1).getItems().get(i).isChecked()) {
                                            sb.append(",").append(conditions.get(1).getItems().get(i).getName());
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        String substring = sb.substring(1);
                                        checkedTextViewXinPing.setText(substring);
                                        checkedTextViewXinPing.setCompoundDrawables(null, null, null, null);
                                    } else {
                                        checkedTextViewXinPing.setText(conditions.get(1).getName());
                                        Drawable drawable = getResources().getDrawable(R.drawable
                                                .bg_checked_drawable_style);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        checkedTextViewXinPing.setCompoundDrawables(null, null, drawable, null);
                                    }
                                    text2 = conditions.get(1).getName();
                                }
                            } else {
                                checkedTextViewXinPing.setVisibility(View.INVISIBLE);
                            }
                            if (conditions.size() > 2) {
                                checkedTextViewPingMu.setVisibility(View.VISIBLE);
                                if (conditions.get(2).getName() != null) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < conditions.get(2).getItems().size(); i++) {
                                        if (conditions.get(2).getItems().get(i).isChecked()) {
                                            sb.append(",").append(conditions.get(2).getItems().get(i).getName());
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        String substring = sb.substring(1);
                                        checkedTextViewPingMu.setText(substring);
                                    } else {
                                        checkedTextViewPingMu.setText(conditions.get(2).getName());
                                        Drawable drawable = getResources().getDrawable(R.drawable
                                                .bg_checked_drawable_style);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        checkedTextViewPingMu.setCompoundDrawables(null, null, drawable, null);
                                    }
                                    text3 = conditions.get(2).getName();
                                }
                            } else {
                                checkedTextViewPingMu.setVisibility(View.INVISIBLE);
                            }
                            if (conditions.size() > 3) {
                                checkedTextViewWangGe.setVisibility(View.VISIBLE);
                                if (conditions.get(3).getName() != null) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < conditions.get(3).getItems().size(); i++) {
                                        if (conditions.get(3).getItems().get(i).isChecked()) {
                                            sb.append(",").append(conditions.get(3).getItems().get(i).getName());
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        String substring = sb.substring(1);
                                        checkedTextViewWangGe.setText(substring);
                                    } else {
                                        checkedTextViewWangGe.setText(conditions.get(3).getName());
                                        Drawable drawable = getResources().getDrawable(R.drawable
                                                .bg_checked_drawable_style);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        checkedTextViewWangGe.setCompoundDrawables(null, null, drawable, null);
                                    }
                                    text4 = conditions.get(3).getName();
                                }
                            } else {
                                checkedTextViewWangGe.setVisibility(View.INVISIBLE);
                            }
                        }
                        isFirst = false;
                    }
                } else {
                    // A reply whose result flag is false shows the server message and leaves list
                    // unchanged.
                    Toast.makeText(SearchResultActivity.this, searchResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(SearchResultActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //筛选框获取品牌里的参数
    private List<SearchResultBean.DataBean.ConditionsBean> conditionsList = new ArrayList<>();

    //点击筛选数据回调
    @Override
    public void onClick(List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> beanList) {
        // In coupon or category mode the next reply rebuilds the conditions from the server.
        if (isCoupons || type != 0) {
            isFirst = true;
        }
        if (!keyword.equals("")) {
            id1 = "";
            id2 = "";
            id3 = "";
        }
        Drawable rightDrawable = getResources().getDrawable(R.drawable.bg_checked_drawable_style);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

        String keys = "";
        SearchJsonBean searchJsonBean;
        //品牌
        if (clickView == 1) {
            conditionsList.get(0).setItems(beanList);
            searchJsonBean = new SearchJsonBean();
            searchJsonBean.setName(conditionsList.get(0).getParamName());
            List<String> strList = new ArrayList<>();
            if (beanList != null && beanList.size() != 0) {
                boolean flag = false;
                for (int i = 0; i < beanList.size(); i++) {
                    if (beanList.get(i).isChecked()) {
                        productCategory = beanList.get(i).getVal();
                        strList.add(beanList.get(i).getName());
                        strList.add(beanList.get(i).getVal());
                        keys = beanList.get(i).getName();
                        flag = true;
                    }
                }
                if (!flag) {
                    productCategory = "";
                }
                searchJsonBean.setVal(strList);
            } else {
                strList = new ArrayList<>();
                searchJsonBean.setVal(strList);
            }
            setCheckedTvText(keys, searchJsonBean);
        }
        //新品
        if (clickView == 2) {
            conditionsList.get(1).setItems(beanList);
            searchJsonBean = new SearchJsonBean();
            searchJsonBean.setName(conditionsList.get(1).getParamName());
            List<String> strList;
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            if (beanList != null && beanList.size() != 0) {
                for (int i = 0; i < beanList.size(); i++) {
                    if (beanList.get(i).isChecked()) {
                        strList = new ArrayList<>();
                        strList.add(beanList.get(i).getName());
                        strList.add(beanList.get(i).getVal());
                        String name = beanList.get(i).getName();
                        sb1.append(",").append(name);
                        sb2.append(",").append(beanList.get(i).getVal());
                    }
                }
                if (sb1.length() > 0) {
                    keys = sb1.substring(1);
                }
                if (sb2.length() > 0) {
                    brandIds = sb2.substring(1);
                } else {
                    brandIds = "";
                }
            } else {
                strList = new ArrayList<>();
                searchJsonBean.setVal(strList);
            }
            setCheckedTvText(keys, searchJsonBean);
            // After a brand change, productCategory is re-read from the first checked item of
            // condition 0 so the two fields stay consistent.
            for (int i = 0; i < conditionsList.get(0).getItems().size(); i++) {
                if (conditionsList.get(0).getItems().get(i).isChecked()) {
                    productCategory = conditionsList.get(0).getItems().get(i).getVal();
                    break;
                }
            }
        }
        //屏幕
        if (clickView == 3) {
            conditionsList.get(2).setItems(beanList);
            searchJsonBean = new SearchJsonBean();
            searchJsonBean.setName(conditionsList.get(2).getParamName());
            List<String> strList;
            StringBuilder sb = new StringBuilder();
            if (beanList != null && beanList.size() != 0) {
                strList = new ArrayList<>();
                for (int i = 0; i < beanList.size(); i++) {
                    if (beanList.get(i).isChecked()) {
                        String name = beanList.get(i).getName();
                        String val = beanList.get(i).getVal();
                        strList.add(val);
                        sb.append(",").append(name);
                    }
                }
                searchJsonBean.setVal(strList);
                if (sb.length() > 0) {
                    keys = sb.substring(1);
                }
            } else {
                strList = new ArrayList<>();
                searchJsonBean.setVal(strList);
            }
            setCheckedTvText(keys, searchJsonBean);
            if (searchJsonBean.getVal().size() != 0) {
                jsonMap.put(3, searchJsonBean);
            } else {
                SearchJsonBean bean = new SearchJsonBean();
                jsonMap.put(3, bean);
            }
        }
        //网格
        if (clickView == 4) {
            conditionsList.get(3).setItems(beanList);
            searchJsonBean = new SearchJsonBean();
            StringBuilder sb = new StringBuilder();
            searchJsonBean.setName(conditionsList.get(3).getParamName());
            if (beanList != null && beanList.size() != 0) {
                List<String> strList = new ArrayList<>();
                for (int i = 0; i < beanList.size(); i++) {
                    if (beanList.get(i).isChecked()) {
                        String name = beanList.get(i).getName();
                        String val = beanList.get(i).getVal();
                        strList.add(val);
                        sb.append(",").append(name);
                    }
                }
                searchJsonBean.setVal(strList);
                if (sb.length() > 0) {
                    keys = sb.substring(1);
                }
                if (searchJsonBean.getVal().size() != 0) {
                    jsonMap.put(4, searchJsonBean);
                } else {
                    SearchJsonBean bean = new SearchJsonBean();
                    jsonMap.put(4, bean);
                }
            } else {
                List<String> strList = new ArrayList<>();
                searchJsonBean.setVal(strList);
            }
            setCheckedTvText(keys, searchJsonBean);
        }
        // jsonBeenList is rebuilt from jsonMap in TreeMap key order, so key 3 always comes before
        // key 4. Beans whose val is null or empty are skipped.
        jsonBeenList.clear();
        for (Map.Entry<Integer, SearchJsonBean> m : jsonMap.entrySet()) {
            if (m.getValue().getVal() != null) {
                if (jsonMap.get(m.getKey()) != null && jsonMap.get(m.getKey()).getVal().size() != 0) {
                    jsonBeenList.add(m.getValue());
                }
            }
        }
        String json;
        // The selected attributes are serialized with Gson and URL-encoded as UTF-8 into attrJson.
        // With none selected, attrJson is cleared, and when there are at least four conditions
        // buttons 3 and 4 get their names and arrows back.
        if (jsonBeenList.size() != 0) {
            try {
                json = UIUtils.getGson().toJson(jsonBeenList);
                attrJson = URLEncoder.encode(json, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            attrJson = "";
            if (conditionsList.size() >= 4) {
                checkedTextViewPingMu.setText(conditionsList.get(2).getName());
                checkedTextViewPingMu.setCompoundDrawables(null, null, rightDrawable, null);
                checkedTextViewWangGe.setText(conditionsList.get(3).getName());
                checkedTextViewWangGe.setCompoundDrawables(null, null, rightDrawable, null);
            }
        }
        list.clear();
        pageNum = 1;
        getHttpData();
    }


    //排序参数
    private String orderType = "topDesc";
    /**
     * URL-encoded JSON array of name/val beans, built by the filter callbacks, the model grid or
     * the url intent extra.
     */
    private String attrJson = "";

    //价格参数
    private String beginPrice = "";
    private String endPrice = "";
    /**
     * Price direction for the next tap: true means the next tap sorts ascending.
     */
    private boolean isDown = true;

    //筛选参数
    private String brandIds = "";
    private String productCategory = "";

    //=========set生命周期参数===========
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the map reference is dropped; getHttpData and getModelHttpData recreate it if they
        // run later.
        if (map != null) {
            map = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        // When swipyRefreshLayout1 is hidden, the first visible recyclerView position is applied
        // to mGridView through moveToPosition1. Otherwise the grid's first visible position is
        // applied to recyclerView through moveToPosition.
        if (swipyRefreshLayout1.getVisibility() == View.GONE) {
            firstVisibleItemPosition = wrapContentGridLayoutManager.findFirstVisibleItemPosition();
            Log.i("uuu", "" + firstVisibleItemPosition);
            moveToPosition1(firstVisibleItemPosition);
        } else {
            firstVisibleItemPosition = mGridView.getFirstVisiblePosition();
            Log.i("uuu", "" + firstVisibleItemPosition);
            moveToPosition(firstVisibleItemPosition);
        }
        // The listener was added to only one of the two views, and removing it from both makes it
        // run exactly once.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * For example, with items 10 to 15 on screen, n 13 scrolls by the top of child 3 so item 13
     * reaches the top. A position outside that range is simply scrolled to.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取 第一项和最后一项的Position
        int firstItem = wrapContentGridLayoutManager.findFirstVisibleItemPosition();
        int lastItem = wrapContentGridLayoutManager.findLastVisibleItemPosition();
        // 然后区分情况
        if (n <= firstItem) {
            // 当要置顶的项在当前显示的第一个项的前面时    直接使用：recyclerView.scrollToPosition(n);效果也是一样
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // 当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // 当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(n);
        }
    }

    /**
     * Same three cases for the grid. smoothScrollToPositionFromTop is given a 1 ms duration so the
     * move is close to instant.
     */
    private void moveToPosition1(int n) {
        int firstItem = mGridView.getFirstVisiblePosition();
        int lastItem = mGridView.getLastVisiblePosition();
        if (n <= firstItem) {
            mGridView.smoothScrollToPositionFromTop(n, 0, 1);
        } else if (n <= lastItem) {
            int top = mGridView.getChildAt(n - firstItem).getTop();
            mGridView.scrollBy(0, top);
        } else {
            mGridView.smoothScrollToPositionFromTop(n, 0, 1);
        }
    }

    /**
     * Sort popup choice: the button shows one label for salesDesc and another for any other order,
     * and the chosen string becomes orderType before a reload from page 1.
     */
    @Override
    public void onClick(String str) {
        if (str.equals("salesDesc")) {
            checkedTextViewZhongHe.setText("销量");
        } else {
            checkedTextViewZhongHe.setText("综合");
        }
        orderType = str;
        list.clear();
        pageNum = 1;
        getHttpData();
    }

    /**
     * Applies the side filter popup: the price range plus a map from parameter name to chosen
     * values. Everything is first unchecked and then re-marked from that map before a reload.
     */
    @Override
    public void confirmClick(ScreenBean screenBean) {
        pageNum = 1;
        beginPrice = screenBean.getBeginPrice();
        endPrice = screenBean.getEndPrice();
        if (!keyword.equals("")) {
            id1 = "";
            id2 = "";
            id3 = "";
        }
        // isNull stays true only when both prices are empty and every value list in the map is
        // empty.
        boolean isNull = true;
        if (!screenBean.getBeginPrice().equals("") || !screenBean.getEndPrice().equals("")) {
            isNull = false;
        }
        Map<String, List<String>> paramNameMap1 = screenBean.getParamNameMap();
        for (Map.Entry<String, List<String>> m : paramNameMap1.entrySet()) {
            List<String> value = m.getValue();
            if (value.size() != 0) {
                isNull = false;
            }
        }
        // An empty confirmation resets every filter: labels return to text1 to text4 with arrows,
        // all items are unchecked, brandIds, productCategory and attrJson are cleared, and the
        // search reloads.
        if (isNull) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.bg_checked_drawable_style);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            checkedTextViewPingPai.setCompoundDrawables(null, null, rightDrawable, null);
            checkedTextViewXinPing.setCompoundDrawables(null, null, rightDrawable, null);
            checkedTextViewPingMu.setCompoundDrawables(null, null, rightDrawable, null);
            checkedTextViewWangGe.setCompoundDrawables(null, null, rightDrawable, null);
            checkedTextViewPingPai.setText(text1);
            checkedTextViewXinPing.setText(text2);
            checkedTextViewPingMu.setText(text3);
            checkedTextViewWangGe.setText(text4);
            for (int i = 0; i < conditionsList.size(); i++) {
                List<SearchResultBean.DataBean.ConditionsBean.ItemsBean> items = conditionsList.get(i).getItems();
                for (int j = 0; j < items.size(); j++) {
                    items.get(j).setChecked(false);
                }
            }
            pageNum = 1;
            brandIds = "";
            productCategory = "";
            attrJson = "";
            list.clear();
            getHttpData();
            return;
        } else {
            //清空筛选上一个状态
            for (int i = 0; i < conditionsList.size(); i++) {
                for (int j = 0; j < conditionsList.get(i).getItems().size(); j++) {
                    conditionsList.get(i).getItems().get(j).setChecked(false);
                }
            }
        }
        beginPrice = screenBean.getBeginPrice();
        endPrice = screenBean.getEndPrice();
        Map<String, List<String>> paramNameMap = screenBean.getParamNameMap();
        jsonBeenList.clear();
        StringBuilder sb = new StringBuilder();
        for (String key : paramNameMap.keySet()) {

            // brandIds values are joined with commas, and each one checks its matching item in
            // condition 1. For example, values 3 and 7 give "3,7".
            if (key.equals("brandIds")) {
                List<String> strings = paramNameMap.get(key);
                if (strings != null && strings.size() != 0) {
                    for (int i = 0; i < strings.size(); i++) {
                        sb.append(",").append(strings.get(i));
                        for (int j = 0; j < conditionsList.get(1).getItems().size(); j++) {
                            if (conditionsList.get(1).getItems().get(j).getVal().equals(strings.get(i))) {
                                conditionsList.get(1).getItems().get(j).setChecked(true);
                                break;
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        brandIds = sb.substring(1);
                    }
                } else {
                    brandIds = "";
                    for (int i = 0; i < conditionsList.get(1).getItems().size(); i++) {
                        conditionsList.get(1).getItems().get(i).setChecked(false);
                    }
                }
                continue;
            }
            // Only the first productCategory value is used. The matching item in condition 0 is
            // checked and its name goes on the brand button; an empty list restores text1.
            if (key.equals("productCategory")) {
                List<String> strings = paramNameMap.get(key);
                if (strings != null && strings.size() != 0) {
                    productCategory = strings.get(0);
                    for (int i = 0; i < conditionsList.get(0).getItems().size(); i++) {
                        conditionsList.get(0).getItems().get(i).setChecked(false);
                        if (conditionsList.get(0).getItems().get(i).getVal().equals(strings.get(0))) {
                            conditionsList.get(0).getItems().get(i).setChecked(true);
                            checkedTextViewPingPai.setText(conditionsList.get(0).getItems().get(i).getName());
                        }
                    }
                } else {
                    productCategory = "";
                    for (int i = 0; i < conditionsList.get(0).getItems().size(); i++) {
                        conditionsList.get(0).getItems().get(i).setChecked(false);
                    }
                    checkedTextViewPingPai.setText(text1);
                }
            } else {
                // Any other key becomes an attribute bean in jsonBeenList if it has values; the
                // bean takes the key as its name.
                SearchJsonBean bean = new SearchJsonBean();
                if (paramNameMap.get(key) != null && paramNameMap.get(key).size() != 0) {
                    bean.setName(key);
                    bean.setVal(paramNameMap.get(key));
                    jsonBeenList.add(bean);
                }
            }
        }
        // attrJson is rebuilt from jsonBeenList even when the list is empty, replacing any earlier
        // attribute filter.
        try {
            String json = UIUtils.getGson().toJson(jsonBeenList);
            attrJson = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For each condition whose paramName matches a bean, each item ends checked only if its
        // val is among the bean's values. The inner loop unchecks on each miss and stops at the
        // first hit. For example, val x against [y, x] ends checked.
        for (int i = 0; i < conditionsList.size(); i++) {
            for (int j = 0; j < jsonBeenList.size(); j++) {
                if (conditionsList.get(i).getParamName().equals(jsonBeenList.get(j).getName())) {
                    for (int k = 0; k < conditionsList.get(i).getItems().size(); k++) {
                        for (int l = 0; l < jsonBeenList.get(j).getVal().size(); l++) {
                            String val1 = conditionsList.get(i).getItems().get(k).getVal();
                            String val2 = jsonBeenList.get(j).getVal().get(l);
                            if (val1.equals(val2)) {
                                conditionsList.get(i).getItems().get(k).setChecked(true);
                                break;
                            } else {
                                conditionsList.get(i).getItems().get(k).setChecked(false);
                            }
                        }
                    }
                }
            }
        }
        Drawable rightDrawable = getResources().getDrawable(R.drawable.bg_checked_drawable_style);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        StringBuilder sb1 = new StringBuilder();
        // Checked names of each condition are joined and sb1 is reset after each case, so buttons
        // 0 to 3 each show their own selection, or the condition name with an arrow when none is
        // checked.
        for (int i = 0; i < conditionsList.size(); i++) {
            for (int j = 0; j < conditionsList.get(i).getItems().size(); j++) {
                if (conditionsList.get(i).getItems().get(j).isChecked()) {
                    sb1.append(",").append(conditionsList.get(i).getItems().get(j).getName());
                }
            }
            switch (i) {
                case 0:
                    if (sb1.length() > 0) {
                        String substring = sb1.substring(1);
                        checkedTextViewPingPai.setText(substring);
                        checkedTextViewPingPai.setCompoundDrawables(null, null, null, null);
                    } else {
                        checkedTextViewPingPai.setText(conditionsList.get(i).getName());
                        checkedTextViewPingPai.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                    sb1 = new StringBuilder();
                    break;
                case 1:
                    if (sb1.length() > 0) {
                        String substring = sb1.substring(1);
                        checkedTextViewXinPing.setText(substring);
                        checkedTextViewXinPing.setCompoundDrawables(null, null, null, null);
                    } else {
                        checkedTextViewXinPing.setText(conditionsList.get(i).getName());
                        checkedTextViewXinPing.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                    sb1 = new StringBuilder();
                    break;
                case 2:
                    if (sb1.length() > 0) {
                        String substring = sb1.substring(1);
                        checkedTextViewPingMu.setText(substring);
                        checkedTextViewPingMu.setCompoundDrawables(null, null, null, null);
                    } else {
                        checkedTextViewPingMu.setText(conditionsList.get(i).getName());
                        checkedTextViewPingMu.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                    sb1 = new StringBuilder();
                    break;
                case 3:
                    if (sb1.length() > 0) {
                        String substring = sb1.substring(1);
                        checkedTextViewWangGe.setText(substring);
                        checkedTextViewWangGe.setCompoundDrawables(null, null, null, null);
                    } else {
                        checkedTextViewWangGe.setText(conditionsList.get(i).getName());
                        checkedTextViewWangGe.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                    sb1 = new StringBuilder();
                    break;
            }
        }
        list.clear();
        getHttpData();
    }
//================筛选参数记录==============

    private boolean isCoupons = false;
    private int couponId = 0;
    /**
     * Makes getHttpData parse the coupon param string only once per coupon entry.
     */
    private boolean isCouponsFirst = true;
    private List<SearchJsonBean> jsonBeenList = new ArrayList<>();
    /**
     * TreeMap keyed by condition number (3 or 4), so attribute beans always serialize in the same
     * order.
     */
    private Map<Integer, SearchJsonBean> jsonMap = new TreeMap<>();
    private List<SearchTextBean> textList = new ArrayList<>();


    /**
     * Labels the button named by clickView. Empty keys fall back to the condition name with the
     * arrow icon; the names come from the latest reply for buttons 1 and 2 and from text3 or text4
     * for buttons 3 and 4. A non-empty selection is shown without the icon.
     */
    public void setCheckedTvText(String keys, SearchJsonBean searchJsonBean) {
        Drawable rightDrawable = getResources().getDrawable(R.drawable.bg_checked_drawable_style);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        switch (clickView) {
            case 1:
                if (keys.equals("")) {
                    keys = searchResultBean.getData().getConditions().get(0).getName();
                    checkedTextViewPingPai.setCompoundDrawables(null, null, rightDrawable, null);
                } else {
                    checkedTextViewPingPai.setCompoundDrawables(null, null, null, null);
                }
                checkedTextViewPingPai.setText(keys);
                break;
            case 2:
                if (keys.equals("")) {
                    keys = searchResultBean.getData().getConditions().get(1).getName();
                    checkedTextViewXinPing.setCompoundDrawables(null, null, rightDrawable, null);
                } else {
                    checkedTextViewXinPing.setCompoundDrawables(null, null, null, null);
                }
                checkedTextViewXinPing.setText(keys);
                break;
            case 3:
                if (keys.equals("")) {
                    keys = text3;
                    checkedTextViewPingMu.setCompoundDrawables(null, null, rightDrawable, null);
                } else {
                    checkedTextViewPingMu.setCompoundDrawables(null, null, null, null);
                }
                checkedTextViewPingMu.setText(keys);
                break;
            case 4:
                if (keys.equals("")) {
                    keys = text4;
                    checkedTextViewWangGe.setCompoundDrawables(null, null, rightDrawable, null);
                } else {
                    checkedTextViewWangGe.setCompoundDrawables(null, null, null, null);
                }
                checkedTextViewWangGe.setText(keys);
                break;
        }
    }


    private SearchFiltratePopupWindow pwFiltrate;
    private SearchResultPopupWindow popupWindow;
    private SynthesizePopupWindow synPopupWindow;

    /**
     * Two-column grid of recommended products with 7-unit dividers. It is not focusable in touch
     * mode, so it does not take focus inside the scroll view. Taps come back to
     * onItemClick(String).
     */
    private void initNoProductRecyclerAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerViewNoProduct.setLayoutManager(layoutManager);
        recyclerViewNoProduct.setFocusableInTouchMode(false);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(this, 7, R.color.gray_f5);
        recyclerViewNoProduct.addItemDecoration(divider);
        recyclerAdapter = new CartFragmentRecyclerAdapter(this, recommendList);
        recyclerAdapter.setOnItemClick(this);
        recyclerViewNoProduct.setAdapter(recyclerAdapter);
    }

    /**
     * Opens the product details screen for the tapped recommendation's sn.
     */
    @Override
    public void onItemClick(String sn) {
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("sn", sn);
        startActivity(intent);
    }

    //没有搜索商品时。随机推荐商品数据
    private void initNoProductRecyclerData() {
        String token = getLoginStatus();
        if (token == null) {
            token = "";
        }
        // The token is sent as a query parameter and is empty when logged out.
        String url = "http://203.0.113.10:9898/product/random?token=" + token;
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                CartRandomBean cartRandomBean = UIUtils.getGson().fromJson(data, CartRandomBean.class);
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

    //==========================专区
    private void getModelHttpData() {
        if (map == null) {
            map = new HashMap<>();
        } else {
            map.clear();
        }
        map.put("guideCategoryId", id3);
        String url = HttpUtils.getInstance().getUrl("category/listMobileType", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        SearchMaintainModelBean bean = UIUtils.getGson().fromJson(data, SearchMaintainModelBean.class);
                        if (bean.isResult()) {
                            modelList.clear();
                            for (int i = 0; i < bean.getData().getOptions().size(); i++) {
                                SearchMaintainItemBean itemBean = new SearchMaintainItemBean();
                                itemBean.setChecked(false);
                                itemBean.setStr(bean.getData().getOptions().get(i));
                                // The same response id is stored on every pass; onItemClick(int)
                                // uses it to name the attribute.
                                id = bean.getData().getId();
                                modelList.add(itemBean);
                            }
                            SearchMaintainItemBean itemBean = new SearchMaintainItemBean();
                            itemBean.setChecked(false);
                            itemBean.setStr("全部");
                            modelList.add(0, itemBean);
                            modelAdapter.notifyDataSetChanged();
                            getToolBarHight();
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Attribute id from the model response; onItemClick(int) sends the selection under
     * "attributeValue" plus this id.
     */
    private int id;


    //==============专区回调========================
    @Override
    public void onItemClick(int position) {
        pageNum = 1;
        list.clear();
        for (int i = 0; i < modelList.size(); i++) {
            if (i == 0) {
                if (i == position) {
                    if (modelList.get(0).isChecked()) {
                        for (int j = 0; j < modelList.size(); j++) {
                            modelList.get(j).setChecked(false);
                        }
                    } else {
                        for (int j = 0; j < modelList.size(); j++) {
                            modelList.get(j).setChecked(true);
                        }
                    }
                }
            } else {
                // Unchecking an item also unchecks item 0 when no other item is left checked.
                // Checking an item checks item 0 once every other item is checked. For example, in
                // [catch-all, a, b], checking a and then b checks the catch-all.
                if (i == position) {
                    if (modelList.get(i).isChecked()) {
                        modelList.get(i).setChecked(false);
                        boolean flag = true;
                        for (int j = 0; j < modelList.size(); j++) {
                            if (modelList.get(j).isChecked() && j != 0) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            modelList.get(0).setChecked(false);
                        }
                    } else {
                        modelList.get(i).setChecked(true);
                        boolean flag = true;
                        for (int j = 0; j < modelList.size(); j++) {
                            if (!modelList.get(j).isChecked() && j != 0) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            modelList.get(0).setChecked(true);
                        }
                    }
                }
            }
        }
        modelAdapter.notifyDataSetChanged();
        // The model selection replaces the whole attribute list, so any attribute filters from the
        // popups are dropped from attrJson.
        jsonBeenList.clear();
        SearchJsonBean bean = new SearchJsonBean();
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            if (i == 0) {
                continue;
            } else {
                if (modelList.get(i).isChecked()) {
                    strings.add(modelList.get(i).getStr());
                }
            }
        }
        try {
            bean.setName("attributeValue" + id);
            // With nothing checked, every item's text is sent, including the catch-all label at
            // index 0, so the search still covers every model.
            if (strings.size() == 0) {
                for (int i = 0; i < modelList.size(); i++) {
                    strings.add(modelList.get(i).getStr());
                }
                bean.setVal(strings);
            } else {
                bean.setVal(strings);
            }
            jsonBeenList.add(bean);
            attrJson = URLEncoder.encode(UIUtils.getGson().toJson(jsonBeenList), "utf-8");
            getHttpData();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
