/*
 * Shows a product's specification picker, with a list of plan details, a sticky-header grid of
 * spec values, price, serial number, image and a quantity stepper capped at 200. The constructor
 * stores the product data and then calls initData, which needs the view fields that
 * createContextView binds; initData fills both adapters, sizes the grid and sets the first price
 * and stock state. Picking a grid cell comes back through getId, which maps the spec value to a
 * product id, tells the owner through CallBack and fetches that product's price, serial number and
 * stock flags. The action button's text is its state: onClick reads it to request an arrival
 * notice, add to the cart, or do nothing.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.CommodityPlansGridAdapter;
import com.talbetor.talbetor.adapter.CommodityPlansListViewAdapter;
import com.talbetor.talbetor.entity.CommodityPlansGridBean;
import com.talbetor.talbetor.entity.CommodityPlansListDataBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.NativeCartProductBean;
import com.talbetor.talbetor.entity.ProductBean;
import com.talbetor.talbetor.entity.RefreshProductBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.utils.ViewUtils;
import com.talbetor.talbetor.widget.AddSubtractEditext2;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersGridView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

/**
 * Description： 选择规格弹出框
 */
public class CommodityPlansPopupWindow extends BasePopupWindow implements CommodityPlansGridAdapter.itemClickCallBack, View.OnClickListener {

    private Context mContext;
    ImageView imageViewPlans;
    ImageView imageViewClose;
    TextView textViewPrice;
    TextView textViewPlansNumber;
    AddSubtractEditext2 addSubtractEditext;
    StickyGridHeadersGridView gridview;
    List<CommodityPlansListDataBean> list;
    List<CommodityPlansGridBean> listBean;
    TextView textViewIntoCart;
    ListView plansListView;
    BigDecimal onePrice;
    /**
     * Chosen quantity, starting at 1. The stepper listener and onClick keep it within 200, and
     * getAmount returns it.
     */
    int number = 1;
    /**
     * Price taken from the product bean at construction and shown rounded to two places.
     */
    BigDecimal price;
    String sn;
    //----------------------------------------------判断是否有货---------------------------------
    boolean isOutOfStock;
    TextView tvStockout;
    List<ProductBean.DataBean.GoodsSpecificationListBean> gsList;
    /**
     * Id of the product shown now. getId's refresh replaces it, and it is sent with arrival
     * notices and cart adds.
     */
    private int productId;
    // -------------------------------判断是否登录-----------------------------------------
    private String token;
    //-------------------------圖片------------------------------------------
    private String img;
    private String image;
    /**
     * Maximum number of grid rows counted when sizing the grid height.
     */
    private int line;
    /**
     * The owner's listener. getId and onClick call it without a null check, so setCallBack must
     * run before the user picks a cell or taps a button.
     */
    public CallBack callBack;

    /**
     * @param bean         数据模型
     * @param mainView     popupWindow的显示View （popupWindow的显示基于View)
     * @param context      上下文
     * @param list         列表数据
     * @param listBean     gridView 数据
     * @param isOutOfStock 是否有货
     * @param gsList       规格数据
     * @param token        是否登录
     * @param isNotify     是否已提醒
     * @param image        商品图片
     * @param line         gridview 最大行数
     */
    public CommodityPlansPopupWindow(ProductBean bean, View mainView, Context context, List<CommodityPlansListDataBean> list,

                                     List<CommodityPlansGridBean> listBean, boolean isOutOfStock, List<ProductBean.DataBean.GoodsSpecificationListBean> gsList, String token, boolean isNotify,String image,int line) {
        super(mainView);
        this.mContext = context;
        this.list = list;
        this.listBean = listBean;
        this.isOutOfStock = isOutOfStock;
        this.gsList = gsList;
        price = bean.getData().getPrice();
        sn = bean.getData().getSn();
        productId = bean.getData().getId();
        this.token = token;
        this.isNotify = isNotify;
        this.image = image;
        this.line = line;
        // Runs last, so every field that initData reads is already assigned.
        initData(mainView);
    }
    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    public int getAmount() {
        return number;
    }

