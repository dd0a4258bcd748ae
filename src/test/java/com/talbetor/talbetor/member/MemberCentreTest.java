/*
 * Robolectric tests that open the member-centre screens against the shared `shop` data and check
 * both what the views show and what the screens write back to the member's JSON record. `setUp`
 * logs in and keeps a deep snapshot of that record. `restore` empties the same live object and
 * refills it from the snapshot, so a test can add or change fields freely. Each test seeds fields
 * such as orders, favorites, history, messages or points, and starts an activity with the small
 * helpers. It waits for the screen's replies, then clicks views and checks started intents, toasts
 * and the record.
 */
package com.talbetor.talbetor.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.address.MyShippingAddressActivity;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.homepage.CollectActivity;
import com.talbetor.talbetor.activity.homepage.FootprintActivity;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.homepage.MemberJurisdictionExplainActivity;
import com.talbetor.talbetor.activity.homepage.MemberLevelActivity;
import com.talbetor.talbetor.activity.homepage.MemberLevelDescription;
import com.talbetor.talbetor.activity.homepage.MemberRankActivity;
import com.talbetor.talbetor.activity.homepage.MessageCentreActivity;
import com.talbetor.talbetor.activity.homepage.MessageListActivity;
import com.talbetor.talbetor.activity.homepage.MyCouponsActivity;
import com.talbetor.talbetor.activity.homepage.PersonalInformationActivity;
import com.talbetor.talbetor.activity.homepage.RankRuleActivity;
import com.talbetor.talbetor.activity.homepage.SetNickNameActivity;
import com.talbetor.talbetor.activity.homepage.SetUserNaemActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceManageActivity;
import com.talbetor.talbetor.activity.login.RegisterActivity;
import com.talbetor.talbetor.activity.order.OrderDetailsActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.widget.MyTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 and the member's own screens, on member 2 (restored after each test) or read-only on member 1. */
public class MemberCentreTest extends ShopTestBase {
    /**
     * DAY1 and DAY2 are the `time` values given to history entries. They lie 86,400,000 ms apart,
     * and the footprint test expects entries at each to form separate day groups.
     */
    private static final long DAY1 = 1727697600000L;
    private static final long DAY2 = 1727784000000L;
    /**
     * The session token from `loginAs`. `PersonalInformationActivity` is handed it as an extra.
     */
    private String token;
    /**
     * The live record the screens read and write. Tests add fields to it before starting a screen
     * and read it afterwards to see what a screen changed.
     */
    private JsonObject member;
    /**
     * Deep copy taken before the test runs, so in-place edits to `member` never reach it.
     */
    private JsonObject saved;

    @Before
    public void setUp() {
        // Logging in must come first, because `shop.member` looks the record up by this token.
        token = loginAs("13800000002");
        member = shop.member(token);
        saved = member.deepCopy();
    }

    @After
    public void restore() {
        // The record is cleared in place rather than replaced, because the screens reach this same
        // object through `shop`. Keys are copied to an array first, since removing them while
        // iterating the live key set would fail.
        for (String key : member.keySet().toArray(new String[0])) {
            member.remove(key);
        }
        // Puts back every field the member had before the test, including ones a test overwrote
        // with `add`.
        for (String key : saved.keySet()) {
            member.add(key, saved.get(key));
        }
    }

