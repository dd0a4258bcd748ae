/*
 * Builds the home page's recommendation tab from JSON endpoints: a top image carousel, three
 * promotion tiles, a grid of shortcut buttons, a two-column hot list and a two-column, paged list
 * of recommended goods. initView finds the views. initData then creates adapters over lists held
 * in fields before getHttpData sends the five requests. Each success callback parses with Gson,
 * refills its list in place and notifies the adapter. A two-way swipe layout reloads everything on
 * pull-down and fetches the next recommendation page on pull-up. Taps on tiles and grid buttons
 * open other activities with a server-supplied URL, and onActivityResult reopens a page when one
 * returns with result code 1.
 */
package com.talbetor.talbetor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.homepage.MemberLevelActivity;
import com.talbetor.talbetor.activity.homepage.NoobCouponActivity;
import com.talbetor.talbetor.activity.homepage.OldForNewActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.adapter.HomePageFragmentOneRecyclerAdapter;
import com.talbetor.talbetor.adapter.HomePageFragmentTwoRecyclerAdapter;
import com.talbetor.talbetor.adapter.HomePageGridViewAdapter;
import com.talbetor.talbetor.entity.AccountLoginBean;
import com.talbetor.talbetor.entity.BannerBean;
import com.talbetor.talbetor.entity.HomePageGridBean;
import com.talbetor.talbetor.entity.HomePageHotImgBean;
import com.talbetor.talbetor.entity.HomePageRecommendBean;
import com.talbetor.talbetor.entity.MidBnrBean;
import com.talbetor.talbetor.eventBean.HomePageCheckTabEvent;
import com.talbetor.talbetor.utils.DividerGridItemDecoration;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.ImagesMachining;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.VerticalSwipeRefreshLayout;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements gridListOnclick so the grid adapter can hand button taps back to this fragment once
 * setOnclick(this) has run.
 */
public class Fragment_tuijian extends CustomerFragment implements HomePageGridViewAdapter.gridListOnclick {
    private static int INTENT_COUPON = 293;
    private View mainView;
    private ConvenientBanner convenientBanner;
    private ImageView Image1;
    private ImageView mImageViewMidBnr;
    private RecyclerView recyclerView_one;
    private RecyclerView recyclerView_two;
    /**
     * Carousel image URLs, passed to the banner on every successful banner response and refilled
     * in place.
     */
    private List<String> networkImages = new ArrayList<>();
    private HomePageFragmentOneRecyclerAdapter adapterOne;
    private HomePageFragmentTwoRecyclerAdapter adapterTwo;
    /**
     * hotList and recommendList are the same instances the two RecyclerView adapters hold, and the
     * code never reassigns them. Changes are made in place and followed by notifyDataSetChanged.
     */
    private List<HomePageHotImgBean.DataBean> hotList = new ArrayList<>();
    private List<HomePageRecommendBean.DataBean.ListBean> recommendList = new ArrayList<>();
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private ScrollView scrollView;
    /**
     * One-based page number put into the recommend URL when the request is built. It is reset to 1
     * on pull-down and incremented on pull-up.
     */
    private int page = 1;
    private ImageView ImageGiftBag;
    private ImageView ImageGiftBag2;
    private ImageView ImageGiftBag3;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    /**
     * url, url2 and url3 are the targets of the three promotion tiles. They stay null until the
     * mid-banner response supplies them, and the click listeners read them at click time.
     */
    private String url;
    private String url2;
    private String url3;
    /**
     * URL of the tile opened last, kept so onActivityResult can reopen the same page.
     */
    private String couponUrl;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    /**
     * Request code for every NoobCouponActivity launch and for the grid's OldForNewActivity
     * launches. onActivityResult handles a result for it the same way whichever of these
     * activities returned.
     */
    private int NOOBCOUPON = 2;
    /**
     * Request code for the LoginActivity started by the member button; a result code of 1 leads
     * onActivityResult on to MemberLevelActivity.
     */
    private int MEMBER_LEVE = 3;

    private GridView gridView;
    private HomePageGridViewAdapter gridViewAdapter;
    /**
     * Backing list of the shortcut grid, replaced in place by getGridViewData.
     */
    private List<HomePageGridBean.DataBean> gridList = new ArrayList<>();