    private void initData(View view) {
        CommodityPlansListViewAdapter plansListViewAdapter = new CommodityPlansListViewAdapter(list, view.getContext());
        plansListView.setAdapter(plansListViewAdapter);
        UIUtils.setPullLvHeight(plansListView);
        CommodityPlansGridAdapter gridAdapter = new CommodityPlansGridAdapter(listBean, view.getContext(),gsList);
        gridAdapter.setCallBack(this);
        gridview.setAdapter(gridAdapter);

        //-------------------------------------------GridView高度初始化------------------------------------------------------------
        setListViewHeightBasedOnChildren(gridview, gridAdapter, getHeadItemNumber(),line);
        // The stepper ceiling of 200 matches the cap kept by the listener below and by onClick.
        addSubtractEditext.setGoods_storage(200);

        addSubtractEditext.setOnAmountChangeListener(new AddSubtractEditext2.OnAmountChangeListener() {

            @Override
            public void onAmountChange(View view, int amount) {
                // For example, typing 250 resets the stepper to 200 and stores 200, while 7 is
                // stored as it is.
                if (amount > 200) {
                    addSubtractEditext.setGoods_Amount(200);
                    number = 200;
                } else {
                    number = amount;
                }
            }
        });


        // Rounds half-up to two places, so 12.345 becomes 12.35.
        String price2 = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        textViewPrice.setText(price2);
        onePrice = price;
        Glide.with(mContext).load("http://images.example/" + image).error(R.drawable.img_search_product).placeholder(R.drawable.img_search_product).into(imageViewPlans);
        textViewPlansNumber.setText(sn);
        //----------------------------------------------------------判断是否有货-----------------------------------------------------------
        if (isOutOfStock) {
            if (isNotify) {
                textViewIntoCart.setText("已提醒");
                tvStockout.setVisibility(View.VISIBLE);
                addSubtractEditext.setVisibility(View.GONE);
                textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.gray_d3));
            } else {
                textViewIntoCart.setText("到货通知");
                tvStockout.setVisibility(View.VISIBLE);
                addSubtractEditext.setVisibility(View.GONE);
                textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.orage_yellow_light));
            }
        }
    }
