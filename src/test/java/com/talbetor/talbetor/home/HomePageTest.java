/*
 * Starts HomePageActivity with its preference files emptied, as a guest, and checks its bottom
 * bar, the home feed, the category tab, the cart and the my tab against the shop data from
 * ShopTestBase. Tests that change the shop's JSON put it back in a finally block, because the data
 * is shared with later tests. The Before method builds the controller and activity. The After
 * method tears them down unless a test already destroyed them. Helpers find the tab views, the
 * visible fragment, adapter counts and the category grid's items, names and titles.
 */
package com.talbetor.talbetor.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.homepage.NoobCouponActivity;
import com.talbetor.talbetor.activity.homepage.OldForNewActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.activity.login.RegisterActivity;
import com.talbetor.talbetor.entity.ClassifyNavListBean;
import com.talbetor.talbetor.entity.GridItem;
import com.talbetor.talbetor.eventBean.ClassifyCheckEvent;
import com.talbetor.talbetor.eventBean.HomePageCheckTabEvent;
import com.talbetor.talbetor.fragment.CartFragment;
import com.talbetor.talbetor.fragment.ClassifyFragment;
import com.talbetor.talbetor.fragment.HomePageFragment;
import com.talbetor.talbetor.fragment.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher and its four tabs, as a guest. */
public class HomePageTest extends ShopTestBase {
    /**
     * Kept as a field so a test can destroy the activity and build a fresh one, which the After
     * method then tears down.
     */
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity activity;

    @Before
    public void startAsGuest() {
        // Clears both preference files with commit() so the activity created next sees no stored
        // user data.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("productIdList", Context.MODE_PRIVATE).edit().clear().commit();
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        activity = controller.get();
    }

    @org.junit.After
    public void finish() {
        // Skips teardown when the test has already destroyed the activity itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private View tab(int index) {
        // Tabs are the bottom bar's children in order: 0 home, 1 categories, 2 cart, 3 my.
        return ((ViewGroup) activity.findViewById(R.id.activity_home_page_bottom_bar)).getChildAt(index);
    }

    private Fragment shown() {
        // Tabs are told apart by visibility, so the shown one is the fragment in the content
        // container that is not hidden.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.activity_home_page_content && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private int count(int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void eachTabShowsItsFragmentAndTheEventsSelectTheTabTheyName() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            labels.add(((TextView) tab(i).findViewById(R.id.home_page_bottom_tab_text)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "分类", "购物车", "我的"), labels);
        assertTrue(shown() instanceof HomePageFragment);
        Class<?>[] fragments = {HomePageFragment.class, ClassifyFragment.class, CartFragment.class, MyFragment.class};
        // Visits categories, cart and my, then returns to home, so that each tab is selected and
        // shown once and the test ends on the home tab.
        for (int i : new int[]{1, 2, 3, 0}) {
            tab(i).performClick();
            waitFor(() -> true);
            assertTrue(fragments[i].isInstance(shown()));
            assertTrue(tab(i).isSelected());
        }
        // The category grid must have loaded before the events are posted.
        waitFor(() -> !gridTitles().isEmpty());
        // Posting ClassifyCheckEvent switches to the categories tab.
        EventBus.getDefault().post(new ClassifyCheckEvent(true));
        waitFor(() -> shown() instanceof ClassifyFragment);
        tab(3).performClick();
        // After moving to the my tab, a sticky HomePageCheckTabEvent brings the categories tab
        // back.
        EventBus.getDefault().postSticky(new HomePageCheckTabEvent(true));
        waitFor(() -> shown() instanceof ClassifyFragment);
        // the home grid's repair entry: the 分类 tab opens on its third category
        waitFor(() -> gridTitles().equals(Arrays.asList("屏幕维修", "电池更换")));
    }

