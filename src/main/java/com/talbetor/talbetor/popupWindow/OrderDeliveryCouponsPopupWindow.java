/*
 * Shows an order's coupons in a half-screen popup with two tabs, usable and unusable, both drawn
 * by a single RecyclerView and adapter whose data is swapped when the tab changes. The constructor
 * sizes the content panel, labels the tabs with their counts and starts on the usable list. An
 * empty list is replaced by a text view. Each tab's first visible row is saved when leaving it and
 * restored when returning. setCheckId marks one coupon, getCouponList reads the adapter's list,
 * and isUpdata reports whether the popup was closed with the confirm button (true) or the close
 * icon (false).
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.OrderCouponsRecyclerAdapter;
import com.talbetor.talbetor.entity.CouponsBean;
import com.talbetor.talbetor.entity.OrderDetailBean;
import com.talbetor.talbetor.utils.UIUtils;
import com.talbetor.talbetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryCouponsPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private TabLayout tabLayout;
    private TabItem tabItemUnUse;
    private TabItem tabItemUse;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private OrderCouponsRecyclerAdapter adapter;
    private LinearLayout layout;
    private Button button;
    private ImageView imgClose;
    private List<CouponsBean.DataBean.ListBean.CouponObjBean> list = new ArrayList<>();
    /**
     * Set by onClick: true after the confirm button, false after the close icon; stays false if
     * neither was tapped.
     */
    private boolean isUpdata;
    /**
     * Saved scroll positions: ...1 for the usable tab and ...2 for the unusable tab. Each is
     * restored with offset 0 when its tab is selected again, and both start at the top row.
     */
    private int firstVisibleItemPosition1 = 0;
    private int firstVisibleItemPosition2 = 0;
    private Context context;
    private List<OrderDetailBean.DataBean.CouponListBean> enableCouponList;
    private List<OrderDetailBean.DataBean.CouponListBean> disableCouponList;
    /**
     * Id last passed to setCheckId.
     */
    private int checkCouponId;
    private TextView tvContent;

    public OrderDeliveryCouponsPopupWindow(View mainView, Context context, List<OrderDetailBean.DataBean.CouponListBean> enableCouponList, List<OrderDetailBean.DataBean.CouponListBean> disableCouponList) {
        super(mainView);
        // The content panel becomes half the screen height, rounded; e.g. 1920 px gives 960 px.
        int screenHeigh = UIUtils.getResources().getDisplayMetrics().heightPixels;
        this.context = context;
        this.enableCouponList = enableCouponList;
        this.disableCouponList = disableCouponList;
        // layout is read here, so createContextView must already have assigned it; the cast
        // requires the panel's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = Math.round(screenHeigh * 0.5f);
        layout.setLayoutParams(params);
        initView();
    }

    private void initView() {
        initTabLinestener();
        setListNumber();
        initRecyclerView();
    }

    private void setListNumber() {
        // Tab titles carry the list sizes, e.g. 3 usable and 2 unusable coupons give 可用优惠券(3) and
        // 不可用优惠券(2).
        tabLayout.getTabAt(0).setText("可用优惠券(" + enableCouponList.size() + ")");
        tabLayout.getTabAt(1).setText("不可用优惠券(" + disableCouponList.size() + ")");
        // Only the usable list is checked here because the popup opens on tab 0.
        if (enableCouponList.size() == 0) {
            tvContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the adapter; setCheckId walks the same list.
     */
    public List<OrderDetailBean.DataBean.CouponListBean> getCouponList() {
        return adapter.getList();
    }

    private void initRecyclerView() {
        // A one-column grid, so coupons read as a single vertical column.
        layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts on the usable list; the boolean passed here and to updata is true for the usable
        // tab and false for the unusable one.
        adapter = new OrderCouponsRecyclerAdapter(context, enableCouponList, true);
        recyclerView.setAdapter(adapter);
    }

    private void initTabLinestener() {
        // Selected before the listener is attached, so this first selection triggers no switch.
        tabLayout.getTabAt(0).select();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Save the unusable tab's position only when its rows were actually
                        // showing; if that list was empty or hidden behind the text, the current
                        // position does not belong to it.
                        if (disableCouponList.size() == 0 || recyclerView.getVisibility() != View.VISIBLE) {

                        } else {
                            firstVisibleItemPosition2 = layoutManager.findFirstVisibleItemPosition();
                            Log.i("uuu", "不可见的当前位置：" + firstVisibleItemPosition2);
                        }
                        // An empty usable list shows the placeholder text instead of the grid.
                        // Otherwise the adapter is refilled and the saved row restored; e.g.
                        // leaving at row 5 returns with row 5 at the top edge.
                        if (enableCouponList.size() == 0) {
                            tvContent.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvContent.setVisibility(View.GONE);
                            adapter.updata(enableCouponList, true);
                            layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition1, 0);

                        }
                        break;
                    case 1:
                        // Mirror of tab 0: save the usable tab's position only if it was showing,
                        // then load the unusable list or show the placeholder text when that list
                        // is empty.
                        if (enableCouponList.size() == 0 || recyclerView.getVisibility() != View.VISIBLE) {

                        } else {
                            firstVisibleItemPosition1 = layoutManager.findFirstVisibleItemPosition();
                            Log.i("uuu", "可见的当前位置：" + firstVisibleItemPosition1);
                        }
                        if (disableCouponList.size() == 0) {
                            tvContent.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvContent.setVisibility(View.GONE);
                            adapter.updata(disableCouponList, false);
                            layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition2, 0);

                        }
                        break;
                    default:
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

    public boolean isUpdata() {
        return isUpdata;
    }

    /**
     * Checks every coupon in the adapter's current list whose id equals id and unchecks the rest.
     * An id that matches none clears them all. The grid is then redrawn.
     */
    public void setCheckId(int id) {
        this.checkCouponId = id;
        List<OrderDetailBean.DataBean.CouponListBean> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            if (checkCouponId == list.get(i).getId()) {
                list.get(i).setChecked(true);
            } else {
                list.get(i).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setUpdata(boolean updata) {
        isUpdata = updata;
    }

    @Override
    public View createContextView(View mainView) {
        // Inflates the layout and binds the views; the constructor and initView read these fields,
        // so they must be set first.
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_order_delivery_coupons_layout);
        tabLayout = (TabLayout) view.findViewById(R.id.popup_window_order_coupons_tab_layout);
        tabItemUse = (TabItem) view.findViewById(R.id.popup_window_order_coupons_tab_use_item);
        tabItemUnUse = (TabItem) view.findViewById(R.id.popup_window_order_coupons_tab_unuse_item);
        recyclerView = (RecyclerView) view.findViewById(R.id.popup_window_order_coupons_recycler_view);
        layout = (LinearLayout) view.findViewById(R.id.popup_window_context);
        button = (Button) view.findViewById(R.id.popup_window_order_coupons_btn);
        imgClose = (ImageView) view.findViewById(R.id.popup_window_order_coupons_close);
        tvContent = (TextView) view.findViewById(R.id.popup_window_order_coupons_tv);
        button.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        return view;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_window_order_coupons_close:
                // Close records false before dismissing, so the flag is already final when the
                // popup goes away.
                setUpdata(false);

                dismiss();
                break;
            case R.id.popup_window_order_coupons_btn:
                // Confirm records true, then dismisses.
                setUpdata(true);
                dismiss();
                break;
            default:
                break;
        }
    }
}
