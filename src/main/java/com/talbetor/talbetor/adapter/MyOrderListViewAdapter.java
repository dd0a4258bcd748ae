/*
 * Builds order rows showing an order number, a nested product ListView, the total quantity, the
 * total price, a status label, and action buttons whose look depends on the order type. getView
 * fills the nested list through a new MyOrderListViewChildAdapter. It then calls setView with a
 * preset for each type from 1 to 5. Taps on button 1, button 2 and the delete icon are forwarded
 * to the Callbak with the order's sn and position. A single CommonPopupWindow holds a receipt
 * prompt, and confirming it forwards btn3Onclick.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.MyOrderBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的Adapter
 */
public class MyOrderListViewAdapter extends BaseAdapter implements View.OnClickListener, CommonPopupWindow.Onclick {
    private List<MyOrderBean.DataBean.ListBean> listBeen;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Replaced by a new child adapter on every getView call.
     */
    private MyOrderListViewChildAdapter adapter;
    /**
     * Shared buffer that is cleared and refilled from the current row's items just before each
     * child adapter is built.
     */
    private List<MyOrderBean.DataBean.ListBean.ItemsBean> childList = new ArrayList<>();
    /**
     * Created lazily on the first bind and reused for every row afterwards.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Must be set before any row's button 1, button 2, delete icon or popup confirm fires, because
     * those paths call it directly.
     */
    public Callbak callback;
    /**
     * Row index that clickConfirm uses to choose which order btn3Onclick reports.
     */
    private int positionNum;


    public Callbak getCallback() {
        return callback;
    }

    public void setCallback(Callbak callback) {
        this.callback = callback;
    }

    public MyOrderListViewAdapter(List<MyOrderBean.DataBean.ListBean> listBeen, Context context) {
        this.listBeen = listBeen;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        initPopupWindow();
    }

    private void initPopupWindow() {

    }

    @Override
    public int getCount() {
        return listBeen == null ? 0 : listBeen.size();
    }