    @Test
    public void theHomeFeedShowsWhatIndexListServesReloadsOnPullAndItsEntriesOpenTheirScreens() {
        GridView grid = (GridView) activity.findViewById(R.id.fragment_home_page_grid_view);
        // The starting feed has 5 grid entries, 2 items in the first list, 6 in the second, 3
        // banner pages, and the promotion title 配件特惠.
        waitForTheFeed();
        assertEquals("笔记本平板专享券", text(R.id.fragment_home_page_gift_bag_activity2_tv2));

        // The server data is changed before a pull: an extra nav button (5→6 entries) and a copy
        // of the first hot item (2→3 items).
        JsonArray buttons = shop.data().getAsJsonArray("homeNavButtons");
        JsonObject added = new JsonObject();
        added.addProperty("title", "新入口");
        added.addProperty("url", "recycle");
        buttons.add(added);
        JsonObject hot = shop.data().getAsJsonArray("homeHot").get(0).getAsJsonObject();
        shop.data().getAsJsonArray("homeHot").add(hot);
        // no free-delivery banner this time, and the promotion's title changed
        JsonObject mid = shop.data().getAsJsonObject("homeMidBanners");
        JsonArray free = mid.getAsJsonArray("free");
        mid.add("free", new JsonArray());
        JsonObject promotion = mid.getAsJsonArray("promotion").get(0).getAsJsonObject();
        promotion.addProperty("title", "配件满减");
        try {
            refreshListener().onRefresh(SwipyRefreshLayoutDirection.TOP);
            // After the top pull, the grid has 6 entries, the first list 3 items and the second
            // list still 6, and the new promotion title shows.
            waitFor(() -> grid.getAdapter().getCount() == 6 && count(R.id.fragment_home_page_recyclerview_two) == 6
                    && count(R.id.fragment_home_page_recyclerview_one) == 3
                    && "配件满减".contentEquals(text(R.id.fragment_home_page_gift_bag_activity1_tv1)));
            // both rows of entries show
            waitFor(() -> grid.getChildCount() == 6);
        } finally {
            buttons.remove(added);
            // The appended copy sits at index 2, since homeHot held two entries before the add.
            shop.data().getAsJsonArray("homeHot").remove(2);
            mid.add("free", free);
            promotion.addProperty("title", "配件特惠");
        }

        RecyclerView products = (RecyclerView) activity.findViewById(R.id.fragment_home_page_recyclerview_two);
        // A holder is created and bound by hand so the click runs the adapter's own listener for
        // item 0.
        RecyclerView.ViewHolder holder = products.getAdapter().createViewHolder(products, 0);
        products.getAdapter().bindViewHolder(holder, 0);
        assertEquals("快充充电器 18W", ((TextView) holder.itemView.findViewById(R.id.recycler_two_item_text_name)).getText().toString());
        holder.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SN0007", started.getStringExtra("sn"));

        // Grid entry 2 opens OldForNewActivity with the shop's h5/oldfornew URL and the type
        // "yjhx".
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_home_page_grid_view_layout).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldForNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shop.url() + "h5/oldfornew", started.getStringExtra("url"));
        assertEquals("yjhx", started.getStringExtra("type"));

        // Entry 4 sends a guest to the login screen.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.item_home_page_grid_view_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.fragment_home_page_gift_bag_image).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoobCouponActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shop.url() + "h5/page?name=noob", started.getStringExtra("url"));

        // logging in on the second entry's page (result 1) opens that page again, not the first
        activity.findViewById(R.id.fragment_home_page_gift_bag_layout2).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(shop.url() + "h5/page?name=promotion", started.getStringExtra("url"));
        // Result code 1 is the login result the page reacts to by reopening its URL.
        shadowOf(activity).receiveResult(started, 1, null);
        assertEquals(shop.url() + "h5/page?name=promotion", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theRepairEntryBeforeTheCategoriesLoadedOpensTheThirdOne() {
        GridView grid = (GridView) activity.findViewById(R.id.fragment_home_page_grid_view);
        waitForTheFeed();
        // Entry 0 is clicked as soon as the feed is in, before the categories tab has loaded
        // anything.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_home_page_grid_view_layout).performClick();
        waitFor(() -> shown() instanceof ClassifyFragment && gridTitles().equals(Arrays.asList("屏幕维修", "电池更换")));
        ListView left = (ListView) activity.findViewById(R.id.fragment_classify_left_listview);
        waitFor(() -> left.getChildCount() == 4);
        // The third nav entry, index 2, is the one checked.
        assertTrue(((ClassifyNavListBean.DataBean) left.getAdapter().getItem(2)).isChecked());
    }

    @Test
    public void aPullThatFailsLeavesNoRowOfTheOldProducts() {
        RecyclerView products = (RecyclerView) activity.findViewById(R.id.fragment_home_page_recyclerview_two);
        waitForTheFeed();
        waitFor(() -> products.getChildCount() == 6);
        // The server property is pointed at an endpoint that does not answer, so every request of
        // the pull fails; the finally block restores the shop's URL.
        System.setProperty("talbetor.server", "http://127.0.0.1:1/");
        try {
            refreshListener().onRefresh(SwipyRefreshLayoutDirection.TOP);
            // The pull ends with five failure toasts.
            waitFor(() -> ShadowToast.shownToastCount() == 5);
        } finally {
            System.setProperty("talbetor.server", shop.url());
        }
        // The failed pull leaves the product list empty rather than keeping the old rows.
        waitFor(() -> products.getChildCount() == 0);
    }

    @Test
    public void repliesThatArriveAfterTheAppIsLeftAreDropped() {
        waitForTheFeed();
        // The banner's first child is the view whose children are waited for.
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_home_page_convenient_banner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        tab(1).performClick();
        ListView left = (ListView) activity.findViewById(R.id.fragment_classify_left_listview);
        waitFor(() -> left.getAdapter().getCount() == 4 && gridNames().size() == 3);
        // a category, a pull on the feed and two past its end (the last page is empty), then the app
        // is left before their replies arrive
        left.getAdapter().getView(1, null, left).findViewById(R.id.item_classify_title).performClick();
        refreshListener().onRefresh(SwipyRefreshLayoutDirection.TOP);
        refreshListener().onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        refreshListener().onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The test passes if nothing throws while the late replies are handled after destroy.
        controller.pause().stop().destroy();
        settle();
        // opened again, 分类 tapped and the app left before the categories arrive
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        activity = controller.get();
        tab(1).performClick();
        controller.pause().stop().destroy();
        settle();
    }

    private void waitForTheFeed() {
        GridView grid = (GridView) activity.findViewById(R.id.fragment_home_page_grid_view);
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.fragment_home_page_convenient_banner)).getChildAt(0);
        waitFor(() -> grid.getAdapter().getCount() == 5 && count(R.id.fragment_home_page_recyclerview_one) == 2
                && count(R.id.fragment_home_page_recyclerview_two) == 6
                && "配件特惠".contentEquals(text(R.id.fragment_home_page_gift_bag_activity1_tv1))
                && banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
    }

    private SwipyRefreshLayout.OnRefreshListener refreshListener() {
        // Reads the refresh layout's private mListener so that tests can fire a pull in either
        // direction without a touch gesture.
        return ReflectionHelpers.getField(activity.findViewById(R.id.fragment_home_page_refresh_layout), "mListener");
    }

    @Test
    public void categoriesShowTheNavListAndTheItemsOfThePickedCategory() {
        tab(1).performClick();
        ListView left = (ListView) activity.findViewById(R.id.fragment_classify_left_listview);
        // The nav list has 4 entries; the first category shows 3 items.
        waitFor(() -> left.getAdapter().getCount() == 4 && gridNames().size() == 3);
        assertEquals(Arrays.asList("iPhone 8", "P20", "小米8"), gridNames());
        assertEquals(Arrays.asList("苹果", "华为", "小米"), gridTitles());
        // rows of three cells (a header and two fillers, an item and two fillers, ...), each below the one above
        GridView grid = (GridView) activity.findViewById(R.id.fragment_classify_right_grid_view);
        waitFor(() -> grid.getChildCount() > 6);
        // With three cells per row, cells 0, 3 and 6 each start a new row, so each must sit below
        // the one above.
        assertTrue(grid.getChildAt(3).getTop() >= grid.getChildAt(0).getBottom());
        assertTrue(grid.getChildAt(6).getTop() >= grid.getChildAt(3).getBottom());
        View second = left.getAdapter().getView(1, null, left);
        assertEquals("电脑/平板", ((TextView) second.findViewById(R.id.item_classify_title)).getText().toString());
        second.findViewById(R.id.item_classify_title).performClick();
        waitFor(() -> gridNames().equals(Arrays.asList("笔记本", "平板")));
        // back to 手机, from the cache: its own ad above the grid, not the last one loaded
        left.getAdapter().getView(0, null, left).findViewById(R.id.item_classify_title).performClick();
        waitFor(() -> gridNames().size() == 3);
        // The ad image's tag holds its image request, and the model field of that request is the
        // URL last asked for.
        Object ad = ReflectionHelpers.getField(activity.findViewById(R.id.fragment_classify_right_img).getTag(), "model");
        assertEquals(shop.url() + "images/category_1.png", ad);
    }

    @Test
    public void aGuestsEmptyCartShowsRecommendedProducts() {
        tab(2).performClick();
        // A guest's cart is empty, so the recommendation list of 6 products shows, while the cart
        // list and the right title button stay hidden.
        waitFor(() -> count(R.id.fragment_cart_recyclerview) == 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_cart_scroll_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_cart_list_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cart_title_text_right).getVisibility());
    }

    @Test
    public void myTabLoggedOutOffersLoginAndRegister() {
        tab(3).performClick();
        waitFor(() -> true);
        TextView name = (TextView) activity.findViewById(R.id.fragment_my_name);
        assertEquals("登录/注册", name.getText().toString());
        // The name text doubles as the login entry for a guest.
        name.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen's right_text opens registration.
        loginActivity.findViewById(R.id.right_text).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** The items the category grid shows (its header and filler slots hold none). */
    private List<GridItem> gridItems() {
        List<GridItem> items = new ArrayList<>();
        GridView grid = (GridView) activity.findViewById(R.id.fragment_classify_right_grid_view);
        // Guards against a missing grid or adapter, so it returns an empty list until the
        // categories tab has loaded.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) != null) {
                items.add((GridItem) grid.getAdapter().getItem(i));
            }
        }
        return items;
    }

    private List<String> gridNames() {
        List<String> names = new ArrayList<>();
        for (GridItem item : gridItems()) {
            names.add(item.getName());
        }
        return names;
    }

    private List<String> gridTitles() {
        // Keeps each title once, in the order it is first seen, giving one entry per category
        // section.
        List<String> titles = new ArrayList<>();
        for (GridItem item : gridItems()) {
            if (!titles.contains(item.getTitle())) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }
}
