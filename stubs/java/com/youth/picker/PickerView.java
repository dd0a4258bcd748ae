// Stand-in for the youth address picker (no registry serves it): a bottom popup that lists the PickerData levels and hands back the pick.
package com.youth.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youth.picker.entity.PickerData;
import com.youth.picker.listener.OnPickerClickListener;

/**
 * Lists the levels one after another (e.g. province, city, district); picking an item of the last level calls
 * OnPickerClick, the confirm button calls OnPickerConfirmClick.
 */
public class PickerView extends PopupWindow {
    private final Context mContext;
    private final PickerData mData;
    private final TextView[] mTabs = new TextView[3];
    private final ArrayAdapter<String> mListAdapter;
    private OnPickerClickListener mListener;
    private int mLevel;

    public PickerView(Context context, PickerData data) {
        super(context);
        mContext = context;
        mData = data;
        int padding = dp(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(data.getPickerTitleName());
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(padding, padding, padding, padding);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor("#FF7D01"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnPickerConfirmClick(mData);
                }
            }
        });
        titleRow.addView(confirm);
        root.addView(titleRow);

        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < mTabs.length; i++) {
            final int level = i;
            TextView tab = new TextView(context);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(level);
                }
            });
            tabRow.addView(tab);
            mTabs[i] = tab;
        }
        root.addView(tabRow);

        ListView listView = new ListView(context);
        mListAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(mListAdapter.getItem(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(data.getHeight() > 0 ? data.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        showLevel(0);
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void pick(String item) {
        if (mLevel == 0) {
            mData.setFirstText(item);
            mData.setSecondText("");
            mData.setThirdText("");
            if (mData.getSecondDatas(item).length > 0) {
                showLevel(1);
                return;
            }
        } else if (mLevel == 1) {
            mData.setSecondText(item);
            mData.setThirdText("");
            if (mData.getThirdDatas(item).length > 0) {
                showLevel(2);
                return;
            }
        } else {
            mData.setThirdText(item);
        }
        showLevel(mLevel);
        if (mListener != null) {
            mListener.OnPickerClick(mData);
        }
    }

    private void showLevel(int level) {
        String[] items;
        if (level == 0) {
            items = mData.getFirstDatas();
        } else if (level == 1) {
            items = mData.getSecondDatas(mData.getFirstText());
        } else {
            items = mData.getThirdDatas(mData.getSecondText());
        }
        mLevel = level;
        mListAdapter.clear();
        mListAdapter.addAll(items);
        String[] texts = {mData.getFirstText(), mData.getSecondText(), mData.getThirdText()};
        for (int i = 0; i < mTabs.length; i++) {
            boolean reached = i == 0 || !texts[i - 1].isEmpty() && (i == 1
                    ? mData.getSecondDatas(texts[0]).length > 0 : mData.getThirdDatas(texts[1]).length > 0);
            mTabs[i].setVisibility(reached ? View.VISIBLE : View.GONE);
            mTabs[i].setText(texts[i].isEmpty() ? mData.getInitSelectText() : texts[i]);
            mTabs[i].setTextColor(Color.parseColor(i == level ? "#FF7D01" : "#333333"));
        }
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
