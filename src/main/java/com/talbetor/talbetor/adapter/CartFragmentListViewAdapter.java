/*
 * Adapts a list of CartBean.DataBean cart rows to a ListView, binding each row's image, name,
 * two-decimal price, quantity, stock marker and checked services. getView attaches listeners that
 * capture the bound position: checkbox taps go to CheckInterface, the minus and plus buttons go to
 * ModifyCountInterface with the proposed count, and the quantity area goes to AmountOnclick. A tap
 * on the row body opens CommodityDetailsActivity directly with the row's sn. The host applies the
 * outcome with upDataCheck, upDataNumber, setAllCheck, upData or updataService, which edit the
 * shared list and refresh it; removeData edits the list but leaves the refresh to the caller. The
 * callbacks have to be set before any tap, as the listeners call them unchecked.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.entity.CartBean;
import com.talbetor.talbetor.entity.CartServiceWindowBean;
import com.talbetor.talbetor.popupWindow.CartServicePopupWindow;

import java.math.BigDecimal;
import java.util.List;

/**
 * 此类用途: 购物车Fragment的ListView适配器
 */

public class CartFragmentListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Row data shared with the host: callback positions index into it, and getListData returns
     * this same list object.
     */
    private List<CartBean.DataBean> beanList;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Needed for inflating, Glide, the toast and starting the detail activity.
     */
    private Context context;

    private int amount;

    /**
     * Null until setAmountOnclick is called; a quantity-area tap before then fails.
     */
    public AmountOnclick getAmountOnclick() {
        return amountOnclick;
    }

    public void setAmountOnclick(AmountOnclick amountOnclick) {
        this.amountOnclick = amountOnclick;
    }

    /**
     * Told only which position's quantity area was tapped.
     */
    private AmountOnclick amountOnclick;

    public CartFragmentListViewAdapter(List<CartBean.DataBean> beanList, Context context) {
        inflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id no longer names the same product after a removal.
        return i;
    }

    // 更新集合数据 刷新页面
    public void upDataCheck(int position, boolean isCheck) {
        // Setting the flag and refreshing lets the next bind show it in the checkbox.
        beanList.get(position).setChecked(isCheck);
        notifyDataSetChanged();
    }

    // 更新集合数据 刷新页面
    public void upDataNumber(int position, int number) {
        // The stored quantity becomes the text that the plus and minus buttons later parse.
        beanList.get(position).setQuantity(number);
        notifyDataSetChanged();
    }

    // 获取集合数据
    public List<CartBean.DataBean> getListData() {
        return beanList;
    }

    // 删除集合中单个item数据
    public void removeData(int position) {
        // No refresh happens here. Rows after position move up one index, and until the caller
        // refreshes, the listeners on screen still capture the old positions.
        beanList.remove(position);
    }

    public void upData(List<CartBean.DataBean> list) {
        // Swaps in the caller's list object itself; the old list is dropped, not copied.
        beanList = list;

        this.notifyDataSetChanged();
    }

    // 设置全选
    public void setAllCheck(boolean isCheck) {
        // Works on an empty list too, where the refresh changes nothing visible.
        for (int i = 0; i < beanList.size(); i++) {
            beanList.get(i).setChecked(isCheck);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // Inflation and view lookup happen only for a fresh row; a reused row gets its holder from
        // the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_cart_fragment_list_view, null);
            // 图片
            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_cart_fragment_img);
            // 商品名称
            viewHolder.textViewCommodityName = (TextView) view.findViewById(R.id.item_cart_fragment_title);
            // 价格
            viewHolder.textViewPrice = (TextView) view.findViewById(R.id.item_cart_fragment_price);
            // 改变服务
            viewHolder.textViewChangeService = (TextView) view.findViewById(R.id.item_cart_fragment_show_service);
            // 按钮
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_cart_fragment_radio_button);
            // 服务
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout_service);
            // 服务==========
            viewHolder.linearLayoutFuwu = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout_fuwu);
            // 优惠====
            viewHolder.linearLayoutYouHui = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout_youhui);
            // 服务第一个布局
            viewHolder.linearLayoutFuwu1 = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout_suipingbao);
            // 服务第二个布局
            viewHolder.linearLayoutFuwu2 = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout_yanchangbao);
            // 优惠布局
            viewHolder.linearLayoutYouHui1 = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout_youhui1);
            // 缺货图片
            viewHolder.outOfStockImg = (ImageView) view.findViewById(R.id.item_cart_fragment_out_of_stock);
            // 服务名称
            viewHolder.textView1 = (TextView) view.findViewById(R.id.item_cart_fragment_layout_text1);
            viewHolder.textView2 = (TextView) view.findViewById(R.id.item_cart_fragment_layout_text2);

            viewHolder.layout = (LinearLayout) view.findViewById(R.id.item_cart_fragment_layout);

            viewHolder.lucencyImg = (ImageView) view.findViewById(R.id.item_cart_fragment_lucency_image);

            viewHolder.editLayout = (LinearLayout) view.findViewById(R.id.item_cart_fragment_edit_layout);

            viewHolder.editText = (TextView) view.findViewById(R.id.etAmount);

            viewHolder.layoutAddAndSubtract = (LinearLayout) view.findViewById(R.id.item_cart_fragment_add_and_subtract_layout);

            viewHolder.tvMinus = (TextView) view.findViewById(R.id.btnDecrease);

            viewHolder.tvPlus = (TextView) view.findViewById(R.id.btnIncrease);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Each field is rewritten on every bind because recycled rows arrive showing another
        // position.
        viewHolder.editText.setText(String.valueOf(beanList.get(i).getQuantity()));

        // The image path is joined to a fixed base address; the cart drawable stands in while
        // loading and on error.
        Glide.with(context).load("http://images.shop.example/"+beanList.get(i).getProductImage())
                .placeholder(R.drawable.cart_img)
                .error(R.drawable.cart_img)
                .into(viewHolder.imageView);

        viewHolder.textViewCommodityName.setText(beanList.get(i).getProductName());
        // Scale 2 with no rounding mode only works when no digits are lost: 8 shows as 8.00, but
        // 8.125 throws ArithmeticException.
        BigDecimal big = beanList.get(i).getPrice().setScale(2);
        viewHolder.textViewPrice.setText(big.toString());

        // Out-of-stock rows get the marker and overlay, and the buttons become INVISIBLE rather
        // than GONE so the row width stays the same.
        if (beanList.get(i).isIsOutOfStock()) {
            viewHolder.outOfStockImg.setVisibility(View.VISIBLE);
            viewHolder.lucencyImg.setVisibility(View.VISIBLE);
            viewHolder.layoutAddAndSubtract.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.outOfStockImg.setVisibility(View.GONE);
            viewHolder.lucencyImg.setVisibility(View.GONE);
            viewHolder.layoutAddAndSubtract.setVisibility(View.VISIBLE);
        }

        // Reassigning the listener on each bind keeps the captured i in step with the recycled
        // row.
        viewHolder.textViewChangeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartServicePopupWindow cartServicePopupWindow = new CartServicePopupWindow(view,beanList.get(i).getWindowBeanList(),i);
                cartServicePopupWindow.showAtLocation(viewHolder.textViewChangeService, Gravity.BOTTOM,0,0);
            }
        });

        // Resetting both sub-layouts first keeps a recycled row from showing services of the
        // previous position.
        viewHolder.linearLayoutFuwu1.setVisibility(View.GONE);
        viewHolder.linearLayoutFuwu2.setVisibility(View.GONE);
        if (beanList.get(i).getWindowBeanList()!=null) {
            for (int j = 0; j < beanList.get(i).getWindowBeanList().size(); j++) {
                // Checked service names are matched against the labels in textView1 and textView2;
                // each checked entry shows the sub-layout it matches.
                if (beanList.get(i).getWindowBeanList().get(j).isChecked()) {
                    viewHolder.linearLayoutFuwu.setVisibility(View.VISIBLE);
                    String text1 = viewHolder.textView1.getText().toString();
                    String text2 = viewHolder.textView2.getText().toString();
                    String text3 = beanList.get(i).getWindowBeanList().get(j).getServieceName();
                    if (text1.equals(text3)) {
                        viewHolder.linearLayoutFuwu1.setVisibility(View.VISIBLE);
                    }
                    if (text2.equals(text3)) {
                        viewHolder.linearLayoutFuwu2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // A checked entry made the outer service block visible even if its name matched neither
        // label. With both sub-layouts still GONE the block is hidden again, so it only appears
        // when at least one service matched.
        if (viewHolder.linearLayoutFuwu1.getVisibility() == View.GONE && viewHolder.linearLayoutFuwu2.getVisibility() == View.GONE) {
            viewHolder.linearLayoutFuwu.setVisibility(View.GONE);
        }

        // Programmatic setChecked does not fire the click listener, so binding never sends a
        // checkGroup call.
        viewHolder.checkBox.setChecked(beanList.get(i).getChecked());

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so its new state is
                // forwarded; the bean is left unchanged here.
                if (viewHolder.checkBox.isChecked()) {
                    checkInterface.checkGroup(i, true);//向外暴露接口
                } else {
                    checkInterface.checkGroup(i, false);//向外暴露接口
                }
            }
        });
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amountOnclick.showAmountPopupWindow(i);
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the quantity area, this tap is handled inside the adapter. The row's sn
                // is passed as the "sn" extra to the detail screen, which is started from the
                // adapter's context.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("sn",beanList.get(i).getSn());
                context.startActivity(intent);
            }
        });
        viewHolder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text was set from getQuantity during binding, so parsing it yields the
                // stored count.
                String string = viewHolder.editText.getText().toString();
                int amountNow = Integer.valueOf(string);

                // A decrease is only requested above 1: a count of 5 asks for 4, and a count of 1
                // is ignored.
                if (amountNow > 1) {
                    modifyCountInterface.doDecrease(i,amountNow - 1);//暴露减接口
                }
            }
        });
        viewHolder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = viewHolder.editText.getText().toString();
                int amountNow = Integer.valueOf(string);
                // Requests stop at 200: a count of 150 asks for 151, while a tap at 200 resets the
                // text to 200 and shows the limit toast without calling doIncrease.
                if (amountNow + 1 <= 200) {
                    modifyCountInterface.doIncrease(i, amountNow + 1);//暴露增加接口
                } else {
                    viewHolder.editText.setText(String.valueOf(200));

                    Toast.makeText(context,"最多只能买200件哦",Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Child views of one row, looked up once and kept as the row's tag.
     */
    static class ViewHolder {

        private ImageView imageView;
        private TextView textViewCommodityName;
        private TextView textViewPrice;
        private TextView textViewChangeService;
        private CheckBox checkBox;
        private LinearLayout linearLayout;
        private TextView textView1;
        private TextView textView2;
        private LinearLayout linearLayoutFuwu;
        private LinearLayout linearLayoutYouHui;
        private LinearLayout linearLayoutFuwu1;
        private LinearLayout linearLayoutFuwu2;
        private LinearLayout linearLayoutYouHui1;
        private ImageView outOfStockImg;
        private LinearLayout layout;
        private ImageView lucencyImg;
        private LinearLayout editLayout;
        private TextView editText;
        private LinearLayout layoutAddAndSubtract;
        private TextView tvMinus;
        private TextView tvPlus;
    }

    /**
     * Carries the tapped row's position and the checkbox's new state.
     */
    public interface CheckInterface {
        /**
         * 按钮回调
         *
         * @param position  按钮位置
         * @param isChecked 按钮是否被选中
         */
        void checkGroup(int position, boolean isChecked);
    }

    public interface AmountOnclick{
        void showAmountPopupWindow(int position);
    }

    // 改变数量的回调接口
    public interface ModifyCountInterface {
        /**
         * 增加
         *
         * @param position   数据位置
         * @param showNumber 新的数量
         */
        void doIncrease(int position, int showNumber);

        /**
         * 删减
         *
         * @param position   数据位置
         * @param showNumber 新的数量
         */
        void doDecrease(int position, int showNumber);
    }

    /**
     * Copies true flags from the given service list into the row's service list at position, index
     * for index, so both lists must share order and the row's list must be at least as long. False
     * entries are not copied, so this method never unchecks a service. The parameter hides the
     * field, hence the qualified this.
     */
    public void updataService(List<CartServiceWindowBean> beanList,int position){
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).isChecked()) {
                CartFragmentListViewAdapter.this.beanList.get(position).getWindowBeanList().get(i).setChecked(true);
            }
        }
        // The refresh reruns the label matching in getView with the new flags.
        notifyDataSetChanged();
    }

}
