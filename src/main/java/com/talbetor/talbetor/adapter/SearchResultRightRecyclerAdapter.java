/*
 * Feeds a sticky-header grid of search filter options, where each SearchResultRightBean is one
 * option cell grouped under a header by its head id. Header cells show a title and an up/down
 * checkbox whose changes go to Onclick.upDownClick with that header's id. Tapping an option
 * toggles its checked flag in listBean and mirrors it by name into listAll, and options of type
 * "productCategory" allow only one checked at a time. getChildViewLineNumber counts the option
 * rows the grid needs, assuming three options per row, and upda replaces the shown list while
 * listAll stays the same.
 */
package com.talbetor.talbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.entity.SearchResultRightBean;
import com.talbetor.talbetor.widget.StickyGridHeaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class SearchResultRightRecyclerAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Options currently shown; listAll holds the full set whose checked flags are kept in step by
     * name.
     */
    private List<SearchResultRightBean> listBean;

    private Context mContext;
    private LayoutInflater mInflater;
    private Onclick onclick;
    private List<SearchResultRightBean> listAll;

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    /**
     * Implemented by the host to react when a header's up/down checkbox changes.
     */
    public interface Onclick {
        void upDownClick(long headId, boolean isUp);
    }

    public SearchResultRightRecyclerAdapter(List<SearchResultRightBean> listBean, Context mContext, List<SearchResultRightBean> listAll) {
        this.listBean = listBean;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.listAll = listAll;

    }

    @Override
    public long getHeaderId(int position) {
        // The sticky grid groups positions by this value, one header per group.
        return listBean.get(position).getHeadId();
    }

    @Override
    public int getCount() {
        return listBean == null ? 0 : listBean.size();
    }

    /**
     * 获取顶部个数
     *
     * @return number
     */
    public int getHeadCount() {
        // Read from the first item only, so the list must be non-empty or this throws.
        return listBean.get(0).getHeadNumber();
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
     * 获取条件集合
     *
     * @return list
     */
    public List<SearchResultRightBean> getList() {
        return listBean;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_search_result_right_grid_head_view_layout, null);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_grid_head_view);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_head_view_up_down_checked_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Re-registered on every bind so the callback reports the header id of this position;
        // onclick must be set before the box is toggled.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                long headId = getHeaderId(position);
                if (isChecked) {
                    onclick.upDownClick(headId, true);
                } else {
                    onclick.upDownClick(headId, false);
                }
            }
        });
        viewHolder.mTextView.setText(listBean.get(position).getTitle());
        return convertView;
    }

    /**
     * 更新数据
     *
     * @param conditionsBeanList 筛选出来的数据
     */
    public void upda(List<SearchResultRightBean> conditionsBeanList) {
        // Only the shown list changes; listAll keeps its items and checked flags.
        this.listBean = conditionsBeanList;
        notifyDataSetChanged();
    }

    /**
     * 计算item的行数
     *
     * @return 整个子item的行数
     */
    public int getChildViewLineNumber() {
        // Adds ceil(number / 3) for each header group, read from the group's first item; e.g.
        // groups with numbers 4 and 6 give 2 + 2 = 4 rows, and header rows are not counted.
        int number = 0;
        for (int i = 0; i < listBean.size(); i++) {

            long headId = getHeaderId(i);
            if (i == 0) {
                if (listBean.get(i).getHeadId() == headId) {
                    int childAmount = listBean.get(i).getNumber();
                    // Ceiling division by three: 7 gives 7 / 3 = 2 plus 1 for the remainder, so 3
                    // rows.
                    int remainder = childAmount % 3;
                    if (remainder > 0) {
                        number = number + childAmount / 3 + 1;
                    } else {
                        number += childAmount / 3;
                    }
                }
            } else {
                // Only the first position of a run with a new head id is counted, so each group
                // adds its rows once even though every item in it is visited.
                long headId1 = getHeaderId(i - 1);
                long headId2 = getHeaderId(i);
                if (headId1 != headId2) {
                    if (listBean.get(i).getHeadId() == headId) {
                        int childAmount = listBean.get(i).getNumber();
                        int remainder = childAmount % 3;
                        if (remainder > 0) {
                            number = number + childAmount / 3 + 1;
                        } else {
                            number += childAmount / 3;
                        }
                    }
                }
            }
        }

        return number;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_search_result_right_gird_view_child_view_layout, null);
            mViewHolder.ct = (CheckedTextView) convertView.findViewById(R.id.item_search_recult_grid_child_view_ct);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.ct.setText(listBean.get(position).getName());
        // Taken from the bean on each bind so a recycled cell never shows the previous option's
        // state.
        mViewHolder.ct.setChecked(listBean.get(position).isChecked());
        final ViewHolder holder = mViewHolder;


        mViewHolder.ct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell's current check state decides whether this tap checks or unchecks.
                if (holder.ct.isChecked()) {
                    holder.ct.setChecked(false);
                    listBean.get(position).setChecked(false);
                    // Unchecking clears every listAll entry with the same name; names in listAll
                    // must be non-null because equals is called on them.
                    for (int i = 0; i < listAll.size(); i++) {
                        if (listAll.get(i).getName().equals(listBean.get(position).getName())) {
                            listAll.get(i).setChecked(false);
                        }
                    }

                } else {
                    holder.ct.setChecked(true);
                    // A listAll entry is checked only when its name matches and its index equals
                    // this position, so it is mirrored only where the two lists line up.
                    for (int i = 0; i < listAll.size(); i++) {
                        if (listAll.get(i).getName().equals(listBean.get(position).getName())) {
                            if (i == position) {
                                listAll.get(i).setChecked(true);
                            }
                        }
                    }
                    // productCategory options are single-select: all of that type are unchecked
                    // before this one is checked, e.g. checking a second category unchecks the
                    // first, while other types just add to the selection.
                    if (listBean.get(position).getType().equals("productCategory")) {
                        for (int i = 0; i < listBean.size(); i++) {
                            if (listBean.get(i).getType().equals("productCategory")) {
                                listBean.get(i).setChecked(false);
                            }
                        }
                        listBean.get(position).setChecked(true);
                    } else {
                        listBean.get(position).setChecked(true);
                    }
                }
                // Redraws all cells so options unchecked by the category rule also update on
                // screen.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public List<SearchResultRightBean> getListAll() {
        return listAll;
    }

    public static class HeaderViewHolder {
        public TextView mTextView;
        public CheckBox checkBox;
    }

    public static class ViewHolder {
        private CheckedTextView ct;
    }

}
