/*
 * Serves a fixed list of fragments to a ViewPager; the page count comes from the fragment list and
 * titles come from a parallel list.
 */
package com.talbetor.talbetor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home tab's pager: one page a fragment, titled by the string at the same index.
 */
public class HomeFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<String> mTitles;
    private List<Fragment> mFragments;

    public HomeFragmentViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or List.get throws
        // IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
