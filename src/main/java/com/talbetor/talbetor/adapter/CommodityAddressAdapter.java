/*
 * Lists the user's shipping addresses as choices and styles the default address differently from
 * the others. Each row shows the area name directly followed by the address. A tap on a row
 * reports its position through ClickCallBack. The adapter never changes which address is the
 * default, so the highlight moves only when the caller updates the beans in the list it passed in
 * and refreshes.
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
import com.talbetor.talbetor.entity.ShippingAddressListBean;

import java.util.List;

public class CommodityAddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShippingAddressListBean.DataBean> list;
    private LayoutInflater inflater;
    private ClickCallBack callBack;

    public ClickCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ClickCallBack {
        void click(int position);
    }

    public CommodityAddressAdapter(List<ShippingAddressListBean.DataBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_commodity_address_list_layout, null);
            viewHolder.mTextViewAddress = (TextView) convertView.findViewById(R.id.item_commodity_address_list_tv);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_commodity_address_list_img);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_commodity_address_list_layout);
            viewHolder.line = convertView.findViewById(R.id.item_commodity_address_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The two strings are joined with no separator between them.
        viewHolder.mTextViewAddress.setText(list.get(position).getAreaName() + list.get(position).getAddress());
        // The default row gets the chosen icon, bold text, and dark text and line colors. Other
        // rows get the unchosen icon, normal weight, gray text and a light gray line. Both
        // branches set every property because a reused row may have been the default before.
        if (list.get(position).isIsDefault()) {
            viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_commodity_address_choose));
            viewHolder.mTextViewAddress.getPaint().setFakeBoldText(true);//字体加粗
            viewHolder.mTextViewAddress.setTextColor(mContext.getResources().getColor(R.color.black_63));
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.black_63));
        } else {
            viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_commodity_address_unchoose));
            viewHolder.mTextViewAddress.getPaint().setFakeBoldText(false);
            viewHolder.mTextViewAddress.setTextColor(mContext.getResources().getColor(R.color.gray_66));
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f2));
        }

        // The listener is replaced on each bind so it reports this row's current position.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCallBack must have been called before a row is tapped, because callBack is
                // used without a null check.
                callBack.click(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView mTextViewAddress;
        private ImageView imageView;
        private LinearLayout linearLayout;
        private View line;
    }
}
