/*
 * Shows one product's detail page and drives the actions on it. getHttpData loads the product by
 * serial number or id and fills the banner, price, stock state, delivery estimate, specification
 * choices, reviews, parameters and content images. When a login token exists, it also loads the
 * favorite state and the shipping addresses. A scroll view and a three-tab bar follow each other:
 * a tab tap scrolls to a section offset, and scrolling moves the tab indicator. One onClick switch
 * opens the popups (installments, specification picker, addresses) and runs the favorite, cart,
 * buy and arrival-notice flows. When logged out, these flows go through the login screen and
 * resume in onActivityResult using the isBuy, isCollect and isRemind flags. The cart badge comes
 * from the local SharedPreferences list when logged out, and from a sync or list request when
 * logged in.
 */
package com.talbetor.talbetor.activity.commodity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.evaluate.EvaluateActivity;
import com.talbetor.talbetor.activity.homepage.CartActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.adapter.CommodityAddressAdapter;
import com.talbetor.talbetor.adapter.CommodityEvaluateAdapter;
import com.talbetor.talbetor.adapter.CommodityParameterImgListAdapter;
import com.talbetor.talbetor.adapter.CommodityParameterRecyclerViewAdapter;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.AddressBean;
import com.talbetor.talbetor.entity.CartBean;
import com.talbetor.talbetor.entity.CommodityAddressBean;
import com.talbetor.talbetor.entity.CommodityParametrBean;
import com.talbetor.talbetor.entity.CommodityPlansGridBean;
import com.talbetor.talbetor.entity.CommodityPlansListDataBean;
import com.talbetor.talbetor.entity.FavoriteListBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.NativeCartProductBean;
import com.talbetor.talbetor.entity.ProductBean;
import com.talbetor.talbetor.entity.ShippingAddressBean;
import com.talbetor.talbetor.entity.ShippingAddressListBean;
import com.talbetor.talbetor.entity.SynCartRequestBean;
import com.talbetor.talbetor.popupWindow.CommodityPlansPopupWindow;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.JsonUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.widget.HorizontalListView;
import com.talbetor.talbetor.widget.ScrollChangedScrollView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.picker.PickerView;
import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides handling clicks, the activity receives callbacks from four collaborators. click comes
 * from the address list adapter; getPlansNumber, getProductAmount, goToLogin, refresh and
 * itemClick come from the specification popup; onclick comes from the review adapter; clickConfirm
 * comes from the common confirm popup.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener, CommodityAddressAdapter.ClickCallBack, CommodityPlansPopupWindow.CallBack, CommodityEvaluateAdapter.Onclick, CommonPopupWindow.Onclick {
    /**
     * Confirm popup for maintenance products that offers a phone call. The into-cart or buy click
     * creates it on first use and reuses it afterwards.
     */
    private CommonPopupWindow popupWindow;
    /**
     * A second, separate inflation of the page layout; it is not the view shown by setContentView.
     * It is only used as the anchor argument when popups are shown with showAtLocation.
     */
    private View rootview;
    private ConvenientBanner banner;
    private TextView mTextViewBanAmount, mTextViewBanPosition, mTextViewHP, mTextViewUnitPrice, mTextViewMemo, mTextViewFullName, mTextViewAddress,
            mTextViewAll, mTextVIewPlans, mTextViewBuy, mTextViewDeliveryTime, mTextViewIsDelivery, mTextViewCartNum, mTextViewIntoCart;
    private ConvenientBanner convenientBanner;
    private ListView mListViewImg;
    private ImageView mImageVIewPart, mImageViewShare, mImageViewByStages;
    private CheckedTextView checkedTextViewCollect;
    private LinearLayout mLinearLayoutByStages, mLinearLayoutAddress, mLinearLayoutIntentReputation, layoutNoReputation, imageLayout, layout;
    private RelativeLayout mLinearLayoutPlans, cartLayout, titleLayout;
    private CommodityParameterImgListAdapter imgAdapter;
    private LinearLayout mLinearLayout;
    /**
     * The installment popup is rebuilt on every click. The address popup is created once and then
     * shown again. The plans field is not used; the specification popup is held in pop.
     */
    private PopupWindow mPopWindowByStages, mPopWindowPlans, mPopWindowAddress;
    private CommodityAddressAdapter addressAdapter;
    private CommodityPlansPopupWindow pop;
    private Gson gson;
    private HorizontalListView horizontalListview;
    private PickerView pickerView;
    private RecyclerView mListView;
    private CommodityParameterRecyclerViewAdapter adapter;
    /**
     * Reviews from the last successful product load. initHorizontalListView hands this list to the
     * review adapter.
     */
    private List<ProductBean.DataBean.ReviewListBean> comList = new ArrayList<>();
    /**
     * parList holds every parameter item from all groups. shortParList holds at most its first
     * five, which is what the collapsed parameter list shows.
     */
    private List<CommodityParametrBean> parList = new ArrayList<>();
    private List<CommodityParametrBean> shortParList = new ArrayList<>();
    /**
     * The order of these labels fixes the tab positions 0, 1 and 2. onTabSelected and
     * scrollRefreshNavigationTag map those positions to the top, the review block and the detail
     * image.
     */
    private String[] navigationTag = {"商品", "评论", "详情"};
    private TabLayout tab_tagContainer;
    private TextView title;
    private ScrollChangedScrollView sv_bodyContainer;
    /**
     * Set true on a finger-down inside the scroll view and false on a tab tap. Scroll-driven
     * indicator moves therefore follow only user drags, not the smoothScrollTo started by a tab.
     */
    private boolean tagFlag = false;        //  标签点击请求flag
    /**
     * Section index seen on the previous scroll event. refreshContent2NavigationFlag compares
     * against it to detect a section change.
     */
    private int lastTagIndex = 0;           //  上一个点击导航索引
    /**
     * Becomes true once a section index has been applied and is cleared when the index changes.
     * Each section change therefore moves the indicator at most once instead of on every scroll
     * event.
     */
    private boolean content2NavigateFlagInnerLock = false; //  联动变色锁
    List<CommodityAddressBean> list = new ArrayList<>();
    /**
     * Flat list with one entry per specification value across all specifications, rebuilt on each
     * load. Entries whose name matches one of the product's current specifications are marked
     * checked.
     */
    List<CommodityPlansGridBean> listBean = new ArrayList<>();
    String[] districts;
    private List<CommodityPlansListDataBean> listPlans = new ArrayList<>();
    /**
     * Receiver addresses from the server, with the default one moved to index 0. The address popup
     * and click read this list.
     */
    private List<ShippingAddressListBean.DataBean> addressList = new ArrayList<>();
    private List<String> bannerListData = new ArrayList<>();
    /**
     * Purchase quantity sent to the order screen. It starts at 1 and is replaced by the quantity
     * chosen in the specification popup.
     */
    private int amount = 1;
    private boolean isOutOfStock = false, isHaveAddress = false, isMaintainProduct;
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * addressAres holds the region text chosen in the picker (or the default region text) and is
     * handed to the order screen. It is set to null whenever a saved receiver address is chosen.
     * img is the thumbnail URL used for sharing.
     */
    private String addressAres, img;
    private Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /**
     * Region id resolved by getAreaId from the picker choice. It is sent to the order screen
     * together with addressAres.
     */
    private long area;
    private List<String> imgList = new ArrayList<>();
    int productId = 0;
    /**
     * Text of the region asset file, appended line by line in getJsonStr.
     */
    private String jsonStr = "";
    /**
     * isClick makes getHttpData load by id even when sn is set; itemClick sets it. mMoveState
     * records in dispatchTouchEvent whether the current gesture has moved.
     */
    private boolean isClick, mMoveState;
    private String[] mProvinceDatas;
    String[] city;
    private List<ProductBean.DataBean.GoodsSpecificationListBean> gsList = new ArrayList<>();
    private ProductBean productBean;
    /**
     * Request code for the login screen opened by favorite, buy or notify. onActivityResult
     * resumes the pending action when this code returns with the login result code.
     */
    private int COMMODITY_REQUEST_CODE = 4;
    private int REMIND_REQUEST_CODE = 3;
    private Handler handler = new Handler();
    /**
     * Activity result code for the cart screen. MY_PERMISSIONS_REQUEST_CALL_PHONE has the same
     * value but is passed to a different API, the permission request, so the two do not meet.
     */
    private int REQUEST_CODE_CART = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * isRemind, isCollect and isBuy each mark an action that was interrupted by the login screen,
     * to be replayed once login succeeds.
     */
    private boolean isRemind = false, isCollect, isBuy;
    /**
     * littleImage is the image of the specification value whose id matches the product's first
     * selected specification. It is passed to the specification popup.
     */
    private String goodRate, sn, littleImage;
    private boolean isNotify, isBack;
    /**
     * scrollViewY tracks the latest scroll offset. scrollViewYNow freezes that offset when the
     * parameter list is expanded, so that collapsing it can scroll back there.
     */
    private int id = 0, scrollViewY, scrollViewYNow;
    private boolean isIntoCart = false, isIntentFromCart;
    /**
     * location is the position of the last address picked in the list popup and is used to restore
     * the list selection. INTENT_ORDER is the result code for the order screen, whose return
     * reloads the product.
     */
    private int location = 0, INTENT_ORDER = 325;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before any loading starts, because setCartNumber and the getHttpData
        // callbacks write to them.
        setContentView(R.layout.activity_commodity_details);
        // Only used as a popup anchor; views are looked up in the layout set just above, not in
        // this copy.
        rootview =  LayoutInflater.from(this).inflate(R.layout.activity_commodity_details,null);
        tab_tagContainer = (TabLayout) findViewById(R.id.anchor_tagContainer);
        sv_bodyContainer = (ScrollChangedScrollView) findViewById(R.id.activity_commodity_scroll_view);
        mTextViewHP = (TextView) findViewById(R.id.activity_commodity_good_reputation);
        mImageVIewPart = (ImageView) findViewById(R.id.activity_commodity_particulars_img);
        mLinearLayout = (LinearLayout) findViewById(R.id.activity_commodity_good_reputation_layout);
        layout = (LinearLayout) findViewById(R.id.activity_commodity_good_reputation_layout1);
        titleLayout = (RelativeLayout) findViewById(R.id.activity_commodity_title_layout);
        title = (TextView) findViewById(R.id.activity_commodity_title_view);
        mLinearLayoutIntentReputation = (LinearLayout) findViewById(R.id.activity_commodity_good_reputation_intnet_layout);
        horizontalListview = (HorizontalListView) findViewById(R.id.activity_commodity_horizontal_listview);
        mListView = (RecyclerView) findViewById(R.id.activity_commodity_list_view);
        mTextViewAll = (TextView) findViewById(R.id.activity_commodity_tv_all);
        mLinearLayoutByStages = (LinearLayout) findViewById(R.id.activity_commodity_layout_by_stages);
        mImageViewByStages = (ImageView) findViewById(R.id.activity_commodity_img_by_stages);
        mLinearLayoutPlans = (RelativeLayout) findViewById(R.id.activity_commodity_layout_plans);
        mLinearLayoutAddress = (LinearLayout) findViewById(R.id.activity_commodity_layout_address);
        convenientBanner = (ConvenientBanner) findViewById(R.id.activity_commodity_convenient_banner);
        mListViewImg = (ListView) findViewById(R.id.activity_commodity_img_list_view);
        mTextViewBanAmount = (TextView) findViewById(R.id.activity_commodity_convenient_banner_amount);
        mTextViewBanPosition = (TextView) findViewById(R.id.activity_commodity_convenient_banner_position);
        mTextViewUnitPrice = (TextView) findViewById(R.id.activity_commodity_tv_unit_price);
        mTextViewMemo = (TextView) findViewById(R.id.activity_commodity_tv_memo);
        mTextViewFullName = (TextView) findViewById(R.id.activity_commodity_tv_full_name);
        mTextViewAddress = (TextView) findViewById(R.id.activity_commodity_tv_address);
        mTextViewDeliveryTime = (TextView) findViewById(R.id.activity_commodity_tv_delivery_time);
        mTextViewIsDelivery = (TextView) findViewById(R.id.activity_commodity_tv_isdelivery);
        mTextVIewPlans = (TextView) findViewById(R.id.activity_commodity_tv_plans);
        mTextViewCartNum = (TextView) findViewById(R.id.activity_commodity_cart_product_number);
        checkedTextViewCollect = (CheckedTextView) findViewById(R.id.activity_commodity_tv_collect);
        mTextViewIntoCart = (TextView) findViewById(R.id.activity_commodity_into_cart);
        cartLayout = (RelativeLayout) findViewById(R.id.activity_commodity_cart_layout);
        mImageViewShare = (ImageView) findViewById(R.id.activity_commodity_share_img);
        mTextViewBuy = (TextView) findViewById(R.id.activity_commodity_buy);
        imageLayout = (LinearLayout) findViewById(R.id.activity_commodity_img_layout);
        layoutNoReputation = (LinearLayout) findViewById(R.id.activity_commodity_good_no_reputation_layout);
        layoutNoReputation.setOnClickListener(this);
        mLinearLayoutAddress.setOnClickListener(this);
        mLinearLayoutByStages.setOnClickListener(this);
        mImageViewByStages.setOnClickListener(this);
        mLinearLayoutPlans.setOnClickListener(this);
        mTextViewAll.setOnClickListener(this);
        backView.setOnClickListener(this);
        checkedTextViewCollect.setOnClickListener(this);
        mTextViewIntoCart.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        mImageViewShare.setOnClickListener(this);
        mTextViewBuy.setOnClickListener(this);
        mLinearLayoutIntentReputation.setOnClickListener(this);    //进入评论列表
        // Extras select the product: a serial number under "sn" or a numeric "id". getHttpData
        // needs at least one of them.
        Intent intent = getIntent();
        sn = intent.getStringExtra("sn");
        id = intent.getIntExtra("id", 0);
        isBack = intent.getBooleanExtra("isBack", false);
        isIntentFromCart = intent.getBooleanExtra("isIntentFromCart", false);
        isMaintainProduct = intent.getBooleanExtra("isMaintainProduct", false);//表示是否是维修商品
        // Maintenance products cannot be bought or configured here. The installment, specification
        // and memo sections and the review header layout are hidden, and the plain title replaces
        // the tab bar container.
        if (isMaintainProduct) {
            //隐藏分期购、套餐选择等
            mLinearLayoutByStages.setVisibility(View.GONE);
            mLinearLayoutPlans.setVisibility(View.GONE);
            mTextViewMemo.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }
        gson = new Gson();
        // Call order matters. getPickerData must build pickerView before any address click. The
        // getHttpData success handler calls adapter.updata, and adapter is only assigned in
        // initListView, so that handler must run after initListView.
        setCartNumber();
        getPickerData();
        getHttpData();
        initLinstener();
        initListView();
    }

    /**
     * Picks the product endpoint: by id when isClick is set, otherwise by serial number, otherwise
     * by id. For example, sn="A1" with id 5 loads by serial number until itemClick sets isClick,
     * after which id 5 is used. With no sn and id 0 nothing is requested. When logged in, the
     * default-receiver and receiver-list requests are sent alongside.
     */
    public void getHttpData() {
        if (sn != null || id != 0) {
            String par = "";
            if (isClick) {
                par = "product/getProductById?id=" + id;
            } else if (sn != null) {
                par = "product/getProductBySn?sn=" + sn;
            } else if (id != 0) {
                par = "product/getProductById?id=" + id;
            }
            loading("正在加载数据..");
            // A logged-out user gets an empty token, which still produces the "&token=" parameter.
            // The empty token later chooses the default region text.
            String loginToken;
            if (getLoginStatus() == null) {
                loginToken = "";
            } else {
                loginToken = getLoginStatus();
            }
            // Copied into a final local so the anonymous callback can test whether the request was
            // made logged out.
            final String token = loginToken;
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/" + par + "&token=" + loginToken, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    Gson gson = new Gson();
                    // A false result only shows the server message; the page keeps whatever the
                    // previous load displayed.
                    productBean = gson.fromJson(data, ProductBean.class);
                    if (!productBean.isResult()) {
                        Toast.makeText(CommodityDetailsActivity.this, productBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Logged out, no default receiver is requested, so the address line gets
                        // the fixed default region text here.
                        if (token.equals("")) {
                            mTextViewAddress.setText("湖北省襄阳市樊城区");
                        }
                        productId = productBean.getData().getId();
                        isOutOfStock = productBean.getData().isIsOutOfStock();
                        // When out of stock, the buy button becomes either the already-reminded
                        // state or the arrival-notice state. Delivery time and into-cart are
                        // hidden. onClick later branches on this button text, and the reminded
                        // text matches none of its branches.
                        if (productBean.getData().isIsOutOfStock()) {//无货
                            if (productBean.getData().isNotify()) {
                                isNotify = true;
                                mTextViewBuy.setText("已提醒");
                                mTextViewBuy.setBackground(getResources().getDrawable(R.color.gray_d3));
                            } else {
                                mTextViewBuy.setText("到货通知");
                                isNotify = false;
                                mTextViewBuy.setBackground(getResources().getDrawable(R.color.orage_yellow_light));
                            }
                            mTextViewIsDelivery.setText("无货");
                            mTextViewDeliveryTime.setVisibility(View.GONE);
                            mTextViewIntoCart.setVisibility(View.GONE);
                        } else {
                            mTextViewIsDelivery.setText("有货");
                            mTextViewBuy.setText("立即购买");
                            mTextViewIntoCart.setVisibility(View.VISIBLE);
                            mTextViewBuy.setBackground(getResources().getDrawable(R.color.red_f24848));
                            // Delivery estimate: an order before hour 19 is promised today,
                            // otherwise tomorrow. For example, at 20:30 on 31 January, c.add rolls
                            // the date to 1 February. Calendar.MONTH is zero-based, hence the +1.
                            Calendar c = Calendar.getInstance();
                            if (c.get(Calendar.HOUR_OF_DAY) < 19) {
                                mTextViewDeliveryTime.setText("19：00前完成下单，预计今天(" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日)送达");
                            } else {
                                c.add(Calendar.DATE, 1);
                                mTextViewDeliveryTime.setText("现在完成下单，预计明天(" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日)送达");
                            }
                        }
                        // Cleared first so a reload replaces the banner pages instead of
                        // appending. The stored paths are relative; CbHolder adds the host.
                        bannerListData.clear();
                        for (int i = 0; i < productBean.getData().getProductImageVos().size(); i++) {
                            bannerListData.add(productBean.getData().getProductImageVos().get(i).getLarge());
                        }
                        bindConvenientBanner(bannerListData);
                        // Total image count; onPageSelected writes the one-based current position
                        // beside it.
                        mTextViewBanAmount.setText(String.valueOf(productBean.getData().getProductImageVos().size()));
                        // Rounds half up to two places: 12.345 becomes "12.35" and 12 becomes
                        // "12.00".
                        String price = productBean.getData().getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        mTextViewUnitPrice.setText(price);
                        if (productBean.getData().getMemo() == null) {
                            mTextViewMemo.setVisibility(View.GONE);
                        } else {
                            mTextViewMemo.setText(productBean.getData().getMemo());
                        }
                        mTextViewFullName.setText(productBean.getData().getFullName());//商品名称获取
                        // Uses the first image, so this line needs at least one product image. The
                        // result is the share thumbnail used in ShareWeb.
                        img = "http://oss.example/" + productBean.getData().getProductImageVos().get(0).getListMedium();//获取第一张图片,分享使用
                        /**
                         * 套餐框自适应：每个规格的取值按每行两个计算行数，并进行累加
                         */
                        line = 0;
                        for (int i = 0; i < productBean.getData().getSpecificationList().size(); i++) {
                            int size = productBean.getData().getSpecificationList().get(i).getSpecificationValues().size();
                            line += (size - 1) / 2 + 1;
                        }
                        // A fresh list on each load. It carries the parent specification's id and
                        // name with each value's name, id and image, all unchecked at first.
                        listBean = new ArrayList<>();
                        for (int i = 0; i < productBean.getData().getSpecificationList().size(); i++) {
                            for (int j = 0; j < productBean.getData().getSpecificationList().get(i).getSpecificationValues().size(); j++) {
                                int id = productBean.getData().getSpecificationList().get(i).getId();
                                String name = productBean.getData().getSpecificationList().get(i).getName();
                                String contentName = productBean.getData().getSpecificationList().get(i).getSpecificationValues().get(j).getName();
                                int serviceId = productBean.getData().getSpecificationList().get(i).getSpecificationValues().get(j).getId();
                                String img = productBean.getData().getSpecificationList().get(i).getSpecificationValues().get(j).getImage();
                                CommodityPlansGridBean bean = new CommodityPlansGridBean(id, name, contentName, serviceId, img, false);
                                listBean.add(bean);
                            }
                        }
                        // Marks every value whose name equals the name of one of the product's
                        // currently selected specifications, so the popup opens with the current
                        // choice highlighted.
                        for (int k = 0; k < productBean.getData().getProductSpecifecationList().size(); k++) {
                            for (int i = 0; i < listBean.size(); i++) {
                                if (productBean.getData().getProductSpecifecationList().get(k).getName().equals(listBean.get(i).getServiceName())) {
                                    listBean.get(i).setChecked(true);
                                }
                            }
                        }
                        // Copied into the field that the specification popup receives, either at
                        // construction or through setList.
                        gsList.clear();
                        gsList.addAll(productBean.getData().getGoodsSpecificationList());

                        // Looks up the image of the first selected specification among the values
                        // of the first specification only, stopping at the first id match. Without
                        // a match littleImage keeps its previous value.
                        if (productBean.getData().getProductSpecifecationList().size() != 0) {
                            ProductBean.DataBean.ProductSpecifecationListBean productSpecifecationListBean = productBean.getData().getProductSpecifecationList().get(0);
                            int colorId = productSpecifecationListBean.getId();
                            List<ProductBean.DataBean.SpecificationListBean.SpecificationValuesBean> specificationValues = productBean.getData().getSpecificationList().get(0).getSpecificationValues();
                            for (int i = 0; i < specificationValues.size(); i++) {
                                if (colorId == specificationValues.get(i).getId()) {
                                    littleImage = specificationValues.get(i).getImage();
                                    break;
                                }
                            }
                        }
                        // With no reviews, the placeholder row is shown and the review list
                        // hidden. Otherwise initHorizontalListView builds a new adapter over
                        // comList on every load.
                        comList.clear();
                        for (int i = 0; i < productBean.getData().getReviewList().size(); i++) {
                            comList.add(productBean.getData().getReviewList().get(i));
                        }
                        if (comList.size() == 0) {
                            layoutNoReputation.setVisibility(View.VISIBLE);
                            mLinearLayoutIntentReputation.setVisibility(View.GONE);
                            horizontalListview.setVisibility(View.GONE);
                        } else {
                            layoutNoReputation.setVisibility(View.GONE);
                            mLinearLayoutIntentReputation.setVisibility(View.VISIBLE);
                            horizontalListview.setVisibility(View.VISIBLE);
                            initHorizontalListView();
                        }
                        // Removing the old views first keeps a reload from duplicating the detail
                        // images. Each image fills the width, and adjustViewBounds keeps its
                        // aspect ratio.
                        imageLayout.removeAllViews();
                        if (productBean.getData() != null && productBean.getData().getContentImageList() != null) {
                            for (int i = 0; i < productBean.getData().getContentImageList().size(); i++) {
                                ImageView imageView = new ImageView(CommodityDetailsActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageView.setLayoutParams(lp);
                                imageView.setAdjustViewBounds(true);
                                Glide.with(CommodityDetailsActivity.this).load(productBean.getData().getContentImageList().get(i)).asBitmap().error(R.drawable.shop_log).placeholder(R.drawable.shop_log).into(imageView);
                                imageLayout.addView(imageView);
                            }
                        }
                        // Builds the selected-specification summary, each name prefixed by a
                        // space. For example, names Red and 64G give " Red 64G".
                        String plans = "";
                        for (int i = 0; i < productBean.getData().getProductSpecifecationList().size(); i++) {
                            plans = plans + " " + productBean.getData().getProductSpecifecationList().get(i).getName();
                        }

                        if (productBean.getData().getGoodRate() != null) {
                            mTextViewHP.setText(productBean.getData().getGoodRate());
                        }
                        goodRate = productBean.getData().getGoodRate();
                        mTextVIewPlans.setText(plans);
                        // This token shadows the outer one and is null when logged out, which
                        // skips the favorite check. The loop unchecks the box until it finds this
                        // product and then returns checked. An empty favorite list leaves the box
                        // as it was.
                        String token = getLoginStatus();
                        if (token != null) {
                            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/listFavoritePage?token=" + token, new HttpUtils.HttpCallBack() {
                                @Override
                                public void onSusscess(String data) {
                                    FavoriteListBean bean = gson.fromJson(data, FavoriteListBean.class);
                                    if (bean.isResult()) {
                                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                                            if (productId == bean.getData().getList().get(i).getProductId()) {
                                                checkedTextViewCollect.setChecked(true);
                                                return;
                                            } else {
                                                checkedTextViewCollect.setChecked(false);
                                            }
                                        }
                                    } else {
                                        checkedTextViewCollect.setChecked(false);
                                    }

                                }

                                @Override
                                public void onError(String meg) {
                                    Toast.makeText(CommodityDetailsActivity.this.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Flattens the parameter groups into name/value rows. The collapsed list
                        // keeps indices 0 to 4, so nine rows give a short list of five. A null or
                        // empty parameter list leaves the adapter untouched.
                        parList.clear();
                        List<ProductBean.DataBean.ParameterListBean> parameterList = productBean.getData().getParameterList();
                        if (parameterList != null && parameterList.size() != 0) {
                            for (int i = 0; i < parameterList.size(); i++) {
                                List<ProductBean.DataBean.ParameterListBean.ItemsBean> items = parameterList.get(i).getItems();
                                for (int j = 0; j < items.size(); j++) {
                                    CommodityParametrBean bean = new CommodityParametrBean();
                                    bean.setName(items.get(j).getPname());
                                    bean.setValue(items.get(j).getPval());
                                    parList.add(bean);
                                }
                            }
                            shortParList.clear();
                            for (int i = 0; i < parList.size(); i++) {
                                if (i <= 4) {
                                    shortParList.add(parList.get(i));
                                }
                            }
                            adapter.updata(shortParList);
                        }
                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                    Toast.makeText(CommodityDetailsActivity.this.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });
            // A default receiver marks isHaveAddress and clears addressAres, so the order screen
            // uses the saved address rather than a picked region. Without one, the fixed default
            // region text is shown.
            if (getLoginStatus() != null) {
                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/getDefaultReceiver?token=" + getLoginStatus(), new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        Gson gson = new Gson();
                        ShippingAddressBean bean = gson.fromJson(data, ShippingAddressBean.class);
                        if (bean.isResult()) {
                            isHaveAddress = true;
                            addressAres = null;
                            mTextViewAddress.setText(bean.getData().getAreaName().concat(bean.getData().getAddress()));
                        } else {
                            mTextViewAddress.setText("湖北省襄阳市樊城区");
                        }


                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(CommodityDetailsActivity.this.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // Fills addressList with the default receiver first. For example, [A, B(default),
                // C] is collected as [A, B, C], B is removed and reinserted at index 0, giving [B,
                // A, C]. If several are marked default, the last one wins. A single receiver is
                // added as is.
                if (getLoginStatus() != null) {
                    HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/listReceiver?token=" + loginToken, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            Gson gson = new Gson();
                            addressList.clear();
                            ShippingAddressListBean bean = gson.fromJson(data, ShippingAddressListBean.class);
                            if (bean.isResult()) {
                                if (bean.getData().size() > 1) {
                                    ShippingAddressListBean.DataBean defaultAddress = null;
                                    for (int i = 0; i < bean.getData().size(); i++) {
                                        if (bean.getData().get(i).isIsDefault()) {
                                            defaultAddress = bean.getData().get(i);
                                        }
                                        addressList.add(bean.getData().get(i));
                                    }
                                    addressList.remove(defaultAddress);
                                    addressList.add(0, defaultAddress);
                                } else if (bean.getData().size() == 1) {
                                    addressList.add(bean.getData().get(0));
                                }
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            Toast.makeText(CommodityDetailsActivity.this.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    public void getAddressHttp() {
    }

    /**
     * 参数列表
     */
    private void initListView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setFocusableInTouchMode(false);
        adapter = new CommodityParameterRecyclerViewAdapter(parList, this);
        mListView.setAdapter(adapter);
    }

    /**
     * With zero or one image, manual paging is turned off. Each page is rendered by a CbHolder
     * that loads its URL.
     */
    private void bindConvenientBanner(List<String> urls) {
        if (urls.size() <= 1) {
            convenientBanner.setManualPageable(false);
        } else {
            convenientBanner.setManualPageable(true);
        }
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new CbHolder();
            }
        }, urls);
    }

    /**
     * Screen width is handed to the review adapter for sizing its items. Tapping any review opens
     * the full review list for the loaded productId.
     */
    private void initHorizontalListView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int height = wm.getDefaultDisplay().getHeight();//屏幕高度
        CommodityEvaluateAdapter adapter = new CommodityEvaluateAdapter(comList, getApplicationContext(), width);
        adapter.setOnclick(this);
        horizontalListview.setAdapter(adapter);
        horizontalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplication(), EvaluateActivity.class);
                intent.putExtra("id", productId);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the three tabs with the first selected, then links scrolling and tabs. The touch
     * listener returns false so the scroll view still handles the gesture; it only marks that the
     * user started it.
     */
    private void initLinstener() {
        for (String item : navigationTag) {
            if (item.equals("商品")) {
                tab_tagContainer.addTab(tab_tagContainer.newTab().setText(item), true);
            } else {
                tab_tagContainer.addTab(tab_tagContainer.newTab().setText(item), false);
            }
        }
        sv_bodyContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tagFlag = true;
                }
                return false;
            }
        });
        sv_bodyContainer.setScrollViewListener(new ScrollChangedScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Every scroll change re-evaluates the section and saves the offset that the
                // parameter expand/collapse toggle uses.
                scrollRefreshNavigationTag(scrollView);
                scrollViewY = y;
            }

            @Override
            public void onScrollStop(boolean isScrollStop) {
            }
        });
        tab_tagContainer.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears tagFlag so the scroll events from the smooth scroll below do not move the
                // indicator back while scrolling.
                tagFlag = false;
                int position = tab.getPosition();
                int targetY = 0;
                // Position 0 keeps targetY at 0, the page top. Positions 1 and 2 use the same
                // offsets as scrollRefreshNavigationTag, so both places must change together. The
                // 20 px margin stops the scroll just above the section.
                switch (position) {
                    case 1:
                        targetY = mLinearLayout.getTop();
                        break;
                    case 2:
                        targetY = mImageVIewPart.getTop() + mLinearLayout.getTop();
                        break;
                }
                sv_bodyContainer.smoothScrollTo(0, targetY - 20);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are zero-based, and the counter shows them one-based.
                mTextViewBanPosition.setText("" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 滚动改变索引导航
     *
     * @param scrollView
     */
    private void scrollRefreshNavigationTag(ScrollView scrollView) {
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            if (scrollY > (mImageVIewPart.getTop() + mLinearLayout.getTop())) {
                refreshContent2NavigationFlag(2);
            } else if (scrollY > (mLinearLayout.getTop())) {
                refreshContent2NavigationFlag(1);
            } else {
                refreshContent2NavigationFlag(0);
            }
        }
    }

    /**
     * Applies a section index only on the first event after it changes. The lock is taken even
     * when tagFlag is false, so a section reached by a tab-driven scroll does not move the
     * indicator again until the section changes.
     */
    private void refreshContent2NavigationFlag(int currentTagIndex) {
        if (lastTagIndex != currentTagIndex) {
            content2NavigateFlagInnerLock = false;
        }
        if (!content2NavigateFlagInnerLock) {
            content2NavigateFlagInnerLock = true;
            if (tagFlag) {
                tab_tagContainer.setScrollPosition(currentTagIndex, 0, true);
            }
        }
        lastTagIndex = currentTagIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: //返回
                // Result code 18 tells the caller this page was left through back; onBackPressed
                // sets the same code.
                setResult(18);
                CommodityDetailsActivity.this.finish();
                break;
            case R.id.activity_commodity_share_img: //分享
                // Sharing runs only when the storage write permission is already granted.
                // Otherwise a toast is shown and both storage permissions are requested, and this
                // click does not share.
                if (ContextCompat.checkSelfPermission(CommodityDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    UIUtils.showToastSafesShort("请允许示例商城读取存储卡");
                    int REQUEST_EXTERNAL_STORAGE = 110;
                    String[] PERMISSIONS_STORAGE = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(CommodityDetailsActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    ShareWeb();
                }
                break;
            case R.id.activity_commodity_layout_by_stages://分期购点击事件
                // A fresh full-screen, focusable popup on each click. Its confirm button is given
                // this activity as listener, so it reaches the popup_window_by_stages_confirm
                // case.
                View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_by_stages, null);
                TextView tv = (TextView) contentView.findViewById(R.id.popup_window_by_stages_confirm);
                mPopWindowByStages = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                setPopupWindow(mPopWindowByStages, contentView);
                mPopWindowByStages.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                tv.setOnClickListener(this);
                break;
            case R.id.activity_commodity_layout_plans://套餐选择点击事件
                // The specification popup is built once from the current product data and row
                // count. On dismiss it reads back the chosen quantity, refreshes the local badge
                // when logged out, and reloads the product, because refresh or itemClick may have
                // changed sn or id. Later opens push the current stock, notify state, token, spec
                // list and image through setters.
                if (pop == null) {
                    pop = new CommodityPlansPopupWindow(productBean, mLinearLayoutPlans, getApplicationContext(), listPlans, listBean, isOutOfStock, gsList, getLoginStatus(), isNotify, littleImage, line);
                    pop.setCallBack(this);
                    pop.showAtLocation(mLinearLayoutPlans, Gravity.BOTTOM, 0, 0);
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            amount = pop.getAmount();
                            if (getLoginStatus() == null) {
                                setCartNumber();
                            }
                            getHttpData();
                        }
                    });
                } else {
                    pop.setInventory(isOutOfStock, isNotify);
                    pop.setToken(getLoginStatus());
                    pop.setList(gsList);
                    pop.setImage(littleImage);
                    pop.showAtLocation(mLinearLayoutPlans, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.activity_commodity_layout_address://收货地址点击事件
                // isHaveAddress is only set when a default receiver exists. Then a list of saved
                // addresses opens at the last picked position, and "other" switches to the region
                // picker. Without saved addresses the picker opens directly.
                if (isHaveAddress) {
                    View contentViews = LayoutInflater.from(this).inflate(R.layout.popup_window_shipping_address, null);
                    ImageView imageViewDel = (ImageView) contentViews.findViewById(R.id.popup_window_shipping_address_img_del);
                    imageViewDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopWindowAddress.dismiss();
                        }
                    });
                    ListView listView = (ListView) contentViews.findViewById(R.id.popup_window_shipping_address_list);
                    TextView textViewOther = (TextView) contentViews.findViewById(R.id.popup_window_shipping_address_tv_other);
                    textViewOther.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopWindowAddress.dismiss();
                            pickerView.show(mTextViewAddress);
                        }
                    });
                    // The adapter is created once over addressList, so refilling that list in
                    // getHttpData shows up after notifyDataSetChanged.
                    if (addressAdapter == null) {
                        addressAdapter = new CommodityAddressAdapter(addressList, this);
                        addressAdapter.setCallBack(this);
                    }
                    addressAdapter.notifyDataSetChanged();
                    listView.setAdapter(addressAdapter);
                    listView.setSelection(location);
                    if (mPopWindowAddress == null) {
                        mPopWindowAddress = new PopupWindow(contentViews, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        setPopupWindow(mPopWindowAddress, contentViews);
                        mPopWindowAddress.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    } else {
                        mPopWindowAddress.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    pickerView.show(mTextViewAddress);
                }
                break;
            case R.id.activity_commodity_tv_all://参数收起/全部点击
                // The toggle is decided by the label text. Expanding shows every row and freezes
                // the current offset. Collapsing returns to the five-row list and scrolls back to
                // that offset.
                if (mTextViewAll.getText().equals("全部")) {
                    adapter.updata(parList);
                    mTextViewAll.setText("收起");
                    scrollViewYNow = scrollViewY;
                } else {
                    adapter.updata(shortParList);
                    scrollToPosition();
                    mTextViewAll.setText("全部");
                }
                break;
            case R.id.activity_commodity_good_reputation_intnet_layout://进入评论列表
                Intent intent2 = new Intent(this, EvaluateActivity.class);
                intent2.putExtra("id", productId);
                startActivity(intent2);
                break;
            case R.id.activity_commodity_tv_collect://收藏
                String token = getLoginStatus();
                // When logged out, login is opened with the serial number and isCollect is set.
                // onActivityResult then calls collect with the new token.
                if (token == null) {
                    Intent intent3 = new Intent(this, LoginActivity.class);
                    intent3.putExtra("isCommodity", "commodity");
                    intent3.putExtra("productId", sn);
                    isCollect = true;
                    startActivityForResult(intent3, COMMODITY_REQUEST_CODE);
                } else {
                    collect(token);
                }
                break;
            case R.id.activity_commodity_cart_layout://购物车点击事件
                // Returning from the cart reaches the REQUEST_CODE_CART branch, which reloads the
                // product and the badge.
                Intent intent3 = new Intent(this, CartActivity.class);
                startActivityForResult(intent3, REQUEST_CODE_CART);
                break;
            case R.id.activity_commodity_into_cart://加入购物车
                // Maintenance products cannot be added; the phone prompt is shown instead, and its
                // confirm arrives in clickConfirm.
                if (isMaintainProduct) {
                    if (popupWindow == null) {
                        popupWindow = new CommonPopupWindow(rootview, "为了给您提供更优质的维修服务，请到店维修，联系电话000-00000000");
                        popupWindow.setOnclick(this);
                        popupWindow.setRightBtn("拨打电话");
                        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                    } else {
                        popupWindow.setRightBtn("拨打电话");
                        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                    }
                } else {
                    // Stores one unit of this product in the local cart list through
                    // UIUtils.saveProduct. setCartNumber then either counts it locally or, when
                    // logged in, syncs the local list to the server and clears it. isIntoCart
                    // makes only the logged-out path show the added toast.
                    NativeCartProductBean bean = new NativeCartProductBean();
                    bean.setId(productId);
                    bean.setAmount(1);
                    UIUtils.saveProduct(bean, this);
                    isIntoCart = true;
                    setCartNumber();
                }
                break;
            case R.id.activity_commodity_buy://立即购买
                if (isMaintainProduct) {
                    if (popupWindow == null) {
                        popupWindow = new CommonPopupWindow(rootview, "为了给您提供更优质的维修服务，请到店维修，联系电话000-00000000");
                        popupWindow.setOnclick(this);
                        popupWindow.setRightBtn("拨打电话");
                        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                    } else {
                        popupWindow.setRightBtn("拨打电话");
                        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
                    }

                } else {
                    // The button text set by getHttpData selects the branch. When the address line
                    // still shows the fixed default region, that text becomes addressAres so the
                    // order screen receives a region.
                    String text = mTextViewBuy.getText().toString();
                    if (mTextViewAddress.getText().toString().equals("湖北省襄阳市樊城区")) {
                        addressAres = mTextViewAddress.getText().toString();
                    }
                    if (text.equals("立即购买")) {
                        // When logged out, login is opened and isBuy is set. onActivityResult then
                        // looks up the default receiver before opening the order screen.
                        if (getLoginStatus() == null) {//未登录状态
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isCommodity", "commodity");
                            intent.putExtra("productId", sn);
                            startActivityForResult(intent, COMMODITY_REQUEST_CODE);
                            isBuy = true;
                            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(this, OrderActivity.class);
                            // Region extras are passed only while addressAres is set, meaning a
                            // picked or default region. Choosing a saved receiver nulls it, and
                            // the order screen then relies on isHaveAddress.
                            if (addressAres != null) {
                                intent.putExtra("addressAres", addressAres);
                                intent.putExtra("area", area);
                            }
                            intent.putExtra("isCommodity", 1);
                            intent.putExtra("productId", productBean.getData().getId());
                            intent.putExtra("amount", amount);
                            intent.putExtra("isHaveAddress", isHaveAddress);
                            startActivityForResult(intent, INTENT_ORDER);
                        }
                    } else if (text.equals("到货通知")) {
                        // Arrival notice needs a token. When logged out, isRemind defers addNotify
                        // until login returns.
                        if (getLoginStatus() == null) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isCommodity", "commodity");
                            intent.putExtra("productId", sn);
                            startActivityForResult(intent, COMMODITY_REQUEST_CODE);
                            isRemind = true;
                            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
                        } else {
                            addNotify();
                        }
                    }
                }
                break;
            case R.id.popup_window_by_stages_confirm: //分期购弹窗确认点击
                // mPopWindowByStages is always set here, because this button exists only inside
                // that popup.
                mPopWindowByStages.dismiss();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Sets the same result code 18 as the back button before leaving.
        setResult(18);
        CommodityDetailsActivity.this.finish();
        super.onBackPressed();
    }

    /**
     * 点击收藏
     *
     * @param token
     */
    public void collect(String token) {
        if (checkedTextViewCollect.isChecked()) {
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/product/delFavorite?productId=" + productId + "&token=" + token, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean httpRequestBean = gson.fromJson(data, HttpRequestBean.class);
                    if (httpRequestBean.isResult()) {
                        Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                        checkedTextViewCollect.setChecked(false);

                    } else {
                        Toast.makeText(getApplicationContext(), httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/product/addFavorite?productId=" + productId + "&token=" + token, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean httpRequestBean = gson.fromJson(data, HttpRequestBean.class);
                    if (httpRequestBean.isResult()) {
                        Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                        checkedTextViewCollect.setChecked(true);
                    } else if (httpRequestBean.getMsg().contains("您已收藏")){
                        checkedTextViewCollect.setChecked(true);
                    }else {
                        checkedTextViewCollect.setChecked(true);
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
     * 添加提醒
     */
    private void addNotify() {
        String token = getLoginStatus();
        if (token != null) {
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/product/addNotify?token=" + token + "&productId=" + productId, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        mTextViewBuy.setText("已提醒");
                        mTextViewBuy.setBackground(getResources().getDrawable(R.color.gray_d3));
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
     * 分享回调监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            UIUtils.showToastSafe("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /*
         分享
    */
    private void ShareWeb() {
        /**
         * value 图片对象
         */
        UMImage thumb = new UMImage(this, img);//网络图片
        // The shared link is a fixed page, the same for every product. Only the thumbnail, title
        // and description come from this product.
        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=cn.com.taodaji");
        web.setThumb(thumb);
        /**
         * value 描述、标题
         */
        web.setDescription(productBean.getData().getFullName());
        web.setTitle(productBean.getData().getFullName());

        // Opens the library's share panel limited to the five listed platforms; the outcome
        // arrives in umShareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * Gives a popup a dimmed backdrop, ARGB black with alpha 0xA0. It also dismisses the popup on
     * a finger-up outside the vertical bounds of the view with id popup_window_context, which
     * every content view passed here must contain.
     */
    public void setPopupWindow(PopupWindow popupWindow, View contentView) {
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        popupWindow.setBackgroundDrawable(dw);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popu = v.findViewById(R.id.popup_window_context);
                int top = popu.getTop();
                int bottom = popu.getBottom();
                int y = (int) event.getY();
                // Only vertical bounds are tested. With the panel spanning y 600 to 1400, a
                // release at y 300 or y 1500 dismisses it, and a release at y 900 does not.
                // Returning true consumes every touch on the backdrop.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void click(int position) {
        location = position;
        for (int i = 0; i < addressList.size(); i++) {
            if (i == position) {
                addressList.get(i).setIsDefault(true);
            } else {
                addressList.get(i).setIsDefault(false);
            }
        }
        addressAres = null;
        mPopWindowAddress.dismiss();
        mTextViewAddress.setText(addressList.get(position).getAreaName().concat(addressList.get(position).getAddress()));
    }

    /**
     * Builds the three-level region picker from the asset file. getPickData fills the province
     * array and the name-keyed city and district maps that the picker reads.
     */
    public void getPickerData() {
        String jsonStr = getJsonStr();
        final List<AddressBean> addressBeen = JsonUtils.fromJsonArray(jsonStr, AddressBean.class);
        PickerData data = new PickerData();
        getPickData(addressBeen);
        data.setFirstDatas(mProvinceDatas);
        data.setSecondDatas(mCitisDatasMap);
        data.setThirdDatas(mDistrictDatasMap);
        data.setHeight(800);
        //提示语
        data.setInitSelectText("请选择");
        data.setPickerTitleName("配送至");

        pickerView = new PickerView(this, data);
        pickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData pickerData) {
                // A full three-level pick writes the names separated by spaces and resolves the
                // matching region id into area.
                mTextViewAddress.setText(pickerData.getFirstText() + " " + pickerData.getSecondText() + " " + pickerData.getThirdText());
                addressAres = mTextViewAddress.getText().toString();
                getAreaId(addressBeen, pickerData);
                pickerView.dismiss();
            }

            @Override
            public void OnPickerConfirmClick(PickerData pickerData) {
                // With the second or third level unset the picker just closes. If any level still
                // shows the prompt text, the fixed default region and its fixed id are used;
                // otherwise the id is resolved from the chosen names.
                if (pickerData.getSecondText().equals("") || pickerData.getThirdText().equals("")) {
                    pickerView.dismiss();
                } else {
                    mTextViewAddress.setText(pickerData.getFirstText() + " " + pickerData.getSecondText() + " " + pickerData.getThirdText());
                    if (mTextViewAddress.getText().toString().contains("请选择")) {
                        mTextViewAddress.setText("湖北省襄阳市樊城区");
                        area = 1739;
                    } else {
                        getAreaId(addressBeen, pickerData);
                    }
                    addressAres = mTextViewAddress.getText().toString();
                    pickerView.dismiss();
                }
            }
        });
    }

    /**
     * Finds the region id by matching names level by level. A city without districts yields the
     * city's own id. Otherwise the district whose name matches the third text yields its id and
     * the search stops. With no match, area keeps its previous value.
     */
    public void getAreaId(List<AddressBean> addressBeen, PickerData pickerData) {
        for (int i = 0; i < addressBeen.size(); i++) {
            if (pickerData.getFirstText().equals(addressBeen.get(i).getName())) {
                for (int j = 0; j < addressBeen.get(i).getChildren().size(); j++) {
                    if (pickerData.getSecondText().equals(addressBeen.get(i).getChildren().get(j).getName())) {
                        if (addressBeen.get(i).getChildren().get(j).getChildren().size() == 0) {
                            area = addressBeen.get(i).getChildren().get(j).getId();
                        } else {
                            for (int k = 0; k < addressBeen.get(i).getChildren().get(j).getChildren().size(); k++) {
                                if (pickerData.getThirdText().equals(addressBeen.get(i).getChildren().get(j).getChildren().get(k).getName())) {
                                    area = addressBeen.get(i).getChildren().get(j).getChildren().get(k).getId();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void getPlansNumber(String number, int amount, int productId) {
        sn = number;
        if (getLoginStatus() != null) {
            NativeCartProductBean bean = new NativeCartProductBean();
            bean.setId(productId);
            bean.setAmount(amount);
            List<NativeCartProductBean> dataBeenList = new ArrayList<>();
            dataBeenList.add(bean);
            Map<Integer, Integer> map = new HashMap<>();
            for (int i = 0; i < dataBeenList.size(); i++) {
                map.put(dataBeenList.get(i).getId(), dataBeenList.get(i).getAmount());
            }
            String s = gson.toJson(map);
            try {
                String json = URLEncoder.encode(s, "utf-8");
                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/syncCart?token=" + getLoginStatus() + "&cartJson=" + json, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        SynCartRequestBean bean = gson.fromJson(data, SynCartRequestBean.class);
                        if (bean.isResult()) {
                            // A total of 0 leaves the badge and shows no toast. Totals 1 to 9 use
                            // the rounded badge, 10 to 98 the wider one, and 99 or more show
                            // "99+".
                            if (bean.getData() != 0) {
                                mTextViewCartNum.setVisibility(View.VISIBLE);
                                if (bean.getData() < 99) {
                                    if (bean.getData() <= 9) {
                                        mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_corners_frame_style));
                                    } else {
                                        mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                                    }
                                    mTextViewCartNum.setText(String.valueOf(bean.getData()));
                                } else {
                                    mTextViewCartNum.setText("99+");
                                    mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                                }
                                Toast.makeText(CommodityDetailsActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                            }
                            // After a successful sync the local cart list is cleared, so the same
                            // items are not sent again by setCartNumber.
                            SharedPreferences sharedPreferences = getSharedPreferences("productIdList", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("productIdJson", null);
                            editor.commit();
                        } else {
                            Toast.makeText(CommodityDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getProductAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public void goToLogin(String number) {
        sn = number;
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isCommodity", "commodity");
        intent.putExtra("productId", sn);
        startActivityForResult(intent, 15);
        Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refresh(String number) {
        sn = number;
    }

    @Override
    public void itemClick(String number) {
        id = Integer.valueOf(number);
        isClick = true;
    }

    @Override
    public void onclick() {
    }

    @Override
    public void clickConfirm(boolean flag) {
        if (flag) {
            popupWindow.dismiss();
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                    //跳转到应用设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommodityDetailsActivity.this.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else {
                //进行拨打电话
                CallPhone();
            }

        }
    }

    /**
     * ACTION_CALL starts the call directly rather than opening the dialer, which is why
     * clickConfirm checks CALL_PHONE first.
     */
    private void CallPhone() {
//        起到呼叫作用的intent
        Intent intent = new Intent();
        // Intent的action是拨打电话
        intent.setAction(Intent.ACTION_CALL);
        // 设置拨打电话的号码
        intent.setData(Uri.parse("tel:000-00000000"));
        // 开启打电话的Activity
        startActivity(intent);
    }

    //从txt文件中得到json字符串
    public String getJsonStr() {
        //获取字节输入
        InputStream is = null;
        // Appends to the jsonStr field rather than to a local, and returns that field. In this
        // class it is read once, from getPickerData during onCreate.
        try {
            //AddressJsonStr.txt位于assets目录下
            is = getAssets().open("AddressJsonStr.txt");
            //InputStreamReader是字节流通向字符流的桥梁
            //这里的br是获取的缓冲，用于一行一行读，而不是一个字节一个字节读，当然也可以读字节
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String temp = "";
            //循环读出一行一行的
            while ((temp = br.readLine()) != null) {
                //给读出来的一行加上换行符号
                temp += "\n";
                //将单行拼接到json字符串里
                jsonStr += temp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //返回json字符串
        return jsonStr;
    }

    /**
     * Builds the picker data: the province name array, a map from province name to city names, and
     * a map from city name to district names. The maps are keyed by display name, so the picker
     * finds the next level by the chosen text.
     */
    public void getPickData(List<AddressBean> addressBeen) {
        mProvinceDatas = new String[addressBeen.size()];
        for (int i = 0; i < addressBeen.size(); i++) {
            mProvinceDatas[i] = addressBeen.get(i).getName();
            city = new String[addressBeen.get(i).getChildren().size()];
            for (int j = 0; j < addressBeen.get(i).getChildren().size(); j++) {
                String name = addressBeen.get(i).getChildren().get(j).getName();
                city[j] = name;
                districts = new String[addressBeen.get(i).getChildren().get(j).getChildren().size()];
                for (int k = 0; k < addressBeen.get(i).getChildren().get(j).getChildren().size(); k++) {
                    districts[k] = addressBeen.get(i).getChildren().get(j).getChildren().get(k).getName();
                }
                mDistrictDatasMap.put(city[j], districts);
            }
            mCitisDatasMap.put(mProvinceDatas[i], city);
        }
    }

    /**
     * 设置购物车数量
     */
    public void setCartNumber() {
        String token = getLoginStatus();
        // Local Gson instance, captured by the callbacks below.
        Gson gson = new Gson();
        if (token == null) {//未登录状态
            SharedPreferences sharedPreferences = getSharedPreferences("productIdList", MODE_PRIVATE);
            String productIdJson = sharedPreferences.getString("productIdJson", null);
            // A missing list or an empty JSON array hides the badge.
            if (productIdJson == null || productIdJson.equals("[]")) {
                mTextViewCartNum.setVisibility(View.GONE);
                return;
            } else {
                mTextViewCartNum.setVisibility(View.VISIBLE);
            }
            List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
            // Sums the amounts. For example, entries of 3 and 8 give 11, which uses the wider
            // badge, and a total of 120 shows "99+".
            int number = 0;
            for (int i = 0; i < dataBeenList.size(); i++) {
                number += dataBeenList.get(i).getAmount();
            }
            if (number > 0 && number < 100) {
                if (number <= 9) {
                    mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_corners_frame_style));
                } else {
                    mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                }
                mTextViewCartNum.setText(String.valueOf(number));
            } else {
                mTextViewCartNum.setText("99+");
                mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
            }
            if (isIntoCart) {
                isIntoCart = false;
                Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            mTextViewCartNum.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences = getSharedPreferences("productIdList", MODE_PRIVATE);
            String productIdJson = sharedPreferences.getString("productIdJson", null);
            // Local items left from a logged-out session are merged into the server cart. The
            // response carries the new total, and the local list is cleared whether the sync
            // succeeds or fails.
            if (productIdJson != null) {
                List<NativeCartProductBean> dataBeenList = JsonUtils.fromJsonArray(productIdJson, NativeCartProductBean.class);
                Map<Integer, Integer> map = new HashMap<>();
                for (int i = 0; i < dataBeenList.size(); i++) {
                    map.put(dataBeenList.get(i).getId(), dataBeenList.get(i).getAmount());
                }
                String s = gson.toJson(map);
                try {
                    String json = URLEncoder.encode(s, "utf-8");
                    HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/syncCart?token=" + token + "&cartJson=" + json, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            SynCartRequestBean bean = gson.fromJson(data, SynCartRequestBean.class);
                            if (bean.isResult()) {
                                if (bean.getData() != 0) {
                                    // Unlike getPlansNumber, a total of exactly 99 is shown as a
                                    // number here, not as "99+".
                                    if (bean.getData() <= 99) {
                                        if (bean.getData() <= 9) {
                                            mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_corners_frame_style));
                                        } else {
                                            mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                                        }
                                        mTextViewCartNum.setText(String.valueOf(bean.getData()));
                                    } else {
                                        mTextViewCartNum.setText("99+");
                                        mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                                    }
                                    Toast.makeText(CommodityDetailsActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("productIdList", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("productIdJson", null);
                                editor.commit();
                            } else {
                                SharedPreferences sharedPreferences = getSharedPreferences("productIdList", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("productIdJson", null);
                                editor.commit();
                                Toast.makeText(CommodityDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // With no local items, the badge reflects the server cart. An empty cart hides the
                // badge; otherwise the item quantities are summed with the same thresholds as the
                // local path.
                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/cart/listCartItem?token=" + token, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        CartBean cartBean = gson.fromJson(data, CartBean.class);
                        if (cartBean.isResult()) {
                            if (cartBean.getData().size() == 0) {
                                mTextViewCartNum.setVisibility(View.GONE);
                            } else {
                                int number = 0;
                                for (int i = 0; i < cartBean.getData().size(); i++) {
                                    number += cartBean.getData().get(i).getQuantity();
                                }
                                if (number > 0 && number < 100) {
                                    if (number <= 9) {
                                        mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_corners_frame_style));
                                    } else {
                                        mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                                    }
                                    mTextViewCartNum.setText(String.valueOf(number));
                                } else {
                                    mTextViewCartNum.setText("99+");
                                    mTextViewCartNum.setBackground(getResources().getDrawable(R.drawable.bg_red_frame_style));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Records whether the current gesture has moved, reset on each finger-down, and always passes
     * the event on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMoveState = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveState = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Row estimate from getHttpData, passed to the specification popup when it is created.
     */
    private int line = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, the serial number comes back from the login screen, the
        // product is reloaded with the new token, and each pending flag is replayed once and
        // cleared.
        if (requestCode == COMMODITY_REQUEST_CODE && resultCode == LoginActivity.LOGIN_RESULT_CODE) {
            sn = data.getStringExtra("sn");
            getHttpData();
            if (isRemind) {
                addNotify();
                isRemind = false;
            }
            if (isCollect) {
                collect(getLoginStatus());
                isCollect = false;
            }
            // Buying after login first asks for the default receiver. Only when none exists are
            // the picked region text and id passed on. The order screen is started without a
            // result code, so its return does not reload this page.
            if (isBuy) {
                isBuy = false;
                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/getDefaultReceiver?token=" + getLoginStatus(), new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        Gson gson = new Gson();
                        ShippingAddressBean bean = gson.fromJson(data, ShippingAddressBean.class);
                        Intent intent1 = new Intent(getApplicationContext(), OrderActivity.class);
                        if (!bean.isResult()) {
                            intent1.putExtra("addressAres", addressAres);
                            intent1.putExtra("area", area);
                        }
                        intent1.putExtra("isCommodity", 1);
                        intent1.putExtra("productId", productBean.getData().getId());
                        intent1.putExtra("amount", amount);
                        intent1.putExtra("isHaveAddress", isHaveAddress);
                        startActivity(intent1);
                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
        // Returning from the cart, from the popup's login, or from the order screen reloads the
        // product, since stock, selection or login state may have changed. The cart return also
        // recounts the badge.
        if (requestCode == REQUEST_CODE_CART) {
            getHttpData();
            setCartNumber();
        }
        if (requestCode == 15) {
            getHttpData();
        }
        if (requestCode == INTENT_ORDER) {
            getHttpData();
        }
    }

    /**
     * 参数收起后滚动回展开前的位置
     */
    private void scrollToPosition() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv_bodyContainer.scrollTo(0, scrollViewYNow);
            }
        });
    }

    /**
     * One holder per banner page. It creates a centered ImageView and loads the relative image
     * path with the host added, showing the same placeholder while loading and on failure.
     */
    class CbHolder implements Holder<String> {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            bannerImage = new ImageView(context);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return bannerImage;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(getApplicationContext()).load("http://oss.example/" + data).placeholder(R.drawable.icon_big_advertisement_photo).error(R.drawable.icon_big_advertisement_photo).into(bannerImage);
        }
    }
}
