/*
 * Renders CoolBean entries as ListView rows, each with a shop header and three product slots
 * holding a name and a price. getView inflates the row only when no recycled view is passed in,
 * and caches all sixteen subviews in a ViewHolder stored as the view's tag. Each bind writes only
 * the three product names and the three prices. The header layout, logo, title, "go" text and slot
 * images keep whatever the layout or an earlier bind left in them.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CoolBean;

import java.util.List;

public class CoolFragmentListViewAdapter extends BaseAdapter{
    private List<CoolBean> list;
    private Context context;
    private LayoutInflater inflater;

    public CoolFragmentListViewAdapter(List<CoolBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no null or range check, so i must index an existing entry.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row inflates and runs the sixteen lookups; a recycled row takes its holder
        // from the tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_cools_list_view_item,null);
            viewHolder.layoutBg =  (LinearLayout) view.findViewById(R.id.item_cools_shop_title_bg_layout);
            viewHolder.imageViewLog =  (ImageView) view.findViewById(R.id.item_cools_shop_log_img);
            viewHolder.textViewtitleName =  (TextView) view.findViewById(R.id.item_cools_shop_name_txt);
            viewHolder.textViewGo =  (TextView) view.findViewById(R.id.item_cools_shop_go_text);
            viewHolder.layoutShopitem1 = (LinearLayout) view.findViewById(R.id.item_cools_shop_item_layout1);
            viewHolder.layoutShopitem2 = (LinearLayout) view.findViewById(R.id.item_cools_shop_item_layout2);
            viewHolder.layoutShopitem3 = (LinearLayout) view.findViewById(R.id.item_cools_shop_item_layout3);
            viewHolder.imageViewItem1 = (ImageView) view.findViewById(R.id.item_cools_shop_item_img1);
            viewHolder.imageViewItem2 = (ImageView) view.findViewById(R.id.item_cools_shop_item_img2);
            viewHolder.imageViewItem3 = (ImageView) view.findViewById(R.id.item_cools_shop_item_img3);
            viewHolder.textViewPrice1 = (TextView) view.findViewById(R.id.item_cools_shop_item_price1);
            viewHolder.textViewPrice2 = (TextView) view.findViewById(R.id.item_cools_shop_item_price2);
            viewHolder.textViewPrice3 = (TextView) view.findViewById(R.id.item_cools_shop_item_price3);
            viewHolder.textViewProductName1 = (TextView) view.findViewById(R.id.item_cools_shop_item_name1);
            viewHolder.textViewProductName2 = (TextView) view.findViewById(R.id.item_cools_shop_item_name2);
            viewHolder.textViewProductName3 = (TextView) view.findViewById(R.id.item_cools_shop_item_name3);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // All three names are set on every bind, because recycled rows still show the previous
        // entry's text.
        viewHolder.textViewProductName1.setText(list.get(i).getProductName1());
        viewHolder.textViewProductName2.setText(list.get(i).getProductName2());
        viewHolder.textViewProductName3.setText(list.get(i).getProductName3());

        // toString turns whatever type the getters return into display text; a null price would
        // throw here, so each entry needs all three prices set.
        viewHolder.textViewPrice1.setText(list.get(i).getPrice1().toString());
        viewHolder.textViewPrice2.setText(list.get(i).getPrice2().toString());
        viewHolder.textViewPrice3.setText(list.get(i).getPrice3().toString());


        return view;
    }
    /**
     * Holds every subview of a row, looked up once per inflated view and reused on rebinding.
     */
    static class ViewHolder{
        private LinearLayout layoutBg;
        private ImageView imageViewLog;
        private TextView textViewtitleName;
        private TextView textViewGo;
        private LinearLayout layoutShopitem1;
        private LinearLayout layoutShopitem2;
        private LinearLayout layoutShopitem3;
        private ImageView imageViewItem1;
        private ImageView imageViewItem2;
        private ImageView imageViewItem3;
        private TextView textViewPrice1;
        private TextView textViewPrice2;
        private TextView textViewPrice3;
        private TextView textViewProductName1;
        private TextView textViewProductName2;
        private TextView textViewProductName3;
    }
}