    @Subscribe
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is handed back to the caller rather than
        // added to container here.
        mainView = inflater.inflate(R.layout.fragment_home_page_tuijian, container, false);
        convenientBanner = (ConvenientBanner) mainView.findViewById(R.id.fragment_home_page_convenient_banner);
        Image1 = (ImageView) mainView.findViewById(R.id.fragment_home_tuijian_image_mdxq);
        // Set once from a local drawable and cropped round; no request updates it.
        Image1.setImageBitmap(ImagesMachining.toRoundBitmap(UIUtils.getBitmap(R.drawable.home_page_stores_details)));
        recyclerView_one = (RecyclerView) mainView.findViewById(R.id.fragment_home_page_recyclerview_one);
        recyclerView_two = (RecyclerView) mainView.findViewById(R.id.fragment_home_page_recyclerview_two);
        mRefreshLayout = (VerticalSwipeRefreshLayout) mainView.findViewById(R.id.fragment_home_page_refresh_layout);
        mImageViewMidBnr = (ImageView) mainView.findViewById(R.id.fragment_home_page_midbnr_img);
        scrollView = (ScrollView) mainView.findViewById(R.id.fragment_home_page_scroll_view);
        ImageGiftBag = (ImageView) mainView.findViewById(R.id.fragment_home_page_gift_bag_image);
        ImageGiftBag2 = (ImageView) mainView.findViewById(R.id.fragment_home_page_gift_bag_image2);
        ImageGiftBag3 = (ImageView) mainView.findViewById(R.id.fragment_home_page_gift_bag_image3);
        gridView = (GridView) mainView.findViewById(R.id.fragment_home_page_grid_view);
        linearLayout1 = (LinearLayout) mainView.findViewById(R.id.fragment_home_page_gift_bag_layout2);
        linearLayout2 = (LinearLayout) mainView.findViewById(R.id.fragment_home_page_gift_bag_layout3);

        tv1 = (TextView) mainView.findViewById(R.id.fragment_home_page_gift_bag_activity1_tv1);
        tv2 = (TextView) mainView.findViewById(R.id.fragment_home_page_gift_bag_activity1_tv2);

