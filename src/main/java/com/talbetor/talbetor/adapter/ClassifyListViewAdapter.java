/*
 * Feeds the category navigation ListView, and each bean's checked flag marks the single selected
 * category. getView styles a row from that flag: the selected row shows the marker view, a gray
 * background and darker text. Tapping a title clears the flag on every bean, checks the tapped
 * one, refreshes the list and reports the bean's id through CallBack. upData swaps the data and
 * getLeftList returns the live list.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.ClassifyNavListBean;

import java.util.List;

public class ClassifyListViewAdapter extends BaseAdapter {
    private List<ClassifyNavListBean.DataBean> titls;
    private LayoutInflater inflater;
    private Context context;
    private CallBack callBack;

    public ClassifyListViewAdapter(List<ClassifyNavListBean.DataBean> titls, Context context) {
        this.titls = titls;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onClick(int id);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data loads.
        return titls == null ? 0 : titls.size();
    }

    @Override
    public Object getItem(int i) {
        return titls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void upData(List<ClassifyNavListBean.DataBean> titls) {
        this.titls = titls;
        notifyDataSetChanged();
    }

    public List<ClassifyNavListBean.DataBean> getLeftList() {
        return titls;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // The holder cached in the view's tag avoids repeating the findViewById lookups when a row
        // is recycled.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recycler_left_classify_item, null);

            viewHolder.bg = (TextView) convertView.findViewById(R.id.item_black_bg);
            viewHolder.title = (CheckedTextView) convertView.findViewById(R.id.item_classify_title);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(titls.get(i).getName());

        // Every styled property is set in both branches, so a recycled row never keeps the
        // selected styling of a different category.
        if (titls.get(i).isChecked()) {
            viewHolder.bg.setVisibility(View.VISIBLE);
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.gray_f4));
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.black_63));
        } else {
            viewHolder.bg.setVisibility(View.INVISIBLE);
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.gray_6a));
        }
        // The listener is replaced on every bind so that it holds the current position i, not the
        // one the view was first created for.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all flags before setting one keeps exactly one category checked after a
                // tap, even if several were checked before.
                for (int j = 0; j < titls.size(); j++) {
                    titls.get(j).setChecked(false);
                }
                titls.get(i).setChecked(true);
                notifyDataSetChanged();
                // setCallBack must have been called before any title is tapped, because callBack
                // is used without a null check. The bean's id is passed to it, not the row
                // position.
                callBack.onClick(titls.get(i).getId());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        public TextView bg;
        public CheckedTextView title;
        public LinearLayout layout;
    }
}