    @Override
    public Object getItem(int position) {
        return listBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the new list reference and redraws.
     */
    public void updata(List<MyOrderBean.DataBean.ListBean> listBeen) {
        this.listBeen = listBeen;
        notifyDataSetChanged();

    }
    /**
     * Removes by object through List.remove(Object). If nothing matches, the list is left
     * unchanged but still redraws.
     */
    public void remove(MyOrderBean.DataBean.ListBean item) {
        listBeen.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so changes made through it affect the rows this adapter shows.
     */
    public List<MyOrderBean.DataBean.ListBean> getList() {
        return listBeen;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_list_view_layout, parent, false);
            viewHolder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.item_my_order_list_order_number_tv);
            viewHolder.mLiewView = (ListView) convertView.findViewById(R.id.item_my_order_list_product_list);
            viewHolder.mTvAmount = (TextView) convertView.findViewById(R.id.item_my_order_list_order_amount_tv);
            viewHolder.mTvTotalPrice = (TextView) convertView.findViewById(R.id.item_my_order_list_order_price_tv);
            viewHolder.mTvBtn1 = (TextView) convertView.findViewById(R.id.item_my_order_list_order_btn1);
            viewHolder.mTvBtn2 = (TextView) convertView.findViewById(R.id.item_my_order_list_order_btn2);
            viewHolder.mTvBtn3 = (TextView) convertView.findViewById(R.id.item_my_order_list_order_btn3);
            viewHolder.mTvOrderState = (TextView) convertView.findViewById(R.id.item_my_order_list_order_state_tv);
            viewHolder.viewLine = convertView.findViewById(R.id.item_my_order_list_line);
            viewHolder.mImageViewDel = (ImageView) convertView.findViewById(R.id.item_my_order_list_del);
            viewHolder.mImageVIewFinish = (ImageView) convertView.findViewById(R.id.item_my_order_list_order_finish_img);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_my_order_list_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Button 1, button 2 and the delete icon get their own listeners further down, which
        // replace these. Only layout and mTvBtn3 keep the adapter as their listener.
        viewHolder.mImageViewDel.setOnClickListener(this);
        viewHolder.mTvBtn1.setOnClickListener(this);
        viewHolder.mTvBtn2.setOnClickListener(this);
        viewHolder.layout.setOnClickListener(this);
        viewHolder.mTvBtn3.setOnClickListener(this);
        // Rows with null items get a child adapter over an empty buffer.
        childList.clear();
        if (listBeen.get(position).getItems() != null) {
            childList.addAll(listBeen.get(position).getItems());
        }
        adapter = new MyOrderListViewChildAdapter(childList, mContext,position);
        viewHolder.mLiewView.setAdapter(adapter);
        if (viewHolder.mLiewView != null) {
            UIUtils.setPullLvHeight(viewHolder.mLiewView);
        }
        viewHolder.mLiewView.setVerticalScrollBarEnabled(false);
        viewHolder.mLiewView.setFastScrollEnabled(false);
        viewHolder.mTvOrderNumber.setText(listBeen.get(position).getSn());
        //背景Color
        int red = mContext.getResources().getColor(R.color.red_f24848);
        int black = mContext.getResources().getColor(R.color.black_63);
        //背景Drawbale
        Drawable redBackGround = mContext.getResources().getDrawable(R.drawable.bg_red_text_red_border);
        Drawable blackBackGround = mContext.getResources().getDrawable(R.drawable.bg_gray_text_black_border);

        // Type 1 shows a red label and red "取消订单" and "去付款" buttons. Type 2 gives button 1 "确认收货"
        // the red background1 and button 2 "取消订单" the black style. Type 3 hides the label, shows
        // the delete and finish icons, and gives "去评价" the black style and "再次购买" the red one.
        // Type 4 is like type 3 but has no button 1. Type 5 shows a black label, the divider and
        // the delete icon, with only "再次购买". Any other type skips setView, so the row keeps its
        // previous look.
        switch (listBeen.get(position).getType()) {
            case 1://待付款
                setView(viewHolder, "待付款", true, red, false, false, false, redBackGround, red, true, "取消订单", "去付款", redBackGround, red);
                viewHolder.mTvBtn3.setVisibility(View.GONE);
                break;
            case 2://待收货
                setView(viewHolder, "待收货", true, red, false, false, false, blackBackGround, black, true, "确认收货", "取消订单", redBackGround, red);
                viewHolder.mTvBtn3.setVisibility(View.GONE);
                break;
            case 3://待评价
                setView(viewHolder, "待评价", false, red, false, true, true, redBackGround, red, true, "去评价", "再次购买", blackBackGround, black);
                viewHolder.mTvBtn3.setVisibility(View.GONE);
                break;
            case 4://已完成
                setView(viewHolder, "已完成", false, red, false, true, true, redBackGround, red, false, "", "再次购买", redBackGround, red);
                viewHolder.mTvBtn3.setVisibility(View.GONE);
                break;
            case 5://已取消
                setView(viewHolder, "已取消", true, black, true, true, false, redBackGround, red, false, "", "再次购买", redBackGround, red);
                viewHolder.mTvBtn3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Sums the item quantities; for example, quantities 2 and 3 show "5". With null items the
        // amount text keeps its previous value.
        if (listBeen.get(position).getItems() != null) {
            List<MyOrderBean.DataBean.ListBean.ItemsBean> items = listBeen.get(position).getItems();
            int number = 0;
            for (int i = 0; i < items.size(); i++) {
                number = number + items.get(i).getQuantity();
            }
            viewHolder.mTvAmount.setText(String.valueOf(number));
        }
        if (listBeen.get(position).getTotalAmount() != null) {
            // Rounds half up to two places, so 12.345 shows "12.35" and 10 shows "10.00". A null
            // total leaves the price text unchanged.
            BigDecimal decimal = listBeen.get(position).getTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP);
            String amountPrice = decimal.toString();
            viewHolder.mTvTotalPrice.setText(amountPrice);
        }
        // Each listener captures this bind's position and reads sn and type from listBeen when
        // tapped.
        viewHolder.mTvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.btn1Onclick(listBeen.get(position).getSn(), listBeen.get(position).getType(), position);
            }
        });
        viewHolder.mTvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.btn2Onclick(listBeen.get(position).getSn(), listBeen.get(position).getType(), position);
            }
        });

        // The popup is built with the mTvBtn3 of the first row bound and the receipt prompt, and
        // this adapter receives its confirm result.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(viewHolder.mTvBtn3, "您是否收到该订单商品？");
            popupWindow.setOnclick(this);
        }
        viewHolder.mImageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.delOnclick(listBeen.get(position).getSn(), position);
            }
        });

        return convertView;
    }

    /**
     * 各个View的动态显示
     */
    public void setView(ViewHolder viewHolder, String orderState, boolean isStateShow, @ColorInt int color, boolean isLineShow,
                        boolean isDelImgShow, boolean isFinishImgShow, Drawable background, @ColorInt int btnColor, boolean isBtn1Show,
                        String btn1Str, String btn2Str, Drawable background1, @ColorInt int btnColor1) {

        // The label gets its text and color only when isStateShow is true; otherwise GONE removes
        // it from the layout.
        if (isStateShow) {
            viewHolder.mTvOrderState.setVisibility(View.VISIBLE);
            viewHolder.mTvOrderState.setText(orderState);
            viewHolder.mTvOrderState.setTextColor(color);
        } else {
            viewHolder.mTvOrderState.setVisibility(View.GONE);
        }
        if (isLineShow) {
            viewHolder.viewLine.setVisibility(View.VISIBLE);

        } else {
            viewHolder.viewLine.setVisibility(View.GONE);
        }
        if (isDelImgShow) {
            viewHolder.mImageViewDel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewDel.setVisibility(View.GONE);
        }
        if (isFinishImgShow) {
            viewHolder.mImageVIewFinish.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageVIewFinish.setVisibility(View.GONE);
        }
        // For "待收货" and "待评价", button 1 takes background1 and btnColor1. Every other state uses
        // background and btnColor, the same pair that button 2 always gets. When isBtn1Show is
        // false, the button is hidden and btn1Str is not used.
        if (isBtn1Show) {

            // The choice compares the orderState text, so the labels passed from getView must
            // match these literals exactly.
            if (orderState.equals("待收货")) {
                viewHolder.mTvBtn1.setBackground(background1);
                viewHolder.mTvBtn1.setText(btn1Str);
                viewHolder.mTvBtn1.setVisibility(View.VISIBLE);
                viewHolder.mTvBtn1.setTextColor(btnColor1);
            } else if (orderState.equals("待评价")) {
                viewHolder.mTvBtn1.setBackground(background1);
                viewHolder.mTvBtn1.setText(btn1Str);
                viewHolder.mTvBtn1.setVisibility(View.VISIBLE);
                viewHolder.mTvBtn1.setTextColor(btnColor1);
            } else {
                viewHolder.mTvBtn1.setBackground(background);
                viewHolder.mTvBtn1.setText(btn1Str);
                viewHolder.mTvBtn1.setVisibility(View.VISIBLE);
                viewHolder.mTvBtn1.setTextColor(btnColor);
            }
        } else {
            viewHolder.mTvBtn1.setVisibility(View.GONE);
        }

        // Button 2's visibility is never set here; it stays as the layout or an earlier bind left
        // it.
        viewHolder.mTvBtn2.setBackground(background);
        viewHolder.mTvBtn2.setTextColor(btnColor);
        viewHolder.mTvBtn2.setText(btn2Str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * Acts only on a true result: it dismisses the popup, then reports the order at positionNum
     * through btn3Onclick.
     */
    @Override
    public void clickConfirm(boolean flag) {
        if (flag) {
            popupWindow.dismiss();
            callback.btn3Onclick(listBeen.get(positionNum).getSn(), listBeen.get(positionNum).getType(), positionNum);
        }
    }

    /**
     * Holds the child-view lookups for one order row and is stored in the row's tag.
     */
    static class ViewHolder {
        private ListView mLiewView;
        private TextView mTvOrderNumber;
        private TextView mTvAmount;
        private TextView mTvTotalPrice;
        private TextView mTvBtn1;
        private TextView mTvBtn2;
        private TextView mTvBtn3;
        private TextView mTvOrderState;
        private View viewLine;
        private ImageView mImageViewDel;
        private ImageView mImageVIewFinish;
        private LinearLayout layout;
    }

    /**
     * 回调
     */
    public interface Callbak {
        /**
         * Each gets the order's sn, its type and its index in the list.
         */
        void btn1Onclick(String sn, int type, int position);

        /**
         * Called when button 2 is tapped.
         */
        void btn2Onclick(String sn, int type, int position);

        /**
         * Called after the receipt popup is confirmed, for the row at positionNum.
         */
        void btn3Onclick(String sn, int type, int position);

        /**
         * Called from the delete icon with the order's sn and its position.
         */
        void delOnclick(String sn, int position);
    }
}
