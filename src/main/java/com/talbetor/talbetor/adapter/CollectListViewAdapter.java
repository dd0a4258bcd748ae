/*
 * Shows the user's collected products in a ListView whose rows are swipeable layouts, each with a
 * content area, an add-to-cart area and a hidden menu. The content area opens the product details
 * screen with the product's sn. The cart area and the menu report the product id and row position
 * through Onclick. The shared slideLayout field records the row that is currently swiped open, and
 * a row starting to move closes a different open row. remove drops a row from the backing list and
 * refreshes it.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.entity.CollectBean;
import com.talbetor.talbetor.widget.SlideLayout;
import com.talbetor.talbetor.widget.SlideLayout1;

import java.math.BigDecimal;
import java.util.List;

public class CollectListViewAdapter extends BaseAdapter {
    private List<CollectBean.DataBean.ListBean> list;
    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * Only one field is shared by every row's state listener, so all rows coordinate their open
     * state through it.
     */
    public SlideLayout slideLayout = null;

    public CollectListViewAdapter(List<CollectBean.DataBean.ListBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);

    }


    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    /**
     * Must be set before any cart area or menu is tapped, because both handlers call it without a
     * null check.
     */
    public Onclick onclick;

    public interface Onclick {
        /**
         * The first handler reports a tap on the cart area and del reports a tap on the revealed
         * menu; both receive the product id and the row position.
         */
        void onClick(int proId, int i);

        void del(int proId, int i);
    }

    /**
     * 自定义的滑动布局状态监听
     */
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {

        @Override
        public void onOpen(SlideLayout layout) {
            // Remembers the row that finished opening, so a later swipe on another row can close
            // it.
            slideLayout = layout;
        }

        @Override
        public void onMove(SlideLayout layout) {
            // Example: row A is open and recorded. When row B starts moving, A is closed; A's
            // onClose then clears the field, and B is recorded once it opens.
            if (slideLayout != null && slideLayout != layout) {
                //关闭其他已经展开的Layout
                slideLayout.closeMenu();
            }
        }

        @Override
        public void onClose(SlideLayout layout) {
            // The field is cleared only if the closing row is the recorded one, so closing some
            // other row does not forget the open row.
            if (slideLayout == layout) {
                slideLayout = null;
            }
        }
    }


    @Override
    public int getCount() {
        // The list is used without a null check, so the constructor and updata must be given a
        // non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updata(List<CollectBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The position given to del can be passed here; removal shifts later rows up, and the refresh
     * rebinds them with their new positions.
     */
    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public List<CollectBean.DataBean.ListBean> getList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_collect_list_view_layout, null);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.item_collect_list_title);
            viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.item_collect_list_price_tv);
            viewHolder.mImgProduct = (ImageView) convertView.findViewById(R.id.item_collect_list_img);
            viewHolder.layoutCart = (LinearLayout) convertView.findViewById(R.id.item_collect_list_cart_layout);

            viewHolder.slideLayout = (SlideLayout1) convertView.findViewById(R.id.slide_layout);
            // Each new row gets its own listener instance, but every instance writes to the same
            // adapter field.
            viewHolder.slideLayout.setOnStateChangeListener(new MyOnStateChangeListener());
            viewHolder.menuView = (LinearLayout) convertView.findViewById(R.id.menu);
            viewHolder.layoutContent = (RelativeLayout) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.mTvTitle.setText(list.get(position).getFullName());
        // Rounds to two decimals with half-up rounding, e.g. 12.345 gives "12.35" and 8 gives
        // "8.00".
        String price = list.get(position).getPrice().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        viewHolder.mTvPrice.setText(price);
        Glide.with(mContext).load("http://media.example/" + list.get(position).getImgUrl())
                .error(R.drawable.bg_collect_img)
                .placeholder(R.drawable.bg_collect_img)
                .into(viewHolder.mImgProduct);
        // These handlers look up the bean by position when tapped, while the content handler below
        // uses the bean captured at bind time.
        viewHolder.layoutCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onClick(list.get(position).getProductId(), position);
            }
        });
        // Captured here so the details screen opens with the sn of the bean this row was bound to.
        final CollectBean.DataBean.ListBean listBean = list.get(position);
        viewHolder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.del(list.get(position).getProductId(), position);

            }
        });
        viewHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                intent.putExtra("sn", listBean.getSn());
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView mTvTitle;
        private TextView mTvPrice;
        private ImageView mImgProduct;
        private LinearLayout layoutCart;


        private SlideLayout1 slideLayout;
        private LinearLayout menuView;
        private RelativeLayout layoutContent;
    }
}
