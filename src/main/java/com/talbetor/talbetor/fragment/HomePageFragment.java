/*
 * Home screen fragment that hosts a tabbed pager and shows the current city from location updates.
 * initView inflates the layout and keeps the tab bar, pager and city label. initData uses those
 * views, so it must run after initView. It fills the pager with a single recommendation page,
 * links the tabs to the pager and registers this fragment with the shared location helper. Each
 * location delivered to callBackLatLng then updates the city label.
 */
package com.talbetor.talbetor.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.adapter.HomeFragmentViewPagerAdapter;
import com.talbetor.talbetor.location.BaiduMapLocationHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends CustomerFragment implements BaiduMapLocationHelper.OnLocationCallBack {
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private BaiduMapLocationHelper utils;
    private HomeFragmentViewPagerAdapter pagerAdapter;
    private View mainView;
    private TabLayout.Tab one, two;
    private TextView textViewCity;
    private Toolbar toolbar;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the caller attaches the returned view as this
        // fragment's view.
        mainView = inflater.inflate(R.layout.fragment_home_page, container, false);
        mTablayout = (TabLayout) mainView.findViewById(R.id.fragment_home_tablayout);
        mViewPager = (ViewPager) mainView.findViewById(R.id.fragment_home_viewpager);
        textViewCity = (TextView) mainView.findViewById(R.id.city_text);
        return mainView;
    }

    @Override
    public void initData() {
        //获取状态栏高度
        Rect rectangle = new Rect();
        getBaseActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        //设置状态栏偏移量
        mTablayout.setPadding(0, 0, 0, 0);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment_tuijian());
        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new HomeFragmentViewPagerAdapter(getChildFragmentManager(), MAIN_HOMEPAGE_TABLE_TAG, fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because the tab bar builds its tabs from the pager's current
        // adapter.
        mTablayout.setupWithViewPager(mViewPager);
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        one = mTablayout.getTabAt(0);
        utils = BaiduMapLocationHelper.getInstance();
        utils.init(getContext());
        // Registered after init; from then on, locations arrive through callBackLatLng.
        utils.setLocationCallBack(this);
    }

    @Override
    public void callBackLatLng(BDLocation location) {
        // A null city leaves the label's previous text in place.
        if (location.getCity() != null) {
            textViewCity.setText(location.getCity());
        }
    }

}
