/*
 * Shows a list built from five locally made sample entries, each with three product names and
 * three fixed prices, inside a refresh layout that can be pulled from the top or the bottom. A
 * pull in either direction only stops the refresh indicator and reloads no data. The XListView
 * listener callbacks stop that list's refresh and load-more states and stamp it with the current
 * time.
 */
package com.talbetor.talbetor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.CoolFragmentListViewAdapter;
import com.talbetor.talbetor.entity.CoolBean;
import com.talbetor.talbetor.widget.XListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoolFragment extends CustomerFragment implements XListView.IXListViewListener{
    private View mainView;
    private View content;
    private Toolbar toolbar;
    private ListView listView;
    private Handler mHandler;
    private XListView mListView;
    private List<CoolBean> beanList;
    private SwipyRefreshLayout mRefreshLayout;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_cool, container, false);
        listView = (ListView) mainView.findViewById(R.id.fragment_cool_list_view);
        mRefreshLayout = (SwipyRefreshLayout) mainView.findViewById(R.id.fragment_cool_refresh_layout);
        return mainView;
    }

    @Override
    public void initData() {
        initListView();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        // Both directions share one listener; the BOTTOM branch is empty, so every pull just ends
        // the spinner.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);//上拉下拉均可刷新
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction==SwipyRefreshLayoutDirection.BOTTOM){

                }
                mRefreshLayout.setRefreshing(false);
            }
        });
        
    }

    private void initListView() {
        beanList = new ArrayList<>();
        // The five rows differ only by the index suffix 0 to 4 on their names; the BigDecimal
        // prices are parsed from strings and are the same on every row.
        for (int i = 0; i < 5; i++) {
            CoolBean coolBean = new CoolBean();
            coolBean.setProductName1("苹果5S"+i);
            coolBean.setProductName2("苹果6S"+i);
            coolBean.setProductName3("苹果7S"+i);
            coolBean.setPrice1(new BigDecimal("13888"));
            coolBean.setPrice2(new BigDecimal("18888"));
            coolBean.setPrice3(new BigDecimal("5888"));
            beanList.add(coolBean);
        }
        CoolFragmentListViewAdapter cflvAdapter = new CoolFragmentListViewAdapter(beanList, getContext());
        listView.setAdapter(cflvAdapter);
        cflvAdapter.notifyDataSetChanged();
    }

    private void bindXListView() {
    }

    /**
     * Formats the current time as month-day hours:minutes in the CHINA locale for the XListView
     * refresh label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Refresh and load-more both end the same way, through onLoad.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Stops both XListView states and sets its time label; it acts on mListView, not on the
     * listView that initListView fills.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
   
}
