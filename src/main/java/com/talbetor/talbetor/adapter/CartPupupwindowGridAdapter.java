/*
 * Backs a sticky-header grid of cart service options, where each bean carries a header id, a
 * header name and a checked flag. Items that share a header id form a single-choice group. Tapping
 * an item clears the flag on every bean in its group, sets it on the tapped one and refreshes, so
 * getView repaints each check mark from the beans. Headers read their title from the bean at the
 * requested position. getList exposes the live list so callers can read which options are checked.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.CartServiceWindowBean;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class CartPupupwindowGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;
    private List<CartServiceWindowBean> listBean;
    private LayoutInflater mInflater;

    public CartPupupwindowGridAdapter(List<CartServiceWindowBean> listBean, Context context) {
        this.listBean = listBean;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<CartServiceWindowBean> getList() {
        return listBean;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid can be built before data arrives.
        return listBean == null ? 0 : listBean.size();
    }

    @Override
    public Object getItem(int i) {
        return listBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.popup_window_cart_service_item, null);
            mViewHolder.serviceName = (CheckedTextView) view.findViewById(R.id.popup_window_cart_service_name);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Recycled views keep the state of whatever row they showed before, so the text and
        // checked state are both reset from the bean on every bind.
        mViewHolder.serviceName.setText(listBean.get(i).getServieceName());
        if (listBean.get(i).isChecked()) {
            mViewHolder.serviceName.setChecked(true);
        } else {
            mViewHolder.serviceName.setChecked(false);
        }
        // A final copy is needed so the anonymous listener can reach this row's view; the listener
        // is replaced on each bind so it holds the current position i.
        final ViewHolder holder = mViewHolder;
        mViewHolder.serviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggle only gives immediate feedback, because notifyDataSetChanged below
                // repaints every row from the beans anyway.
                holder.serviceName.toggle();
                // Example: items 0 and 1 have header 5 and item 2 has header 7. Tapping item 1
                // clears items 0 and 1, then checks item 1, and leaves item 2 alone. Tapping an
                // already checked item leaves it checked, so a group cannot be emptied by a tap.
                for (int j = 0; j < listBean.size(); j++) {
                    if (listBean.get(j).getHeaderId() == listBean.get(i).getHeaderId()) {
                        listBean.get(j).setChecked(false);
                    }
                }
                listBean.get(i).setChecked(true);
                notifyDataSetChanged();
            }
        });


        return view;
    }


    @Override
    public long getHeaderId(int position) {
        // The section id comes from the same bean field that the click handler uses to define a
        // single-choice group.
        return listBean.get(position).getHeaderId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.popup_window_cart_service_header_item, null);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.popup_window_cart_service_title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The title comes from the bean at this position, so every bean in a section is expected
        // to carry the same header name.
        mViewHolder.mTextView.setText(listBean.get(position).getHeaderName());
        mViewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        return convertView;
    }

    public static class ViewHolder {
        public CheckedTextView serviceName;
    }

    public static class HeaderViewHolder {
        public TextView mTextView;
    }
}