//----------------设置库存状态----------------------------------------------
    public void setInventory(boolean isOutOfStock,boolean isNotify) {
        this.isOutOfStock = isOutOfStock;
        this.isNotify = isNotify;
        if (isNotify) {
            textViewIntoCart.setText("已提醒");
            tvStockout.setVisibility(View.VISIBLE);
            addSubtractEditext.setVisibility(View.GONE);
            textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.gray_d3));
        } else if (isOutOfStock){
            textViewIntoCart.setText("到货通知");
            tvStockout.setVisibility(View.VISIBLE);
            addSubtractEditext.setVisibility(View.GONE);
            textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.orage_yellow_light));
        }else {
            textViewIntoCart.setText("加入购物车");
            tvStockout.setVisibility(View.GONE);
            addSubtractEditext.setVisibility(View.VISIBLE);
            textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.black_63));
        }
    }
    //-----------------------刷新用户登录状态-----------------------------------------------------
    public void setToken(String token) {
        this.token = token;
    }

    public void setList(List<ProductBean.DataBean.GoodsSpecificationListBean> list) {
        this.gsList = list;
    }
    //------------------设置图片-------------------------------------------
    public void setImage(String image){
        this.image = image;
    }

    /**
     * Counts header groups as 1 plus the number of adjacent items whose headerIds differ; for
     * example, ids 1,1,2,2,3 give 3. An empty list still gives 1, and a header id that reappears
     * after another group is counted again.
     */
    public int getHeadItemNumber(){
        int number = 1 ;
        for (int i=0;i<listBean.size();i++){
                if (i+1 < listBean.size() && listBean.get(i).getHeaderId() != listBean.get(i+1).getHeaderId()){
                   number ++ ;
                }
        }
        return number ;
    }

    @Override
    public View createContextView(View mainView) {
        // Inflates the popup layout, binds every view field and makes this class the click
        // listener for the action button and the close icon.
        View plansContentView = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_plans);
        imageViewPlans = (ImageView) plansContentView.findViewById(R.id.popup_window_plans_img);
        textViewPrice = (TextView) plansContentView.findViewById(R.id.popup_window_plans_price);
        textViewPlansNumber = (TextView) plansContentView.findViewById(R.id.popup_window_plans_number);
        imageViewClose = (ImageView) plansContentView.findViewById(R.id.popup_window_plans_close);
        gridview = (StickyGridHeadersGridView) plansContentView.findViewById(R.id.popup_window_plans_grid_view);
        plansListView = (ListView) plansContentView.findViewById(R.id.popup_window_plans_list_view);
        addSubtractEditext = (AddSubtractEditext2) plansContentView.findViewById(R.id.popup_window_plans_editext);
        textViewIntoCart = (TextView) plansContentView.findViewById(R.id.popup_window_plans_into_tv);
        tvStockout = (TextView) plansContentView.findViewById(R.id.popup_window_plans_stockout);
        textViewIntoCart.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
        return plansContentView;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    /**
     * 重新设置StickyGridHeadersGridView高度
     * StickyGridHeadersGridView 根据动态数据自适应高度
     * @param listView
     * @param listAdapter
     * @param headNumber 标题个数
     * @param  line gridview 最大行数
     */
    public static void setListViewHeightBasedOnChildren(StickyGridHeadersGridView listView, CommodityPlansGridAdapter listAdapter, int headNumber, int line) {

        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;

//--------------------根据标题高度计算总高度------------------------------------------------------------------------------------
        View listgroupItem = listAdapter.getHeaderView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size.
        listgroupItem.measure(0, 0);
        totalHeight += listgroupItem.getMeasuredHeight() * headNumber;
//----------------根据子条目高度计算总高度--------------------------------------------------------------------------------------
        View listchildItem = listAdapter.getView(0, null, listView);
        //获取子项布局的高度，并且乘以行数，和vSpace相加
        listchildItem.measure(0, 0);
        totalHeight += listchildItem.getMeasuredHeight() * line;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //行间距计算
        int vSpace = listView.getVerticalSpacing();
        params.height = totalHeight + vSpace * 8;
        listView.setLayoutParams(params);
    }




    @Override
    public void getId(String id,int position) {
        // Only cells in the first header group change the picture.
        if (listBean.get(position).getHeaderId() == listBean.get(0).getHeaderId()) {
            Glide.with(mContext).load("http://images.example/"+listBean.get(position).getImg()).error(R.drawable.img_search_product).placeholder(R.drawable.img_search_product).into(imageViewPlans);
        }
        img = listBean.get(position).getImg();
        int gsId = 0;
        // Takes the product id of the first gsList entry whose spec value id equals id. With no
        // match, gsId stays 0 and 0 is what gets sent.
        for (int i = 0; i < gsList.size(); i++) {
            if (gsList.get(i).getSpecValId().equals(id)) {
                gsId = gsList.get(i).getProductId();
                gsList.get(i).getSpecValName();
                if (token == null) {
                    token = "";
                }
                break;
            }
        }
        // itemClick fires once for each gsList entry that carries gsId, so several specs sharing
        // one product call it several times.
        for (int i = 0; i < gsList.size(); i++) {
            if (gsId == gsList.get(i).getProductId()){
                callBack.itemClick(String.valueOf(gsId));
            }
        }
        // Fetches the chosen product's price, serial number and stock flags. The views change only
        // when result is true and data is non-null.
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/product/refreshProduct?id=" + gsId + "&token=" + token, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                RefreshProductBean product = gson.fromJson(data, RefreshProductBean.class);
                if (product.isResult()) {
                    if (product.getData() == null) {
                        Toast.makeText(mContext, "请求到的参数为null", Toast.LENGTH_SHORT).show();
                    } else {
                        // The price passes through a double before becoming a BigDecimal, so the
                        // rounded text follows the double value; for example, 19.9 shows as 19.90.
                        Double price = Double.valueOf(product.getData().getPrice());
                        String price2 = new BigDecimal(price.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        textViewPrice.setText(price2);
                        textViewPlansNumber.setText(product.getData().getSn());
                        onePrice = new BigDecimal(Double.valueOf(product.getData().getPrice()).doubleValue());
                        isOutOfStock = product.getData().isIsOutOfStock();


                        //----------------判断是否有货----------------------------
                        if (product.getData().isNotify()) {
                            textViewIntoCart.setText("已提醒");
                            tvStockout.setVisibility(View.VISIBLE);
                            addSubtractEditext.setVisibility(View.GONE);
                            textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.gray_d3));
                        } else if (isOutOfStock) {
                            textViewIntoCart.setText("到货通知");
                            tvStockout.setVisibility(View.VISIBLE);
                            addSubtractEditext.setVisibility(View.GONE);
                            textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.orage_yellow_light));
                        } else {
                            textViewIntoCart.setText("加入购物车");
                            tvStockout.setVisibility(View.GONE);
                            addSubtractEditext.setVisibility(View.VISIBLE);
                            textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.black_63));
                        }

                        addSubtractEditext.setGoods_storage(200);
                        // productId now points at the chosen spec's product, so later notices and
                        // cart adds use it.
                        productId = product.getData().getId();
                    }
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //----------------------发送到货通知------------------------------------------------------------------
    /**
     *
     * 接口 /product/addNotify
     * 参数 token String 用户token
     *     productId int 商品id
     * 返回JSON result true成功
     */
    private void addNotify() {
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/product/addNotify?token=" + token + "&productId=" + productId, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpRequestBean product = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                if (product.isResult()) {
                    textViewIntoCart.setText("已提醒");
                    textViewIntoCart.setBackground(mContext.getResources().getDrawable(R.color.gray_d3));
                }
            }

            @Override
            public void onError(String meg) {

                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Whether an arrival notice already exists for the product, set by the constructor and by
     * setInventory.
     */
    private boolean isNotify;
    // -------------------添加商品到购买车----------------------------
    /**
     * 1、让用户判断是否已经登录
     * 2、如果登录就通过回调添加商品
     * 3、没登录就存到本地
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.popup_window_plans_into_tv:


                if (textViewIntoCart.getText().equals("到货通知")) {
                    // When logged out (null or empty token), hands the current serial number to
                    // the owner's login flow and closes the window.
                    if (token == null || token.equals("")) {
                        callBack.goToLogin(textViewPlansNumber.getText().toString());
                        dismiss();
                    }else {
                        addNotify();
                    }
                } else if (textViewIntoCart.getText().equals("加入购物车")) {
                    // An amount over 200 is clamped with a toast, and the window stays open so the
                    // user sees the change.
                    if (addSubtractEditext.getGoods_Amount() > 200) {
                        addSubtractEditext.setGoods_Amount(200);
                        number = 200;
                        Toast.makeText(mContext, "最多只能买200件哦", Toast.LENGTH_SHORT).show();
                    } else {
                        if (token == null) {
                            token = "";
                        }
                        number = addSubtractEditext.getGoods_Amount();
                        // Without a login, the item is also saved locally through
                        // UIUtils.saveProduct. Both paths then report the serial number, amount
                        // and product id to the owner.
                        if (token.equals("")) {
                            NativeCartProductBean product = new NativeCartProductBean();
                            product.setId(productId);
                            product.setAmount(number);
                            UIUtils.saveProduct(product, mContext);
                            callBack.getPlansNumber(textViewPlansNumber.getText().toString(), number, productId);
                            callBack.getProductAmount(number);
                        } else {
                            callBack.getPlansNumber(textViewPlansNumber.getText().toString(), number, productId);
                            callBack.getProductAmount(number);
                        }
                        dismiss();
                    }
                }

                break;
            case R.id.popup_window_plans_close:
                // Close reports the serial number now shown, so the owner can refresh to the last
                // chosen spec.
                callBack.refresh(textViewPlansNumber.getText().toString());
                dismiss();
                break;
        }
    }


    //------------------------------Item接口---------------------------------------------------------------------------------
    public interface CallBack {
        /**
         * 加入购买车
         * @param specification  购买车的sn
         * @param number  购买数量
         * @param id 产品的id
         */
        void getPlansNumber(String specification, int number, int id);

        /**
         * 刷新 点击X
         * @param specification 返回原先的sn
         */
        void refresh(String specification);

        /**
         * Receives the quantity just added to the cart.
         */
        void getProductAmount(int amount);

        /**
         * Receives the product id, as a string, of a newly chosen spec.
         */
        void itemClick(String id);
        /**
         * 去登录
         * @param sn
         */
        void goToLogin(String sn);
    }



}
