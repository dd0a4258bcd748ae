/*
 * Binds a list of shipping-address beans to rows that show the consignee, the phone, the area name
 * joined with the address, and a default-address check box. Every tap on a row's edit text, delete
 * text, check box or layout goes to one Callback. getView stores the row's position as the tag of
 * each clickable view, so the receiver can find the row through v.getTag() and the action through
 * the view's id. remove and updata change the backing list and redraw, while setChecked only
 * changes a flag.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.ShippingAddressListBean;

import java.util.List;

/**
 * 地址管理页面列表的Adapter
 */

public class MyAddressListViewAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list; it may be null, and then getCount reports zero rows.
     */
    private List<ShippingAddressListBean.DataBean> listBean;
    private Context context;
    private LayoutInflater inflater;
    private Callback mCallback;

    public MyAddressListViewAdapter(List<ShippingAddressListBean.DataBean> listBean, Context context, Callback callback) {
        this.listBean = listBean;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mCallback = callback;
    }


    @Override
    public int getCount() {
        return listBean == null ? 0 : listBean.size();
    }

    @Override
    public Object getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by index and redraws; an index outside the list makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void remove(int postion) {
        listBean.remove(postion);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear on
     * the next redraw.
     */
    public void updata(List<ShippingAddressListBean.DataBean> listBean) {
        this.listBean = listBean;
        notifyDataSetChanged();
    }
    /**
     * Marks one item as default but does not clear other items' flags or call
     * notifyDataSetChanged, so the check box only changes once getView runs again.
     */
    public void setChecked(int position) {
        listBean.get(position).setIsDefault(true);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Inflates the row and looks up its child views only for a new row; a recycled row reuses
        // the ViewHolder kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_address_activity_list_view_layout, null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.item_address_txt_name);
            viewHolder.textViewPhone = (TextView) convertView.findViewById(R.id.item_address_txt_phone_number);
            viewHolder.textViewAddress = (TextView) convertView.findViewById(R.id.item_address_txt);
            viewHolder.textViewEdit = (TextView) convertView.findViewById(R.id.item_address_txt_edit);
            viewHolder.textViewDel = (TextView) convertView.findViewById(R.id.item_address_txt_del);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_address_check_box);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_address_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textViewName.setText(listBean.get(position).getConsignee());
        viewHolder.textViewPhone.setText(listBean.get(position).getPhone());
        viewHolder.textViewAddress.setText(listBean.get(position).getAreaName() + listBean.get(position).getAddress());
        // Both branches are needed because a recycled check box keeps the state of the row it
        // showed before.
        if (listBean.get(position).isIsDefault()) {
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.textViewEdit.setOnClickListener(this);
        viewHolder.textViewDel.setOnClickListener(this);
        viewHolder.checkBox.setOnClickListener(this);
        viewHolder.layout.setOnClickListener(this);

        // Tags are rewritten on every bind because a recycled view may still carry another row's
        // position.
        viewHolder.textViewEdit.setTag(position);
        viewHolder.textViewDel.setTag(position);
        viewHolder.checkBox.setTag(position);
        viewHolder.layout.setTag(position);

        return convertView;
    }

    static class ViewHolder {
        private TextView textViewName;
        private TextView textViewPhone;
        private TextView textViewAddress;
        private TextView textViewEdit;
        private TextView textViewDel;
        private LinearLayout layout;
        private CheckBox checkBox;
    }
    @Override
    public void onClick(View v) {
        // Passes the tapped view unchanged; the callback reads its position tag and id itself.
        mCallback.onItemClick(v);
    }

    public interface Callback {
        void onItemClick(View v);
    }
}
