/*
 * Robolectric tests of the product details screen, opened by `sn` or by `id`. They check the
 * product data it shows, the specs and quantity popup, delivery address choice, add-to-cart for
 * guests and members, buy-now, favourite and arrival notice, and share. Viewing or acting as a
 * member writes to that member's record. `keepMembers` therefore snapshots both seeded members,
 * and `restoreMembers` refills the same live objects after each test. `open` starts the screen and
 * returns only once the product name is shown. The `find`, `specView` and `pick` helpers reach
 * views inside popups and lists, and `localCart` reads a guest's cart from shared preferences.
 */
package com.talbetor.talbetor.product;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.commodity.OrderActivity;
import com.talbetor.talbetor.activity.evaluate.EvaluateActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.widget.HorizontalListView;
import com.youth.picker.PickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommodityDetailsTest extends ShopTestBase {
    /**
     * The second seeded record, which the tests expect logging in with the second test login to
     * act on. The history, cart, favorites and notifies checks read it.
     */
    private JsonObject member2;
    /**
     * Deep copies of members 0 and 1, taken before each test.
     */
    private final JsonObject[] before = new JsonObject[2];

    /** Views by a member go into the member's history: both seeded members are put back after each test. */
    @Before
    public void keepMembers() {
        member2 = member(1);
        before[0] = member(0).deepCopy();
        before[1] = member2.deepCopy();
    }

    @After
    public void restoreMembers() {
        for (int i = 0; i < 2; i++) {
            JsonObject member = member(i);
            // Cleared in place because the shop keeps serving this same object. Keys are copied
            // first, since removing them while iterating the live key set would fail.
            for (String key : member.keySet().toArray(new String[0])) {
                member.remove(key);
            }
            for (Map.Entry<String, JsonElement> entry : before[i].entrySet()) {
                member.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private static JsonObject member(int index) {
        // Returns the live record from the shop data, not a copy, so edits made through it reach
        // the screens.
        return shop.data().getAsJsonArray("members").get(index).getAsJsonObject();
    }

    private static CommodityDetailsActivity open(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        // An `Integer` value becomes an int extra. Anything else is cast to `String`, so other
        // types fail here.
        if (value instanceof Integer) {
            intent.putExtra(extra, (Integer) value);
        } else {
            intent.putExtra(extra, (String) value);
        }
        CommodityDetailsActivity activity = Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup().get();
        // Returns only after the product reply has filled in the full name, so callers can read
        // the product fields at once.
        waitFor(() -> text(activity, R.id.activity_commodity_tv_full_name).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String cartPrefs() {
        // Null when no guest cart has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("productIdList", Context.MODE_PRIVATE)
                .getString("productIdJson", null);
    }

    /** The local cart as "id x amount" pairs. */
    private static String localCart() {
        // Called only when a local cart is expected. For example, a stored
        // `[{"id":1,"amount":200}]` gives "1x200", with pairs joined by spaces.
        StringBuilder cart = new StringBuilder();
        for (JsonElement item : JsonParser.parseString(cartPrefs()).getAsJsonArray()) {
            cart.append(item.getAsJsonObject().get("id")).append('x').append(item.getAsJsonObject().get("amount")).append(' ');
        }
        return cart.toString().trim();
    }

    /** Finds the first view under root (itself included) that is a TextView showing this text. */
    private static TextView find(View root, String text) {
        // Depth-first, parent before children: the first match in that order wins, and null means
        // none.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void productInfoShowsNamePriceImagesParametersAndReviewSummary() {
        CommodityDetailsActivity activity = open("sn", "SN0001");
        assertEquals("iPhone 8 64G 金色", text(activity, R.id.activity_commodity_tv_full_name));
        assertEquals("4999.00", text(activity, R.id.activity_commodity_tv_unit_price));
        assertEquals("A11仿生芯片，支持无线充电", text(activity, R.id.activity_commodity_tv_memo));
        assertEquals("2", text(activity, R.id.activity_commodity_convenient_banner_amount));
        assertEquals("有货", text(activity, R.id.activity_commodity_tv_isdelivery));
        // The spec text keeps its leading space.
        assertEquals(" 64G 金色", text(activity, R.id.activity_commodity_tv_plans));
        assertEquals("湖北省襄阳市樊城区", text(activity, R.id.activity_commodity_tv_address));
        RecyclerView params = (RecyclerView) activity.findViewById(R.id.activity_commodity_list_view);
        assertEquals(5, params.getAdapter().getItemCount());
        assertEquals("50%", text(activity, R.id.activity_commodity_good_reputation));
        HorizontalListView reviews = (HorizontalListView) activity.findViewById(R.id.activity_commodity_horizontal_listview);
        // The first review item is expected to hold four child views. One of them shows the seeded
        // review text.
        assertEquals(4, ((ViewGroup) reviews.getChildAt(0)).getChildCount());
        assertTrue(find(reviews, "手机很流畅，拍照清晰，物流也快。") != null);

        click(activity, R.id.activity_commodity_good_reputation_intnet_layout);
        Intent evaluate = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(1, evaluate.getIntExtra("id", 0));

        loginAs("13800000002");
        CommodityDetailsActivity byId = open("id", 3);
        assertEquals("华为 P20 6G+64G", text(byId, R.id.activity_commodity_tv_full_name));
        assertEquals("100%", text(byId, R.id.activity_commodity_good_reputation));
        // Viewing as a logged-in member appends to the end of that member's history, so the last
        // entry is this product.
        JsonObject last = member2.getAsJsonArray("history").get(member2.getAsJsonArray("history").size() - 1).getAsJsonObject();
        assertEquals(3, last.get("productId").getAsInt());
    }

    @Test
    public void plansPopupPicksASpecAndBoundsTheQuantity() {
        CommodityDetailsActivity activity = open("id", 1);
        click(activity, R.id.activity_commodity_layout_plans);
        PopupWindow popup = latestPopup();
        View content = popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals("4999.00", ((TextView) content.findViewById(R.id.popup_window_plans_price)).getText().toString());
        assertEquals("SN0001", ((TextView) content.findViewById(R.id.popup_window_plans_number)).getText().toString());

        TextView intoCart = (TextView) content.findViewById(R.id.popup_window_plans_into_tv);
        // The 256G silver spec is a separate product, SN0002. It is out of stock, which turns the
        // add button into an arrival notice and shows the stockout mark.
        find(specView(content, "256G 银色"), "256G 银色").performClick();
        waitFor(() -> ((TextView) content.findViewById(R.id.popup_window_plans_number)).getText().toString().equals("SN0002"));
        assertEquals("6299.00", ((TextView) content.findViewById(R.id.popup_window_plans_price)).getText().toString());
        assertEquals("到货通知", intoCart.getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.popup_window_plans_stockout).getVisibility());

        find(specView(content, "64G 金色"), "64G 金色").performClick();
        waitFor(() -> intoCart.getText().toString().equals("加入购物车"));
        ViewGroup amount = (ViewGroup) content.findViewById(R.id.popup_window_plans_editext);
        EditText typed = (EditText) amount.getChildAt(1);
        // Typing 500 is clamped to 200, and pressing child 2 afterwards leaves it at 200. This
        // relies on child 1 being the field and child 2 the control that raises the amount.
        typed.setText("500");
        assertEquals("200", typed.getText().toString());
        amount.getChildAt(2).performClick();
        assertEquals("200", typed.getText().toString());
        intoCart.performClick();
        assertFalse(popup.isShowing());
        // Adding closes the popup and stores 200 of product 1 locally. The badge then shows "99+"
        // because 200 exceeds 99.
        assertEquals("1x200", localCart());
        waitFor(() -> text(activity, R.id.activity_commodity_cart_product_number).equals("99+"));

        click(activity, R.id.activity_commodity_layout_by_stages);
        PopupWindow stages = latestPopup();
        assertTrue(stages.isShowing());
        assertTrue(find(stages.getContentView(), "分期购详情请咨询客服：000-00000000") != null);
        stages.getContentView().findViewById(R.id.popup_window_by_stages_confirm).performClick();
        assertFalse(stages.isShowing());
    }

    /** The grid cell of a spec value, got from the grid's adapter as the grid draws it. */
    private static View specView(View content, String name) {
        android.widget.GridView grid = (android.widget.GridView) content.findViewById(R.id.popup_window_plans_grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell != null && find(cell, name) instanceof CheckedTextView) {
                return cell;
            }
        }
        throw new AssertionError("no spec " + name);
    }

    @Test
    public void deliveryAddressIsTheDefaultReceiverOrChosenOrPickedByRegion() {
        loginAs("13800000001");
        CommodityDetailsActivity activity = open("id", 1);
        // A logged-in member's default receiver address replaces the plain region shown to guests.
        waitFor(() -> text(activity, R.id.activity_commodity_tv_address).equals("湖北省襄阳市樊城区人民路1号"));
        click(activity, R.id.activity_commodity_layout_address);
        PopupWindow popup = latestPopup();
        ListView receivers = (ListView) popup.getContentView().findViewById(R.id.popup_window_shipping_address_list);
        waitFor(() -> receivers.getAdapter().getCount() == 1);
        View row = receivers.getAdapter().getView(0, null, receivers);
        assertEquals("湖北省襄阳市樊城区人民路1号", ((TextView) row.findViewById(R.id.item_commodity_address_list_tv)).getText().toString());
        row.findViewById(R.id.item_commodity_address_list_layout).performClick();
        assertFalse(popup.isShowing());
        assertEquals("湖北省襄阳市樊城区人民路1号", text(activity, R.id.activity_commodity_tv_address));

        // Clearing `userData` makes the next screen open without a logged-in member, so the
        // address control opens the region picker instead of the receiver list.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
        CommodityDetailsActivity guest = open("id", 1);
        click(guest, R.id.activity_commodity_layout_address);
        PopupWindow picker = latestPopup();
        assertTrue(picker instanceof PickerView && picker.isShowing());
        // The same `ListView` is refilled for each level, so province, city and district are all
        // picked from it in turn.
        ListView levels = (ListView) find(picker.getContentView(), ListView.class);
        pick(levels, "湖北省");
        pick(levels, "襄阳市");
        pick(levels, "襄城区");
        assertFalse(picker.isShowing());
        // The three picked levels are joined with single spaces.
        assertEquals("湖北省 襄阳市 襄城区", text(guest, R.id.activity_commodity_tv_address));
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches by `equals` against the adapter's items, so the items must be the strings
     * themselves. The click passes a null view with position and id both set to i.
     */
    private static void pick(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    @Test
    public void addToCartSavesAGuestsPickLocallyAndSyncsAMembersCart() {
        CommodityDetailsActivity guest = open("id", 1);
        assertEquals(View.GONE, guest.findViewById(R.id.activity_commodity_cart_product_number).getVisibility());
        click(guest, R.id.activity_commodity_into_cart);
        // A guest's add stores one piece locally and shows the badge, which starts hidden.
        assertEquals("1x1", localCart());
        assertEquals("1", text(guest, R.id.activity_commodity_cart_product_number));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.activity_commodity_cart_product_number).getVisibility());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        RuntimeEnvironment.getApplication().getSharedPreferences("productIdList", Context.MODE_PRIVATE).edit().clear().commit();
        loginAs("13800000002");
        CommodityDetailsActivity member = open("id", 7);
        click(member, R.id.activity_commodity_into_cart);
        // Local preferences were cleared above and must stay empty, because a member's add goes to
        // the shop cart.
        waitFor(() -> cartPrefs() == null);
        int pieces = 0;
        int sevens = 0;
        // Sums all quantities in the member's shop cart, because the badge shows the whole cart.
        // For example, quantities 3 and 1 show "4", and more than 99 shows "99+".
        for (JsonElement item : member2.getAsJsonArray("cart")) {
            pieces += item.getAsJsonObject().get("quantity").getAsInt();
            if (item.getAsJsonObject().get("product").getAsInt() == 7) {
                sevens = item.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        assertEquals(1, sevens);
        String shown = pieces > 99 ? "99+" : String.valueOf(pieces);
        waitFor(() -> text(member, R.id.activity_commodity_cart_product_number).equals(shown));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyNowOpensTheOrderScreenAndAGuestLogsInFirst() {
        CommodityDetailsActivity guest = open("id", 1);
        click(guest, R.id.activity_commodity_buy);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        loginAs("13800000001");
        // Returns the login result with `LOGIN_RESULT_CODE` and an `sn` extra. The screen then
        // goes on to the order screen for one piece of product 1 without a second tap.
        shadowOf(guest).receiveResult(login, LoginActivity.LOGIN_RESULT_CODE, new Intent().putExtra("sn", "SN0001"));
        waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null);
        Intent order = shadowOf(guest).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("productId", 0));
        assertEquals(1, order.getIntExtra("amount", 0));
        assertEquals(1, order.getIntExtra("isCommodity", 0));

        CommodityDetailsActivity member = open("id", 3);
        // Waits for the receiver address so that buying now passes `isHaveAddress` and no region
        // text.
        waitFor(() -> text(member, R.id.activity_commodity_tv_address).endsWith("人民路1号"));
        click(member, R.id.activity_commodity_buy);
        Intent direct = shadowOf(member).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals(3, direct.getIntExtra("productId", 0));
        assertTrue(direct.getBooleanExtra("isHaveAddress", false));
        assertNull(direct.getStringExtra("addressAres"));
    }

    @Test
    public void favouriteAndArrivalNoticeNeedLoginAndChangeTheMembersState() {
        CommodityDetailsActivity guest = open("id", 2);
        // Product 2 is out of stock, so the buy button offers an arrival notice instead.
        assertEquals("到货通知", text(guest, R.id.activity_commodity_buy));
        assertEquals("无货", text(guest, R.id.activity_commodity_tv_isdelivery));
        click(guest, R.id.activity_commodity_tv_collect);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        click(guest, R.id.activity_commodity_buy);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());

        loginAs("13800000002");
        CommodityDetailsActivity member = open("id", 2);
        CheckedTextView collect = (CheckedTextView) member.findViewById(R.id.activity_commodity_tv_collect);
        assertFalse(collect.isChecked());
        collect.performClick();
        waitFor(collect::isChecked);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Favouriting toggles product 2 in and out of the member's favorites on the shop.
        assertEquals("[2]", member2.getAsJsonArray("favorites").toString());
        collect.performClick();
        waitFor(() -> !collect.isChecked());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", member2.getAsJsonArray("favorites").toString());

        member.findViewById(R.id.activity_commodity_buy).performClick();
        waitFor(() -> text(member, R.id.activity_commodity_buy).equals("已提醒"));
        assertEquals("[2]", member2.getAsJsonArray("notifies").toString());
        // A newly opened screen shows "已提醒" from the member's stored notifies, not from the
        // earlier screen's state.
        CommodityDetailsActivity again = open("id", 2);
        assertEquals("已提醒", text(again, R.id.activity_commodity_buy));
    }

    @Test
    public void shareAsksForStorageThenOnlyLogsThatItCannotShare() {
        CommodityDetailsActivity activity = open("id", 1);
        click(activity, R.id.activity_commodity_share_img);
        waitFor(() -> "请允许示例商城读取存储卡".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reset so that the null check below sees only toasts from the second click.
        ShadowToast.reset();
        click(activity, R.id.activity_commodity_share_img);
        // Runs pending main-looper work so the share attempt and its log entry happen before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("throw")) {
            logged |= item.msg.equals("throw:sharing is not available here");
        }
        assertTrue(logged);
    }
}