    /**
     * `setup()` drives the activity through create, start and resume, so its views exist and its
     * first requests have been sent when this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the screen with a bare intent and no extras, for screens that need none.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Assumes the id names a `TextView` under `root`. Any other view type fails with a cast error,
     * which makes a wrong id obvious.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, independent of what the list has
     * laid out. Clicks on it run the adapter's own listeners.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one start. A
     * loop can therefore pair one click with one check.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The popup most recently shown anywhere in the application, used right after the click that
     * opens it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void myTabShowsTheMemberAndOpensItsEntries() {
        // One unpaid and one paid order. The test expects each to count once, in the wait-pay and
        // wait-get badges.
        member.add("orders", JsonParser.parseString("[{\"status\":\"unpaid\",\"totalAmount\":\"100\"},"
                + "{\"status\":\"paid\",\"totalAmount\":\"3000\"}]"));
        member.add("favorites", JsonParser.parseString("[1,7,8]"));
        member.add("history", JsonParser.parseString("[{\"productId\":3,\"time\":" + DAY1 + "}]"));
        member.add("messages", JsonParser.parseString("[{\"id\":8001,\"type\":1,\"title\":\"t\",\"content\":\"c\","
                + "\"createDate\":\"2024-09-28 10:00:00\",\"read\":false}]"));
        HomePageActivity home = start(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("isFirst", true));
        // The root view of the whole window, so every `fragment_my_*` id can be found from one
        // place.
        View my = home.findViewById(R.id.fragment_my_name).getRootView();
        // The name arrives with the member reply. The counts below are read without waiting, so
        // they are expected to be filled by the time the name is.
        waitFor(() -> "小红".equals(text(my, R.id.fragment_my_name)));
        assertEquals("白银会员", text(my, R.id.fragment_my_member_name));
        assertEquals("3", text(my, R.id.fragment_my_collect_number));
        assertEquals("1", text(my, R.id.fragment_my_history_number));
        assertEquals("1", text(my, R.id.fragment_my_wait_pay));
        assertEquals("1", text(my, R.id.fragment_my_wait_get));
        assertEquals("1", text(my, R.id.fragment_my_msg_number));
        assertEquals(View.GONE, my.findViewById(R.id.fragment_my_wait_evaluate).getVisibility());
        assertEquals("0", text(my, R.id.fragment_my_memberRank));
        assertNotNull(((android.widget.ImageView) my.findViewById(R.id.fragment_my_head_img)).getDrawable());

        // `entries` and `screens` are parallel arrays: the click at index i must start the screen
        // at index i. Add or remove entries in both at the same position.
        int[] entries = {R.id.fragment_my_collect_layout, R.id.fragment_my_history_layout, R.id.fragment_my_memberRank_layout,
                R.id.fragment_my_coupons, R.id.fragment_my_message, R.id.fragment_my_invoice, R.id.fragment_my_address,
                R.id.fragment_my_name};
        Class<?>[] screens = {CollectActivity.class, FootprintActivity.class, MemberRankActivity.class, MyCouponsActivity.class,
                MessageCentreActivity.class, InvoiceManageActivity.class, MyShippingAddressActivity.class,
                PersonalInformationActivity.class};
        // Each click is checked against `next`, which consumes its intent, so a click that starts
        // nothing fails here rather than in a later check.
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
        my.findViewById(R.id.fragment_my_reset_password).performClick();
        // The reset-password entry passes the member's login as `mobile`. `RegisterActivity`
        // started with that intent titles itself as a reset screen.
        Intent reset = shadowOf(home).getNextStartedActivity();
        assertEquals("13800000002", reset.getStringExtra("mobile"));
        assertEquals("重置密码", text(start(RegisterActivity.class, reset).getWindow().getDecorView(), R.id.title_text));
        my.findViewById(R.id.fragment_my_privilege).performClick();
        Intent level = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberLevelActivity.class.getName(), level.getComponent().getClassName());
        // Only the paid order counts: the orders total 100 unpaid plus 3000 paid, and `amountNow`
        // is 3000.0.
        assertEquals(3000.0, level.getDoubleExtra("amountNow", 0), 0.001);
        assertEquals("小红", level.getStringExtra("name"));
    }

    @Test
    public void memberLevelShowsRankAndProgressAndOpensItsExplanations() {
        member.add("orders", JsonParser.parseString("[{\"status\":\"paid\",\"totalAmount\":\"3000\"}]"));
        // Amount 3000 at rank 2 is expected to need 2000 more and to fill the ring to 60 out of a
        // target of 5000 (3000 / 5000 = 60%, 5000 − 3000 = 2000).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberLevelActivity.class)
                .putExtra("memberRank", 2).putExtra("name", "小红").putExtra("amountNow", 3000.0);
        MemberLevelActivity activity = start(MemberLevelActivity.class, intent);
        waitFor(() -> "白银会员".equals(text(activity.getWindow().getDecorView(), R.id.activity_member_name)));
        assertEquals("小红", text(activity.getWindow().getDecorView(), R.id.activity_member_user_name));
        assertEquals("2000", text(activity.getWindow().getDecorView(), R.id.activity_member_need));
        // Runs three seconds of posted main-looper work, so the ring's timed updates have finished
        // before its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View ring = activity.findViewById(R.id.circleProgressbar);
        // The ring's values are read from its private fields by name. Renaming `mProgress`,
        // `mNowText` or `mTxtHint2` in the widget breaks these checks.
        assertEquals(60, (int) ReflectionHelpers.getField(ring, "mProgress"));
        assertEquals("3000", ReflectionHelpers.getField(ring, "mNowText"));
        assertEquals("5000", ReflectionHelpers.getField(ring, "mTxtHint2"));

        activity.findViewById(R.id.activity_member_level_shuoming).performClick();
        assertEquals(MemberLevelDescription.class.getName(), next(activity));
        activity.findViewById(R.id.activity_member_level_mfps_tv).performClick();
        // The free-delivery entry passes its label as `name`. The explanation screen uses it as
        // its title and picks its text from it.
        Intent explain = shadowOf(activity).getNextStartedActivity();
        assertEquals("免费配送", explain.getStringExtra("name"));
        MemberJurisdictionExplainActivity shown = start(MemberJurisdictionExplainActivity.class, explain);
        assertEquals("免费配送", text(shown.getWindow().getDecorView(), R.id.title_text));
        assertTrue(text(shown.getWindow().getDecorView(), R.id.activity_mje_content).startsWith("全场商品免运费"));
    }

    @Test
    public void pointsAreListedAndTheRuleOpens() {
        // Logs in as the first seeded member, whose stored points are read but not changed. The
        // result of this call is not needed because nothing here uses the token.
        loginAs("13800000001");
        HomePageActivity home = start(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("isFirst", true));
        waitFor(() -> "120".equals(text(home.getWindow().getDecorView(), R.id.fragment_my_memberRank)));
        home.findViewById(R.id.fragment_my_memberRank_layout).performClick();
        // Started from the intent the home screen fired, so any extras the home screen adds are
        // used here too.
        MemberRankActivity activity = start(MemberRankActivity.class, shadowOf(home).getNextStartedActivity());
        // `MyTextView` wraps a `TextView`, reached through `getTextView`.
        assertEquals("120", ((MyTextView) activity.findViewById(R.id.activity_member_rank_number_tv)).getTextView().getText().toString());
        assertEquals("1.2", text(activity.getWindow().getDecorView(), R.id.activity_member_rank_cost_tv));
        ListView list = activity.findViewById(R.id.activity_member_rank_list_view);
        // All three points entries are expected on tab 0. They split as two on tab 1, first row
        // +50, and one on tab 2, a −30 spend.
        waitFor(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        assertTrue(text(first, R.id.item_member_rank_memo).length() > 0);
        TabLayout tabs = activity.findViewById(R.id.activity_member_rank_anchor_tagContainer);
        tabs.getTabAt(2).select();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("兑换优惠券", text(row(list, 0), R.id.item_member_rank_memo));
        assertEquals("-30", text(row(list, 0), R.id.item_member_rank_point));
        tabs.getTabAt(1).select();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Removing ".0" accepts the point shown either as "+50" or as "+50.0".
        assertEquals("+50", text(row(list, 0), R.id.item_member_rank_point).replace(".0", ""));
        activity.findViewById(R.id.activity_member_rank_rule_tv).performClick();
        assertEquals(RankRuleActivity.class.getName(), next(activity));
        assertEquals("酷币规则", text(start(RankRuleActivity.class).getWindow().getDecorView(), R.id.title_text));
    }

    @Test
    public void pointsLoadedOnATabReturnedToGoOnFromItsOwnPages() {
        JsonArray points = new JsonArray();
        // 26 entries: 24 worth +1 and two worth −1. The minute field runs from 10 to 35, so every
        // entry has its own create date.
        for (int i = 0; i < 26; i++) {
            points.add(JsonParser.parseString("{\"id\":" + (900 + i) + ",\"point\":" + (i < 24 ? 1 : -1)
                    + ",\"memo\":\"m" + i + "\",\"createDate\":\"2024-09-01 10:" + (10 + i) + ":00\"}"));
        }
        member.add("points", points);
        MemberRankActivity activity = start(MemberRankActivity.class);
        ListView list = activity.findViewById(R.id.activity_member_rank_list_view);
        // The refresh layout's private `mListener` is fired directly, so a bottom pull needs no
        // touch gestures.
        SwipyRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                activity.findViewById(R.id.activity_member_rank_refresh_layout), "mListener");
        // Pages hold 10 entries: the first load shows 10 and one bottom pull shows 20.
        waitFor(() -> list.getAdapter().getCount() == 10);
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 20);
        TabLayout tabs = activity.findViewById(R.id.activity_member_rank_anchor_tagContainer);
        tabs.getTabAt(2).select();
        // Tab 2 is expected to hold only the two −1 entries.
        waitFor(() -> list.getAdapter().getCount() == 2);
        tabs.getTabAt(0).select();
        // Checked without waiting: returning to tab 0 must show the 20 already loaded, not reload
        // from page one.
        assertEquals(20, list.getAdapter().getCount());
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // Stops waiting on either a count change or a toast, so a failed third page shows up as a
        // wrong count rather than a timeout. Page three brings the last 6, for 26.
        waitFor(() -> list.getAdapter().getCount() != 20 || ShadowToast.getLatestToast() != null);
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void personalInformationShowsAndChangesTheMember() throws Exception {
        PersonalInformationActivity activity = start(PersonalInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class).putExtra("token", token));
        View root = activity.getWindow().getDecorView();
        waitFor(() -> "小红".equals(text(root, R.id.activity_personal_nick_name)));
        assertEquals("13800000002", text(root, R.id.activity_personal_user_name));
        assertEquals("保密", text(root, R.id.activity_personal_gender));
        assertEquals(View.VISIBLE, root.findViewById(R.id.activity_personal_user_name_hint).getVisibility());

        activity.findViewById(R.id.activity_personal_gender_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_window_choice_man).performClick();
        waitFor(() -> "男".equals(text(root, R.id.activity_personal_gender)));
        // Picking "man" in the popup shows 男 and stores gender 0 on the record.
        assertEquals(0, member.get("gender").getAsInt());

        // A real 40×30 PNG in the cache directory, handed back as the album pick through a file
        // `Uri`.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.activity_personal_img_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_window_take_photo_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the album result to the screen as the system picker would, with `RESULT_OK` and
        // the file as data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> member.has("imgUrl") && member.get("imgUrl").getAsString().contains("avatar_2_"));

        activity.findViewById(R.id.activity_personal_nick_name_layout).performClick();
        Intent nickIntent = shadowOf(activity).getNextStartedActivity();
        SetNickNameActivity nick = start(SetNickNameActivity.class, nickIntent);
        // An empty nickname is refused with a toast before any request is sent.
        nick.findViewById(R.id.right_text).performClick();
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) nick.findViewById(R.id.activity_nick_name)).setText("红红");
        System.setProperty("talbetor.server", "http://127.0.0.1:9/"); // no network
        try {
            nick.findViewById(R.id.right_text).performClick();
            waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in `finally`, so later requests in this and other tests reach the shop
            // again even if the wait above fails.
            System.setProperty("talbetor.server", shop.url());
        }
        // The third tap is the same as the second but now reaches the shop. It saves the nickname
        // and closes the screen.
        nick.findViewById(R.id.right_text).performClick();
        waitFor(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("红红", member.get("nickname").getAsString());

        activity.findViewById(R.id.activity_personal_user_name_layout).performClick();
        Intent userIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("13800000002", userIntent.getStringExtra("userName"));
        SetUserNaemActivity user = start(SetUserNaemActivity.class, userIntent);
        ((TextView) user.findViewById(R.id.activity_set_user_name)).setText("13800000001");
        user.findViewById(R.id.right_text).performClick();
        waitFor(() -> "该用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) user.findViewById(R.id.activity_set_user_name)).setText("xiaohong");
        user.findViewById(R.id.right_text).performClick();
        waitFor(user::isFinishing);
        assertEquals("xiaohong", member.get("username").getAsString());

        // The personal screen is handed a cancelled, empty result for the username screen. The
        // test expects it to reload the member anyway and show both new values.
        shadowOf(activity).receiveResult(userIntent, Activity.RESULT_CANCELED, null);
        waitFor(() -> "xiaohong".equals(text(root, R.id.activity_personal_user_name)));
        assertEquals("红红", text(root, R.id.activity_personal_nick_name));
        // Once a username is set, the hint is hidden and tapping the row opens nothing, so the
        // username can be changed only once.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.activity_personal_user_name_hint).getVisibility());
        activity.findViewById(R.id.activity_personal_user_name_layout).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouritesAreListedDeletedPutInTheCartAndOpened() {
        // The cart is emptied so the cart check below can only pass through the add made here.
        member.add("favorites", JsonParser.parseString("[1,7]"));
        member.add("cart", new JsonArray());
        CollectActivity activity = start(CollectActivity.class);
        ListView list = activity.findViewById(R.id.activity_collect_list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        String title = text(first, R.id.item_collect_list_title);
        // The row order is not assumed: the first row's title tells which product it is, and later
        // checks derive the expected ids from that.
        int firstId = title.contains("iPhone") ? 1 : 7;

        first.findViewById(R.id.content).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(firstId == 1 ? "SN0001" : "SN0007", product.getStringExtra("sn"));

        // Swipes act on the laid-out children, not on `row` copies, because the scroll offset
        // lives on the views shown. Opening the second row must close the first.
        swipeLeft(list.getChildAt(0));
        assertTrue(list.getChildAt(0).getScrollX() > 0);
        swipeLeft(list.getChildAt(1));
        assertEquals(0, list.getChildAt(0).getScrollX());
        assertTrue(list.getChildAt(1).getScrollX() > 0);

        // The add-to-cart control on the row adds that row's product to the member's cart on the
        // shop.
        first.findViewById(R.id.item_collect_list_cart_layout).performClick();
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(member.get("cart").toString().contains(String.valueOf(firstId)));

        // The row menu asks for confirmation in a popup. Confirming removes the product from the
        // list and leaves only the other id in favorites.
        first.findViewById(R.id.menu).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("[" + (firstId == 1 ? 7 : 1) + "]", member.get("favorites").toString());
    }

    /**
     * A leftward drag from x 300 to x 60 at y 50: one down, two moves and one up, all sent to the
     * row as touch events.
     */
    private static void swipeLeft(View row) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 300 : 60;
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
        }
    }

    @Test
    public void footprintGroupsByDayPagesDeletesAndOpensProducts() {
        StringBuilder history = new StringBuilder("[");
        // Entries 0 and 1 fall on DAY1 and entries 2–11 on DAY2. Each is offset by i seconds, and
        // product ids follow i % 8 + 1, e.g. i = 11 gives 4.
        for (int i = 0; i < 12; i++) {
            long time = i < 2 ? DAY1 + i * 1000 : DAY2 + i * 1000;
            history.append(i == 0 ? "" : ",").append("{\"productId\":").append(i % 8 + 1).append(",\"time\":").append(time).append('}');
        }
        member.add("history", JsonParser.parseString(history.append(']').toString()));
        FootprintActivity activity = start(FootprintActivity.class);
        ListView list = activity.findViewById(R.id.activity_footprint_list_view);
        // The first page is one day group holding the ten DAY2 entries. Loading more adds the DAY1
        // group with two.
        waitFor(() -> list.getAdapter().getCount() == 1);
        ViewGroup products = row(list, 0).findViewById(R.id.item_footprint_products);
        assertEquals(10, products.getChildCount());

        Object layout = activity.findViewById(R.id.activity_footprint_refresh_layout);
        // The smart-refresh layout's private listeners are read by name and called directly, in
        // place of pull gestures.
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener more = ReflectionHelpers.getField(layout, "mLoadMoreListener");
        more.onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout) layout);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, ((ViewGroup) row(list, 1).findViewById(R.id.item_footprint_products)).getChildCount());
        com.scwang.smartrefresh.layout.listener.OnRefreshListener refresh = ReflectionHelpers.getField(layout, "mRefreshListener");
        // A refresh drops back to the first page, so loading more must rebuild the second group.
        refresh.onRefresh((com.scwang.smartrefresh.layout.api.RefreshLayout) layout);
        waitFor(() -> list.getAdapter().getCount() == 1);
        more.onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout) layout);
        waitFor(() -> list.getAdapter().getCount() == 2);

        ((ViewGroup) row(list, 0).findViewById(R.id.item_footprint_products)).getChildAt(0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), product.getComponent().getClassName());
        // The first product of the first group opens id 4, the product of entry 11, so the newest
        // entry is expected first within a day.
        assertEquals(4, product.getIntExtra("id", 0));

        // Deleting the DAY1 group removes both of its entries from the shop, leaving 10 of 12.
        row(list, 1).findViewById(R.id.item_footprint_del).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(10, member.getAsJsonArray("history").size());

        // The title's right action clears the whole history after its confirmation popup.
        activity.findViewById(R.id.right_text).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        waitFor(() -> member.getAsJsonArray("history").size() == 0);
    }

    @Test
    public void couponsAreCountedListedByStateAndUsed() {
        // Reads the first member's seeded coupons: two unused and one expired, which the tab
        // labels count.
        loginAs("13800000001");
        MyCouponsActivity activity = start(MyCouponsActivity.class);
        TabLayout tabs = activity.findViewById(R.id.activity_my_coupons_tab_layout);
        ListView list = activity.findViewById(R.id.activity_my_coupons_list);
        waitFor(() -> "未使用(2)".equals(String.valueOf(tabs.getTabAt(0).getText())) && list.getAdapter().getCount() == 2);
        assertEquals("已过期(1)", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("去使用", text(row(list, 0), R.id.item_my_coupons_to_use));

        // Using a coupon opens a search limited to the coupon's category, with the coupon's id
        // passed on.
        row(list, 0).findViewById(R.id.layout4).performClick();
        Intent use = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), use.getComponent().getClassName());
        assertTrue(use.getBooleanExtra("isCoupons", false));
        assertEquals("productCategory=1", use.getStringExtra("param"));
        assertEquals("1", use.getStringExtra("couponId"));

        tabs.getTabAt(1).select();
        waitFor(() -> list.getAdapter().getCount() == 1 && "已过期".equals(text(row(list, 0), R.id.item_my_coupons_to_use)));
        assertEquals("电脑平板立减200", text(row(list, 0), R.id.item_my_coupons_context));
    }

    @Test
    public void screensClosedBeforeTheirRepliesArriveDoNotCrash() {
        // Seeds one history entry and one unread order message, so both the footprint and
        // message-list screens have data to receive.
        member.add("history", JsonParser.parseString("[{\"productId\":3,\"time\":" + DAY1 + "}]"));
        member.add("messages", JsonParser.parseString("[{\"id\":8002,\"type\":3,\"title\":\"订单已发货\","
                + "\"content\":\"c\",\"sn\":\"SN1\",\"createDate\":\"2024-09-16 09:00:00\",\"read\":false}]"));
        ListView days;
        synchronized (shop) { // the stand-in answers one request at a time: the replies stay on their way
            FootprintActivity footprint = Robolectric.buildActivity(FootprintActivity.class).setup().pause().stop().destroy().get();
            // Kept from the destroyed footprint screen, so the wait below can see whether its late
            // reply was still applied.
            days = footprint.findViewById(R.id.activity_footprint_list_view);
            Robolectric.buildActivity(MessageListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    MessageListActivity.class).putExtra("type", 3)).setup().pause().stop().destroy();
            Robolectric.buildActivity(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HomePageActivity.class).putExtra("isFirst", true)).setup().pause().stop().destroy();
        }
        // The replies reach screens that are already destroyed. The test needs the footprint list
        // filled and the message marked read on the shop, and it must not crash along the way.
        waitFor(() -> days.getAdapter().getCount() == 1
                && member.getAsJsonArray("messages").get(0).getAsJsonObject().get("read").getAsBoolean());
        settle();
    }

    @Test
    public void messagesAreCountedListedMarkedReadAndOpenTheirOrder() {
        // Three unread messages: one of type 1 and two order messages of type 3.
        member.add("messages", JsonParser.parseString("["
                + "{\"id\":8001,\"type\":1,\"title\":\"活动\",\"content\":\"满减\",\"createDate\":\"2024-09-28 10:00:00\",\"read\":false},"
                + "{\"id\":8002,\"type\":3,\"title\":\"订单已发货\",\"content\":\"您的订单SN1已发货\",\"sn\":\"SN1\",\"createDate\":\"2024-09-16 09:00:00\",\"read\":false},"
                + "{\"id\":8003,\"type\":3,\"title\":\"订单已签收\",\"content\":\"您的订单SN2已签收\",\"sn\":\"SN2\",\"createDate\":\"2024-09-17 09:00:00\",\"read\":false}]"));
        MessageCentreActivity centre = start(MessageCentreActivity.class);
        View root = centre.getWindow().getDecorView();
        // The order count is 2 and the type-1 count is 1. With no message of a third kind, that
        // entry's count stays hidden.
        waitFor(() -> "2".equals(text(root, R.id.activity_message_centre_order_tv)));
        assertEquals("1", text(root, R.id.activity_message_centre_choiceness_tv));
        assertEquals(View.GONE, root.findViewById(R.id.activity_message_centre_inform_tv).getVisibility());
        assertEquals("满减", text(root, R.id.activity_message_centre_choiceness_content_tv));
        centre.findViewById(R.id.activity_message_order_message_layout).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("type", 0));

        MessageListActivity list = start(MessageListActivity.class, open);
        assertEquals("订单消息", text(list.getWindow().getDecorView(), R.id.title_text));
        ListView listView = list.findViewById(R.id.activity_message_list_view);
        waitFor(() -> listView.getAdapter().getCount() == 2);
        View first = row(listView, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_message_unread).getVisibility());
        // Opening the order list marks both order messages read on the shop but leaves the type-1
        // message unread.
        waitFor(() -> member.getAsJsonArray("messages").get(1).getAsJsonObject().get("read").getAsBoolean()
                && member.getAsJsonArray("messages").get(2).getAsJsonObject().get("read").getAsBoolean());
        assertFalse(member.getAsJsonArray("messages").get(0).getAsJsonObject().get("read").getAsBoolean());
        first.findViewById(R.id.item_message_layout).performClick();
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        // Row order is not assumed: the expected order number is chosen from the tapped row's
        // title.
        assertEquals(text(first, R.id.item_message_title).equals("订单已签收") ? "SN2" : "SN1", order.getStringExtra("sn"));
    }
}