        tv3 = (TextView) mainView.findViewById(R.id.fragment_home_page_gift_bag_activity2_tv1);
        tv4 = (TextView) mainView.findViewById(R.id.fragment_home_page_gift_bag_activity2_tv2);
        // Every field looked up here is used by initData, which adds adapters and listeners to
        // these views.
        return mainView;
    }

    @Override
    public void initData() {
        // The adapters are created before getHttpData because its callbacks call
        // notifyDataSetChanged on adapterOne, adapterTwo and gridViewAdapter.
        initRecyclerViewTwo();
        initRecyclerViewOne();
        initGridView();
        getHttpData();
        initRefreshLayout();
        initImageOnclick();
    }

    //初始化GridView；
    private void initGridView() {
        // The adapter wraps gridList, which is still empty here; getGridViewData fills it later.
        gridViewAdapter = new HomePageGridViewAdapter(gridList, getContext());
        gridView.setAdapter(gridViewAdapter);
        // Registers this fragment so button taps reach gridListOnclick.
        gridViewAdapter.setOnclick(this);
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化中部轮播广告的点击事件；
     * */
    private void initImageOnclick() {
        // The first tile opens the URL taken from the first entry of the noob list.
        ImageGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), NoobCouponActivity.class);
                intent.putExtra("token", getLoginStatus());
                intent.putExtra("url", url);
                // Saved before launch so a result code of 1 can reopen this same page.
                couponUrl = url;
                startActivityForResult(intent, NOOBCOUPON);
            }
        });

        // The second tile's listener is on its enclosing layout rather than the image, and it uses
        // url2 from the promotion list.
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), NoobCouponActivity.class);
                intent.putExtra("token", getLoginStatus());
                intent.putExtra("url", url2);
                couponUrl = url2;
                startActivityForResult(intent, NOOBCOUPON);
            }
        });

        // The third tile uses url3 from the free list, through its enclosing layout.
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), NoobCouponActivity.class);
                intent.putExtra("token", getLoginStatus());
                intent.putExtra("url", url3);
                couponUrl = url3;
                startActivityForResult(intent, NOOBCOUPON);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 for NOOBCOUPON relaunches NoobCouponActivity with couponUrl and a
        // token read again at this moment, and again asks for a result.
        if (requestCode == NOOBCOUPON && resultCode == 1) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NoobCouponActivity.class);
            intent.putExtra("token", getLoginStatus());
            intent.putExtra("url", couponUrl);
            startActivityForResult(intent, NOOBCOUPON);
        }
        // A result code of 1 after the login screen repeats the member branch of gridListOnclick:
        // it reads the stored user JSON and opens MemberLevelActivity.
        if (requestCode == MEMBER_LEVE && resultCode == 1) {
            String userJson = getUserJson();
            Gson gson = new Gson();
            AccountLoginBean accountLoginBean = gson.fromJson(userJson, AccountLoginBean.class);
            int level = accountLoginBean.getData().getMemberRank();
            String name = accountLoginBean.getData().getName();
            // Display name falls back in order: name, then username, then mobile. For example, a
            // null name with username "abc" gives "abc"; if both are null, the mobile number is
            // used.
            if (name == null) {
                name = accountLoginBean.getData().getUsername();
            }
            if (name == null) {
                name = accountLoginBean.getData().getMobile();
            }
            String imageUrl = accountLoginBean.getData().getImgUrl();
            double money = accountLoginBean.getData().getAmount();
            Intent intent = new Intent(getActivity(), MemberLevelActivity.class);
            intent.putExtra("memberRank", level);
            intent.putExtra("name", name);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("amountNow", money);
            startActivity(intent);
        }
    }

    /*
    *初始化下拉刷新；
    * */
    private void initRefreshLayout() {
        // BOTH enables pull-down for a full reload and pull-up for the next page of
        // recommendations.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down reloads all five sections.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getBannerData();
                    getMidbnrData();
                    getHotData(true);
                    getGridViewData();
                    // page must be reset before getRecommendData, because the URL takes page when
                    // the request is built. The list is cleared and the adapter notified first, so
                    // old items disappear at once and the response is appended to an empty list.
                    page = 1;
                    recommendList.clear();
                    adapterTwo.notifyDataSetChanged();
                    getRecommendData(true);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Pull-up example: page goes from 1 to 2, pageNo=2 is requested, and its items
                    // are appended. If that page comes back empty, only the "no more" toast
                    // appears, page stays 2, and the next pull-up asks for 3.
                    page += 1;
                    getRecommendData(true);
                }
                // The spinner is hidden as soon as the requests are sent, not when their responses
                // arrive.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds the URL list to the carousel, with one CbHolder created per page. The indicator uses
     * the first drawable for unselected dots and the second for the selected one, centred
     * horizontally.
     */
    private void bindConvenientBanner(List<String> list){
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new CbHolder();
                    }
                }, list)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.icon_unchecked, R.drawable.icon_checked});
    }

    /**
     * Holds the ImageView made in createView so that UpdateUI can load into it.
     */
    class CbHolder implements Holder<String> {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            bannerImage = new ImageView(context);
            // FIT_XY stretches each image to fill the carousel page, whatever its aspect ratio.
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            return bannerImage;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Loads the page's URL with Glide, using the fragment's context rather than the
            // parameter. The same drawable is shown while loading and on failure.
            Glide.with(getContext()).load(data)
                    .placeholder(R.drawable.icon_big_advertisement_photo)
                    .error(R.drawable.icon_big_advertisement_photo)
                    .into(bannerImage);
        }
    }

    /**
     * 开始轮播
     */
    @Override
    public void onResume() {
        // The carousel turns every 3000 ms only between onResume and the stopTurning call in
        // onPause.
        super.onResume();
        //开始轮播
        convenientBanner.startTurning(3000);
    }

    /**
     * 停止轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        convenientBanner.stopTurning();
    }

    /*
    *
    *  ***************************************接口请求部分**********************************************
    * */

    //每个接口请求
    public void getHttpData() {
        // The five requests are independent, and each callback updates only its own section, so
        // they may complete in any order.
        getBannerData();//轮播广告接口；
        getMidbnrData();//中部轮播广告接口；
        getHotData(false);//今日热点接口；
        getRecommendData(false);//推荐商品接口；
        getGridViewData();
    }


    private void getGridViewData() {
        // Loads the shortcut buttons; a successful response replaces the whole gridList.
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/index/list-navbtn", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                HomePageGridBean gridBean = gson.fromJson(data, HomePageGridBean.class);
                // When isResult is false, the previous buttons stay on screen.
                if (gridBean.isResult()) {
                    gridList.clear();
                    gridList.addAll(gridBean.getData());
                    gridViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String meg) {
                // On failure only a toast is shown; the current content is kept.
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    *  ***************************************轮播接口**********************************************
    * */
    public void getBannerData() {
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/index/list-banner", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                BannerBean bannerBean = gson.fromJson(data, BannerBean.class);
                if (bannerBean.isResult()) {
                    // The old images are cleared only when the new list is non-empty. A successful
                    // but empty response leaves the previous URLs in place and binds them again.
                    if (bannerBean.getData().size() > 0) {
                        networkImages.clear();
                    }
                    for (int i = 0; i < bannerBean.getData().size(); i++) {
                        networkImages.add(bannerBean.getData().get(i).getPath());
                    }
                    // The banner is re-bound on every successful response, including pull-down
                    // refreshes.
                    bindConvenientBanner(networkImages);
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
*  ***************************************中部轮播广告接口**********************************************
* */
    public void getMidbnrData() {
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/index/list-midbnr", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                MidBnrBean midBnrBean = gson.fromJson(data, MidBnrBean.class);
                // Glide.with needs a context, so the response is skipped when the fragment has
                // none, such as after it is detached.
                if (midBnrBean.isResult() && getContext() != null) {
                    // Each of the three lists is checked separately, and only its first entry is
                    // used. An empty list leaves that tile's image, text and URL field unchanged,
                    // so an earlier url, url2 or url3 value is kept.
                    if (midBnrBean.getData().getNoobList().size() > 0) {
                        Glide.with(getContext()).load(midBnrBean.getData().getNoobList().get(0).getPath())
                                .error(R.drawable.home_page_activity_bg)
                                .placeholder(R.drawable.home_page_activity_bg)
                                .into(ImageGiftBag);
                        url = midBnrBean.getData().getNoobList().get(0).getUrl();
                    }
                    // The promotion entry also supplies the title and content text for the second
                    // tile.
                    if (midBnrBean.getData().getPromotionList().size() > 0) {
                        Glide.with(getContext()).load(midBnrBean.getData().getPromotionList().get(0).getPath())
                                .error(R.drawable.home_page_activity_bg)
                                .placeholder(R.drawable.home_page_activity_bg)
                                .into(ImageGiftBag2);
                        url2 = midBnrBean.getData().getPromotionList().get(0).getUrl();
                        tv1.setText(midBnrBean.getData().getPromotionList().get(0).getTitle());
                        tv2.setText(midBnrBean.getData().getPromotionList().get(0).getContent());
                    }
                    // The free entry fills the third tile the same way, through url3, tv3 and tv4.
                    if (midBnrBean.getData().getFreeList().size() > 0) {
                        Glide.with(getContext()).load(midBnrBean.getData().getFreeList().get(0).getPath())
                                .error(R.drawable.home_page_activity_bg)
                                .placeholder(R.drawable.home_page_activity_bg)
                                .into(ImageGiftBag3);
                        url3 = midBnrBean.getData().getFreeList().get(0).getUrl();
                        tv3.setText(midBnrBean.getData().getFreeList().get(0).getTitle());
                        tv4.setText(midBnrBean.getData().getFreeList().get(0).getContent());
                    }
                }

            }

            @Override
            public void onError(String meg) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
*  *************************************** 今日热点接口**********************************************
* */
    public void getHotData(boolean isRefresh) {
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/index/list-hot", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                HomePageHotImgBean homePageHotImgBean = gson.fromJson(data, HomePageHotImgBean.class);
                // The hot list is fully replaced on each success. Recommendations are handled
                // differently and accumulate across pages.
                if (homePageHotImgBean.isResult()) {
                    hotList.clear();
                    for (int i = 0; i < homePageHotImgBean.getData().size(); i++) {
                        hotList.add(homePageHotImgBean.getData().get(i));
                    }
                    adapterOne.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    *  ***************************************推荐商品接口**********************************************
    * */
    public void getRecommendData(boolean isRefresh) {
        // The page value is read here when the request is built, so the callers set page before
        // calling.
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/index/list-recommend" + "?pageNo=" + page, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                HomePageRecommendBean homePageRecommendBean = gson.fromJson(data, HomePageRecommendBean.class);
                if (homePageRecommendBean.isResult()) {
                    // An empty page only shows the "no more" toast and leaves recommendList as it
                    // is.
                    if (homePageRecommendBean.getData().getList().size() == 0) {
                        Toast.makeText(mContext, "没有更多了哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        // Items are appended, not replaced; only the pull-down branch clears the
                        // list.
                        for (int i = 0; i < homePageRecommendBean.getData().getList().size(); i++) {
                            if (homePageRecommendBean.getData() != null && homePageRecommendBean.getData().getList() != null) {
                                recommendList.add(homePageRecommendBean.getData().getList().get(i));
                            }
                        }
                        adapterTwo.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void gridListOnclick(String url, int index) {
        // Switching on a null String throws NullPointerException, so a null url does nothing.
        if (url != null) {
            Intent intent;
            switch (url) {
                case "repaire":
                    // Posted as a sticky event, so an EventBus subscriber that registers later
                    // still receives the last HomePageCheckTabEvent.
                    EventBus.getDefault().postSticky(new HomePageCheckTabEvent(true));
                    break;
                case "member":
                    // A non-null token is treated as logged in. Otherwise the login screen opens
                    // under MEMBER_LEVE, and onActivityResult continues to MemberLevelActivity on
                    // a result code of 1.
                    String token = getLoginStatus();
                    if (token != null) {
                        String userJson = getUserJson();
                        Gson gson = new Gson();
                        AccountLoginBean accountLoginBean = gson.fromJson(userJson, AccountLoginBean.class);
                        int level = accountLoginBean.getData().getMemberRank();
                        String name = accountLoginBean.getData().getName();
                        if (name == null) {
                            name = accountLoginBean.getData().getUsername();
                        }
                        if (name == null) {
                            name = accountLoginBean.getData().getMobile();
                        }
                        String imageUrl = accountLoginBean.getData().getImgUrl();
                        double money = accountLoginBean.getData().getAmount();
                        Intent intent2 = new Intent(getActivity(), MemberLevelActivity.class);
                        intent2.putExtra("memberRank", level);
                        intent2.putExtra("name", name);
                        intent2.putExtra("imageUrl", imageUrl);
                        intent2.putExtra("amountNow", money);
                        startActivity(intent2);
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent1, MEMBER_LEVE);
                    }
                    break;
                default:
                    // Any other url is routed by button index. Indices 1 and 3 open
                    // OldForNewActivity with only the URL; index 2 also passes the token and type
                    // "yjhx". Any other index does nothing.
                    switch (index) {
                        case 1:
                            intent = new Intent();
                            intent.setClass(getContext(), OldForNewActivity.class);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, NOOBCOUPON);
                            break;
                        case 2:
                            intent = new Intent();
                            intent.setClass(getContext(), OldForNewActivity.class);
                            intent.putExtra("token", getLoginStatus());
                            intent.putExtra("url", url);
                            intent.putExtra("type", "yjhx");
                            startActivityForResult(intent, NOOBCOUPON);
                            break;
                        case 3:
                            intent = new Intent();
                            intent.setClass(getContext(), OldForNewActivity.class);
                            intent.putExtra("url", url);
                            startActivityForResult(intent, NOOBCOUPON);
                            break;
                    }
                    break;
            }
        }
    }


    /*
    *初始化第二个RecyclerView：
    *
    * */
    private void initRecyclerViewTwo() {
        // Two-column vertical grid for recommended goods, with a divider width argument of 7 in
        // gray_f5.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_two.setLayoutManager(layoutManager);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(getContext(), 7, R.color.gray_f5);
        recyclerView_two.addItemDecoration(divider);
        // The adapter shares recommendList, which getRecommendData appends to and pull-down
        // clears.
        adapterTwo = new HomePageFragmentTwoRecyclerAdapter(getContext(), recommendList);
        recyclerView_two.setAdapter(adapterTwo);
    }

    /*
 *初始化第一个RecyclerView：
 *
 * */

    private void initRecyclerViewOne() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_one.setLayoutManager(layoutManager);
        // Same two-column layout for the hot list, with a divider width argument of 2.
        DividerGridItemDecoration divider = new DividerGridItemDecoration(getContext(), 2, R.color.gray_f5);
        recyclerView_one.addItemDecoration(divider);
        // The adapter shares hotList, which getHotData replaces in place.
        adapterOne = new HomePageFragmentOneRecyclerAdapter(getContext(), hotList);
        recyclerView_one.setAdapter(adapterOne);
    }
}
