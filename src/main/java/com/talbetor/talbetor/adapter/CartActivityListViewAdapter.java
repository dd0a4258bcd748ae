/*
 * Backs a cart ListView with a list of CartBean.DataBean rows. Each row shows its image, name,
 * price, quantity, stock state and chosen services, and user actions are reported to the host
 * through three callback interfaces. getView binds one row and attaches listeners that capture
 * that row's position: the checkbox goes to CheckInterface, the minus and plus buttons to
 * ModifyCountInterface, and the quantity area and row body to AmountOnclick. The host writes
 * results back through the update methods, which change the shared list; all of them except
 * removeData also call notifyDataSetChanged so getView rebinds from it. All three callbacks must
 * be set before the user taps a row, since the listeners call them without a null check.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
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
import com.talbetor.talbetor.entity.CartBean;
import com.talbetor.talbetor.entity.CartServiceWindowBean;
import com.talbetor.talbetor.popupWindow.CartServicePopupWindow;

import java.math.BigDecimal;
import java.util.List;

/**
 * 此类用途: 购物车Activity的ListView适配器
 */

public class CartActivityListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Shared row data. Every position passed to a callback or update method indexes into this
     * list, and getListData hands out this same reference, so changes made through it are seen by
     * the adapter.
     */
    private List<CartBean.DataBean> beanList;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    /**
     * Used for the inflater, for Glide image loading and for the quantity-limit toast.
     */
    private Context context;

    /**
     * Returns the callback for quantity-area and row clicks; it is null until setAmountOnclick is
     * called.
     */
    public AmountOnclick getAmountOnclick() {
        return amountOnclick;
    }

    public void setAmountOnclick(AmountOnclick amountOnclick) {
        this.amountOnclick = amountOnclick;
    }

    /**
     * Receives quantity-area taps with the row position and row-body taps with the row's sn value.
     */
    private AmountOnclick amountOnclick;

    public CartActivityListViewAdapter(List<CartBean.DataBean> beanList, Context context) {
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
        // The id is simply the position, so ids shift when rows are removed or the list is
        // replaced.
        return i;
    }

    // 更新集合数据 刷新页面
    public void upDataCheck(int position, boolean isCheck) {
        // Only the bean's flag changes; the refresh makes getView push it into the checkbox on the
        // next bind.
        beanList.get(position).setChecked(isCheck);
        notifyDataSetChanged();
    }

    // 更新集合数据 刷新页面
    public void upDataNumber(int position, int number) {
        beanList.get(position).setQuantity(number);
        notifyDataSetChanged();
    }

    // 获取集合数据
    public List<CartBean.DataBean> getListData() {
        return beanList;
    }

    // 删除集合中单个item数据
    public void removeData(int position) {
        // Unlike the other mutators this does not call notifyDataSetChanged, so the row stays on
        // screen until the caller refreshes; later positions shift down by one.
        beanList.remove(position);
    }

    public void upData(List<CartBean.DataBean> list) {
        // The new list replaces the reference rather than being copied into the old one, so a list
        // obtained earlier from getListData no longer belongs to the adapter.
        beanList = list;
        this.notifyDataSetChanged();
    }
    // 设置全选
    public void setAllCheck(boolean isCheck) {
        // An empty list still triggers a refresh.
        for (int i = 0; i < beanList.size(); i++) {
            beanList.get(i).setChecked(isCheck);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // New rows are inflated and their children looked up once; recycled rows bring their
        // ViewHolder back from the view tag.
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

            viewHolder.checkBoxLayout = (LinearLayout) view.findViewById(R.id.item_cart_fragment_radio_button_layout);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every bound value below is reset on each call, because a recycled row still shows the
        // previous position's data.
        viewHolder.editText.setText(String.valueOf(beanList.get(i).getQuantity()));
        // The product image path is appended to a fixed base address; Glide shows the cart
        // placeholder while loading and the same drawable if loading fails.
        Glide.with(context).load("http://images.shop.example/"+beanList.get(i).getProductImage())
                .placeholder(R.drawable.cart_img)
                .error(R.drawable.cart_img)
                .into(viewHolder.imageView);

        viewHolder.textViewCommodityName.setText(beanList.get(i).getProductName());

        // setScale(2) without a rounding mode pads the price to two decimals, for example 12.5
        // becomes 12.50. A price that needs rounding, such as 12.345, makes it throw
        // ArithmeticException.
        BigDecimal big = beanList.get(i).getPrice().setScale(2);

        viewHolder.textViewPrice.setText(big.toString());

        // An out-of-stock row shows the marker and the overlay image and hides the quantity
        // buttons with INVISIBLE, so they keep their space in the layout.
        if (beanList.get(i).isIsOutOfStock()) {
            viewHolder.outOfStockImg.setVisibility(View.VISIBLE);
            viewHolder.lucencyImg.setVisibility(View.VISIBLE);
            viewHolder.layoutAddAndSubtract.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.outOfStockImg.setVisibility(View.GONE);
            viewHolder.lucencyImg.setVisibility(View.GONE);
            viewHolder.layoutAddAndSubtract.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on every bind so the captured position i matches the row
        // currently shown.
        viewHolder.textViewChangeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is given this row's service list and its position.
                CartServicePopupWindow cartServicePopupWindow = new CartServicePopupWindow(view,beanList.get(i).getWindowBeanList(),i);
                cartServicePopupWindow.showAtLocation(viewHolder.textViewChangeService, Gravity.BOTTOM,0,0);
            }
        });

        // Both service sub-layouts start hidden on every bind, so a recycled row does not keep a
        // layout shown for another position; the loop then reveals only matches.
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
        // The service block was made visible as soon as any entry was checked, and it is hidden
        // again here if no checked name matched either label. For example, one checked entry named
        // differently from both labels leaves both sub-layouts GONE, so the block is GONE too.
        if (viewHolder.linearLayoutFuwu1.getVisibility() == View.GONE && viewHolder.linearLayoutFuwu2.getVisibility() == View.GONE) {
            viewHolder.linearLayoutFuwu.setVisibility(View.GONE);
        }

        // setChecked does not fire the click listener, so binding the stored flag never reports a
        // change to the host.
        viewHolder.checkBox.setChecked(beanList.get(i).getChecked());

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state. The bean is not updated here and keeps its old flag until upDataCheck
                // or setAllCheck changes it.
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
                // Only the position is handed on; the host decides how the quantity is changed.
                amountOnclick.showAmountPopupWindow(i);
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row body reports the product's sn, not its position.
                amountOnclick.itemClick(beanList.get(i).getSn());
            }
        });
        viewHolder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is read back from the text shown in the row. getView set that
                // text from getQuantity, so it parses as an integer.
                String string = viewHolder.editText.getText().toString();
                int amountNow = Integer.valueOf(string);

                // At a count of 1 the tap does nothing, so this button never takes the quantity
                // below 1; at 3 it requests 2.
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
                // The cap is 200. At 199 the host is asked for 200, while at 200 no callback is
                // made, the text is set to 200 again and a toast is shown.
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
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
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
        private LinearLayout checkBoxLayout;
    }

    /**
     * Reports a checkbox tap with the row position and the checkbox's new state.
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
        void itemClick(String sn);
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
     * Copies checked flags from the given service list into the service list of the row at
     * position, matching entries by index. Both lists must therefore share order, and the row's
     * list must be at least as long. Only true is copied, so an entry unchecked in the given list
     * keeps whatever flag the row already had. The parameter shadows the field, which is why the
     * row list is reached through the qualified this.
     */
    public void updataService(List<CartServiceWindowBean> beanList,int position){
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).isChecked()) {
                CartActivityListViewAdapter.this.beanList.get(position).getWindowBeanList().get(i).setChecked(true);
            }
        }
        // Refreshing makes getView rerun the service-label matching with the updated flags.
        notifyDataSetChanged();
    }

}
