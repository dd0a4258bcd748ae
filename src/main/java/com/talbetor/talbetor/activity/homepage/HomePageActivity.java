/*
 * Hosts the four main fragments behind a bottom bar and switches between them with add, show and
 * hide instead of replace, so each fragment is created once and keeps its state. initTabs builds
 * one tab view per bottom label. Taps, the starting or a new intent, saved state and EventBus
 * events all change tabs through selectTab. mCurrentTab records the shown tab; it is saved across
 * recreation and lets selectTab skip redundant transactions. Back presses go first to the fragment
 * registered through setSelectedFragment. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.constant.Constants;
import com.talbetor.talbetor.eventBean.ClassifyCheckEvent;
import com.talbetor.talbetor.eventBean.HomePageCheckTabEvent;
import com.talbetor.talbetor.fragment.CartFragment;
import com.talbetor.talbetor.fragment.ClassifyFragment;
import com.talbetor.talbetor.fragment.HomePageFragment;
import com.talbetor.talbetor.fragment.MyFragment;
import com.talbetor.talbetor.myinterface.BackHandledFragment;
import com.talbetor.talbetor.myinterface.BackHandledInterface;
import com.talbetor.talbetor.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a bottom bar of four tabs (首页, 分类, 购物车, 我的), each showing its fragment.
 * The extra "isFirst" (sent by screens that return here from 我的) opens on the 我的 tab.
 */
public class HomePageActivity extends BaseActivity implements BackHandledInterface, Constants {
    /**
     * Tab indexes follow the order of MAIN_HOMEPAGE_BOTTOM_TAG, and newTabFragment maps each index
     * to its fragment, so reordering the labels without these constants breaks the mapping.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CLASSIFY = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_MY = 3;
    private static final String STATE_TAB = "tab";

    private LinearLayout mBottomBar;
    private List<View> mTabs = new ArrayList<>();
    /**
     * -1 means no tab is shown yet, so the first selectTab call never takes the same-tab shortcut.
     */
    private int mCurrentTab = -1;
    /**
     * Set by the current fragment through setSelectedFragment and null until then; onBackPressed
     * checks for null.
     */
    private BackHandledFragment mBackHandledFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        mBottomBar = (LinearLayout) findViewById(R.id.activity_home_page_bottom_bar);
        initTabs();
        // Saved state is checked before the intent, so a recreated activity reopens the tab the
        // user left rather than applying isFirst again.
        int tab = TAB_HOME;
        if (savedInstanceState != null) {
            tab = savedInstanceState.getInt(STATE_TAB, TAB_HOME);
        } else if (getIntent().getBooleanExtra("isFirst", false)) {
            tab = TAB_MY;
        }
        selectTab(tab);
        // Registering after the first selectTab means a sticky HomePageCheckTabEvent delivered at
        // registration switches tabs on top of the initial one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one that started
        // the activity; without isFirst the current tab is kept.
        setIntent(intent);
        if (intent.getBooleanExtra("isFirst", false)) {
            selectTab(TAB_MY);
        }
    }

    private void initTabs() {
        // One tab per label; MAIN_HOMEPAGE_BOTTOM_ICON is read at the same index, so it needs at
        // least as many entries as the label list.
        for (int i = 0; i < MAIN_HOMEPAGE_BOTTOM_TAG.size(); i++) {
            // Inflating against mBottomBar without attaching gives the tab the bar's layout
            // params; addView below attaches it.
            View tab = getLayoutInflater().inflate(R.layout.layout_home_page_bottom_tab, mBottomBar, false);
            ImageView icon = (ImageView) tab.findViewById(R.id.home_page_bottom_tab_icon);
            TextView text = (TextView) tab.findViewById(R.id.home_page_bottom_tab_text);
            icon.setImageResource(MAIN_HOMEPAGE_BOTTOM_ICON[i]);
            text.setText(MAIN_HOMEPAGE_BOTTOM_TAG.get(i));
            // The loop variable is copied into a final local so the anonymous listener can capture
            // it.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            mBottomBar.addView(tab);
            mTabs.add(tab);
        }
    }

    /**
     * Any index other than the classify, cart and my tabs, including TAB_HOME, yields a new home
     * fragment.
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_CLASSIFY:
                return new ClassifyFragment();
            case TAB_CART:
                return new CartFragment();
            case TAB_MY:
                return new MyFragment();
            default:
                return new HomePageFragment();
        }
    }

    /**
     * Shows the tab's fragment (adding it the first time) and hides the others, so a shown
     * fragment hears onHiddenChanged and refreshes.
     */
    public void selectTab(int index) {
        // Out-of-range indexes such as -1 are ignored and nothing changes.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        // Highlighting runs even when the tab is already current, so the bar is repainted to match
        // index every time.
        for (int i = 0; i < mTabs.size(); i++) {
            View tab = mTabs.get(i);
            tab.setSelected(i == index);
            ((TextView) tab.findViewById(R.id.home_page_bottom_tab_text))
                    .setTextColor(UIUtils.getColor(i == index ? R.color.red_f24848 : R.color.gray_66));
        }
        if (index == mCurrentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            // Fragments are found by tag rather than kept in fields, so ones the FragmentManager
            // restores after recreation are reused instead of being added a second time.
            Fragment fragment = manager.findFragmentByTag(tabTag(i));
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.activity_home_page_content, newTabFragment(i), tabTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null && !fragment.isHidden()) {
                // Only fragments still visible are hidden, which keeps the transaction free of
                // no-op hides.
                transaction.hide(fragment);
            }
        }
        // Committing now runs the transaction synchronously, so the fragment is attached or shown
        // before mCurrentTab changes; allowing state loss lets an event-driven switch still go
        // through after state has been saved.
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = index;
    }

    private static String tabTag(int index) {
        return "home_tab_" + index;
    }

    /**
     * The home grid's repair entry: the 分类 tab with its third category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageCheckTab(HomePageCheckTabEvent event) {
        // Removing the sticky event stops it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isCheck()) {
            selectTab(TAB_CLASSIFY);
            // This activity also receives the event it posts, but that second selectTab only
            // repaints the bar because mCurrentTab is already the classify tab.
            EventBus.getDefault().post(new ClassifyCheckEvent(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassifyCheck(ClassifyCheckEvent event) {
        if (event.isCheck()) {
            selectTab(TAB_CLASSIFY);
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        mBackHandledFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment is asked only while it is visible; if it returns false, the default back
        // handling runs.
        if (mBackHandledFragment != null && mBackHandledFragment.isVisible() && mBackHandledFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown tab for onCreate to restore; it is still -1 if no tab was ever selected.
        outState.putInt(STATE_TAB, mCurrentTab);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
