/*
 * Supplies a fixed list of already created fragments to a ViewPager, taking page titles from each
 * fragment and giving each page a color through the ColorProvider interface.
 */
package com.talbetor.talbetor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.fragment.MyBaseFragment;
import com.talbetor.talbetor.utils.UIUtils;
import com.solreno.prism.viewpager.ColorProvider;

import java.util.List;

/**
 * Description :首页Fragment的adapter
 */

public class ManageActivityAdapter extends FragmentPagerAdapter implements ColorProvider {
    //将构造函数传入的FragmentManager赋值给fm
    FragmentManager fm;
    //传入已经实例化好的fragment的集合fmList
    List<? extends MyBaseFragment> fmList;

    public ManageActivityAdapter(FragmentManager fm, List<? extends MyBaseFragment> fmList) {
        super(fm);
        this.fmList = fmList;
        this.fm = fm;
    }

    /**
     * 最后一页返回蓝色，其余页返回橙色
     *
     * @param pos fragment集合的下标
     */
    @Override
    public int getColor(int pos) {
        // With three fragments, position 2 is the last page and gets blue_2898eb, while positions
        // 0 and 1 get orange_yellow_ff7d01.
        return pos == fmList.size() - 1 ? UIUtils.getColor(R.color.blue_2898eb) : UIUtils.getColor(R.color.orange_yellow_ff7d01);
    }

    @Override
    public int getCount() {
        return fmList.size();
    }

    /**
     * 返回下标为pos的fragment的表头
     */
    @Override
    public CharSequence getPageTitle(int pos) {
        return fmList.get(pos).getTitle();
    }

    /**
     * Positions past the end fall back to the first fragment instead of throwing; e.g. with two
     * fragments, getItem(2) returns fragment 0.
     */
    @Override
    public Fragment getItem(int pos) {
        //当fragment集合长度小于等于设定下标时返回fragment集合的第一项，为第一个fragment。
        //否则返回对应下标的fragment
        return pos >= fmList.size() ? fmList.get(0) : fmList.get(pos);
    }
}
