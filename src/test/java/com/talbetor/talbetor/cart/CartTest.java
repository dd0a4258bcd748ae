/*
 * Robolectric tests drive the shopping cart screen, either as the third bottom-bar tab of
 * HomePageActivity or as CartActivity on its own, for a guest and for the logged-in member
 * MEMBER2. A guest's items are seeded with UIUtils.saveProduct and read back from the
 * "productIdList" shared preferences, while a member's items are appended straight into that
 * member's "cart" JSON array in the base class's shop data. Each test clicks rows, stepper
 * buttons, checkboxes and popups, then checks both the views and the stored cart, waiting with
 * waitFor wherever the screen updates asynchronously. The helpers share two rules: row() lays the
 * list out before every lookup, and popupView() reads whichever popup window was shown last.
 */
package com.talbetor.talbetor.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.commodity.OrderActivity;
import com.talbetor.talbetor.activity.homepage.CartActivity;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.entity.NativeCartProductBean;
import com.talbetor.talbetor.utils.UIUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTestBase {
    /**
     * Login name passed to loginAs; the carts of the logged-in tests are seeded into and read from
     * this member's data.
     */
    private static final String MEMBER2 = "13800000002";
    /**
     * Source of cart item ids for putInCart, shared across tests and never reset: the first call
     * returns 70000 and the next returns 70001, so ids stay unique even though carts are dropped
     * after each test.
     */
    private static int nextId = 70000;

    @After
    public void emptyMember2Cart() {
        // Removes the "cart" key from every member, not only MEMBER2, so the next putInCart starts
        // again from an empty array.
        for (JsonElement m : shop.data().getAsJsonArray("members")) {
            m.getAsJsonObject().remove("cart");
        }
    }

    @Test
    public void guestCartListsLocalItemsAndChangesThem() {
        // Products 7 (two units) and 8 (one unit) are stored locally before the tab opens, so the
        // guest list is built from preferences in that order.
        addLocally(7, 2);
        addLocally(8, 1);
        Activity home = openCartTab();
        ListView list = listOf(home);
        assertEquals("快充充电器 18W", text(row(list, 0), R.id.item_cart_fragment_title));
        assertEquals("59.00", text(row(list, 0), R.id.item_cart_fragment_price));
        // The pull-to-refresh label is looked up by its visible text, and it must not be showing.
        assertFalse(withText(list, "下拉刷新").isShown());

        row(list, 0).findViewById(R.id.item_cart_fragment_radio_button).performClick();
        // Selecting row 0 and then increasing it takes product 7 from 2 to 3; the total is 3 ×
        // 59.00 = 177.00, and the count shows units (3) rather than rows.
        row(list, 0).findViewById(R.id.btnIncrease).performClick();
        assertEquals(3, localAmount(7));
        assertEquals("3", text(row(list, 0), R.id.etAmount));
        assertEquals("177.00", ((TextView) home.findViewById(R.id.cart_price)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.cart_merchandise_number)).getText().toString());

        // Switches to edit mode, selects product 8 in row 1, and confirms the delete popup;
        // product 8 is then gone from preferences (localAmount gives -1), while product 7 keeps
        // its 3 units.
        home.findViewById(R.id.cart_title_text_right).performClick();
        row(list, 1).findViewById(R.id.item_cart_fragment_radio_button).performClick();
        home.findViewById(R.id.cart_layout_del_all).performClick();
        popupView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        assertEquals(1, adapter(list).getCount());
        assertEquals(-1, localAmount(8));
        assertEquals(3, localAmount(7));
    }

    @Test
    public void localItemsReachTheMembersCartOnceLoggedIn() {
        addLocally(8, 2);
        // The guest adds two units of product 8 first, and the cart is opened only after logging
        // in, so the local item has to be carried into the member's cart.
        String token = loginAs(MEMBER2);
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = listOf(cart);
        waitFor(() -> adapter(list).getCount() == 1);
        assertEquals("蓝牙耳机", text(row(list, 0), R.id.item_cart_fragment_title));
        JsonArray memberCart = shop.member(token).getAsJsonArray("cart");
        assertEquals(1, memberCart.size());
        assertEquals(8, memberCart.get(0).getAsJsonObject().get("product").getAsInt());
        assertEquals(2, memberCart.get(0).getAsJsonObject().get("quantity").getAsInt());
        // After the move to the server, the local key is removed entirely rather than left as an
        // empty array.
        assertNull(prefs().getString("productIdJson", null));
    }

    @Test
    public void quantityChangesReachTheServerAndStopAtStock() {
        String token = loginAs(MEMBER2);
        // Starts at 7 of a stock of 8: the first increase reaches 8 on the server, and the second
        // is refused with a toast while the server still holds 8.
        int id = putInCart(token, 6, 7); // stock 8
        Activity home = openCartTab();
        ListView list = listOf(home);

        row(list, 0).findViewById(R.id.btnIncrease).performClick();
        waitFor(() -> "8".equals(text(row(list, 0), R.id.etAmount)));
        assertEquals(8, cartItem(token, id).get("quantity").getAsInt());

        row(list, 0).findViewById(R.id.btnIncrease).performClick();
        waitFor(() -> "库存不足，最多可购买8件".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(8, cartItem(token, id).get("quantity").getAsInt());

        row(list, 0).findViewById(R.id.item_cart_fragment_edit_layout).performClick();
        View popup = popupView();
        // The amount popup holds a stepper whose middle child (index 1) is taken to be the text
        // field; typing 3 and confirming sets the quantity directly.
        ViewGroup stepper = (ViewGroup) popup.findViewById(R.id.item_cart_fragment_addsubtract_edt);
        ((EditText) stepper.getChildAt(1)).setText("3");
        popup.findViewById(R.id.popup_window_amount_change_confirm).performClick();
        waitFor(() -> "3".equals(text(row(list, 0), R.id.etAmount)));
        assertEquals(3, cartItem(token, id).get("quantity").getAsInt());

        // A decrease after the popup edit goes from 3 to 2, which shows that the stepper works
        // from the updated quantity.
        row(list, 0).findViewById(R.id.btnDecrease).performClick();
        waitFor(() -> "2".equals(text(row(list, 0), R.id.etAmount)));
        assertEquals(2, cartItem(token, id).get("quantity").getAsInt());
    }

    @Test
    public void selectingItemsAndAllSumsTheTotal() {
        String token = loginAs(MEMBER2);
        putInCart(token, 7, 2);
        putInCart(token, 8, 1);
        Activity home = openCartTab();
        ListView list = listOf(home);
        TextView price = (TextView) home.findViewById(R.id.cart_price);
        TextView number = (TextView) home.findViewById(R.id.cart_merchandise_number);

        // Selecting only row 0 gives 2 × 59.00 = 118.00 and a count of 2, and select-all stays
        // unchecked because one of the two rows is still unselected.
        row(list, 0).findViewById(R.id.item_cart_fragment_radio_button).performClick();
        assertEquals("118.00", price.getText().toString());
        assertEquals("2", number.getText().toString());
        assertFalse(((CheckBox) home.findViewById(R.id.cart_checked)).isChecked());

        // Select-all adds product 8's single unit: 317.00 − 118.00 means that line is 199.00, and
        // the count becomes 2 + 1 = 3; a second click clears everything to 0.00 and 0.
        home.findViewById(R.id.cart_checked).performClick();
        assertEquals("317.00", price.getText().toString());
        assertEquals("3", number.getText().toString());

        home.findViewById(R.id.cart_checked).performClick();
        assertEquals("0.00", price.getText().toString());
        assertEquals("0", number.getText().toString());
    }

    @Test
    public void editModeDeletesTheSelectedItems() {
        String token = loginAs(MEMBER2);
        int kept = putInCart(token, 7, 1);
        putInCart(token, 8, 1);
        Activity home = openCartTab();
        ListView list = listOf(home);
        TextView edit = (TextView) home.findViewById(R.id.cart_title_text_right);

        // The right title button changes its label and shows the edit footer; deleting with
        // nothing selected only gives a toast and opens no popup.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_cart_foot_bianji_layout).getVisibility());
        home.findViewById(R.id.cart_layout_del_all).performClick();
        assertEquals("您还没有选择商品哦", ShadowToast.getTextOfLatestToast());

        // Only product 8 (row 1) is selected, so after confirming, the one item left on the server
        // must be the one with id kept, and the list shrinks to one row.
        row(list, 1).findViewById(R.id.item_cart_fragment_radio_button).performClick();
        home.findViewById(R.id.cart_layout_del_all).performClick();
        View popup = popupView();
        assertEquals("确定要删除所选商品吗？", text(popup, R.id.popup_window_prompt_message));
        popup.findViewById(R.id.popup_window_invoice_confirm).performClick();
        waitFor(() -> shop.member(token).getAsJsonArray("cart").size() == 1);
        assertEquals(kept, shop.member(token).getAsJsonArray("cart").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, adapter(list).getCount());
    }

    @Test
    public void servicesPopupMarksTheChosenServiceOnTheItem() {
        String token = loginAs(MEMBER2);
        putInCart(token, 3, 1);
        Activity home = openCartTab();
        ListView list = listOf(home);
        // The service block of a row stays hidden until a service is chosen.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_cart_fragment_layout_fuwu).getVisibility());

        chooseService(list, "碎屏保障 1年");
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_cart_fragment_layout_fuwu).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_cart_fragment_layout_suipingbao).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_cart_fragment_layout_yanchangbao).getVisibility());

        // Choosing a second service adds to the first rather than replacing it, so both
        // sub-layouts end up visible.
        chooseService(list, "延长保修 1年");
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_cart_fragment_layout_suipingbao).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_cart_fragment_layout_yanchangbao).getVisibility());
    }

    @Test
    public void anEmptyCartRecommendsProductsThatOpenTheirDetails() {
        Activity home = openCartTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_cart_scroll_view).getVisibility());
        RecyclerView recommended = (RecyclerView) home.findViewById(R.id.fragment_cart_recyclerview);
        // Waits for adapter items and also for attached child views, since layout can lag behind
        // the data and getChildAt(0) would otherwise be null.
        waitFor(() -> recommended.getAdapter().getItemCount() > 0 && recommended.getChildCount() > 0);
        View item = recommended.getChildAt(0);
        String name = text(item, R.id.recycler_two_item_text_name);
        item.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The "sn" extra of the detail intent must name the same product whose name the clicked
        // card showed.
        assertEquals(name, productBySn(next.getStringExtra("sn")).get("name").getAsString());
    }

    @Test
    public void aGuestsEmptyCartScreenOffersCheckoutAgainOnceAProductIsAdded() {
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertEquals(View.GONE, cart.findViewById(R.id.fragment_cart_foot_layout).getVisibility());
        RecyclerView recommended = (RecyclerView) cart.findViewById(R.id.fragment_cart_recyclerview);
        waitFor(() -> recommended.getAdapter().getItemCount() > 0 && recommended.getChildCount() > 0);
        // The guest leaves for a product's details with an empty cart, a product is stored while
        // away, and RESULT_OK is delivered to simulate the return; listOf then waits for the
        // refilled list before the footer and edit button are checked.
        recommended.getChildAt(0).performClick();
        Intent details = shadowOf(cart).getNextStartedActivity();
        addLocally(7, 1);
        shadowOf(cart).receiveResult(details, Activity.RESULT_OK, null);
        listOf(cart);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.fragment_cart_foot_layout).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_title_text_right).getVisibility());
    }

    @Test
    public void checkoutOpensTheOrderWithTheSelectedItemsOrAsksToLogIn() {
        addLocally(7, 1);
        Activity guest = openCartTab();
        // With one unselected item, checkout only gives a toast; once the row is selected, a guest
        // is sent to LoginActivity instead of the order screen.
        guest.findViewById(R.id.cart_checked_settle_accounts).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());
        row(listOf(guest), 0).findViewById(R.id.item_cart_fragment_radio_button).performClick();
        guest.findViewById(R.id.cart_checked_settle_accounts).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        String token = loginAs(MEMBER2);
        // Clears the guest's local product 7 so that, as in
        // localItemsReachTheMembersCartOnceLoggedIn, it is not merged into the member's cart and
        // the list holds exactly the two seeded items.
        prefs().edit().clear().commit();
        int id = putInCart(token, 8, 1);
        putInCart(token, 7, 1);
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = listOf(cart);
        waitFor(() -> adapter(list).getCount() == 2);
        // Row 0 is taken to be product 8, the item put in first, so the order gets only its id;
        // each id is followed by a comma, which leaves a trailing one.
        row(list, 0).findViewById(R.id.item_cart_fragment_radio_button).performClick();
        cart.findViewById(R.id.cart_checked_settle_accounts).performClick();
        Intent order = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2, order.getIntExtra("isCommodity", 0));
        assertEquals(id + ",", order.getStringExtra("cartItemIds"));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openCartTab() {
        // Index 2 of the bottom bar is the cart tab. The wait needs 500 ms to have passed as well
        // as the list view to exist, which gives the tab's fragment time to load before tests read
        // it.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.activity_home_page_bottom_bar);
        bar.getChildAt(2).performClick();
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until && home.findViewById(R.id.fragment_cart_list_view) != null);
        return home;
    }

    private static ListView listOf(Activity activity) {
        // Waits at least 300 ms and until the list has a non-empty adapter, so callers use it only
        // when rows are expected.
        ListView list = (ListView) activity.findViewById(R.id.fragment_cart_list_view);
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until && list.getAdapter() != null && adapter(list).getCount() > 0);
        return list;
    }

    /**
     * Unwraps a HeaderViewListAdapter so that getCount counts cart items without headers or
     * footers.
     */
    private static Adapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row of the item at this position, as the list shows it now. */
    private static View row(ListView list, int position) {
        // Runs posted main-thread work first so the latest data changes reach the list.
        shadowOf(Looper.getMainLooper()).idle();
        // A list that was never laid out has no child views, so it is measured and laid out at 720
        // × 4000, which is tall enough for every row of these small carts.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Child index = position + headers − first visible position; for example, with one header
        // and nothing scrolled, item 0 is child 1.
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /** Opens the services popup of the first item, picks this service and confirms. */
    private static void chooseService(ListView list, String service) {
        row(list, 0).findViewById(R.id.item_cart_fragment_show_service).performClick();
        View popup = popupView();
        // The popup content is laid out by hand so its option views exist and carry text before
        // withText searches them.
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 720, 1280);
        View choice = withText(popup, service);
        assertNotNull(choice);
        choice.performClick();
        // Confirming closes the choice, and idling applies the row update before the caller checks
        // visibility.
        popup.findViewById(R.id.popup_window_cart_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popupView() {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the most recently created popup window, so any popup opened after the intended one
        // would be returned instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static View withText(View view, String text) {
        // Depth-first search in pre-order that returns the first exact text match, or null if
        // there is none; the loop condition checks for ViewGroup on each pass, so leaf views skip
        // the loop.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Assumes the view is there and is a TextView; a missing id fails with an exception rather
        // than returning null.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static android.content.SharedPreferences prefs() {
        // The guest cart is stored in this preferences file under the key "productIdJson" as a
        // JSON array of objects with id and amount.
        return RuntimeEnvironment.getApplication().getSharedPreferences("productIdList", Context.MODE_PRIVATE);
    }

    private static void addLocally(int productId, int amount) {
        NativeCartProductBean bean = new NativeCartProductBean();
        bean.setId(productId);
        bean.setAmount(amount);
        UIUtils.saveProduct(bean, RuntimeEnvironment.getApplication());
    }

    private static int localAmount(int productId) {
        // With the key absent, the default "[]" makes the loop find nothing, so the method returns
        // -1 for both a missing product and a missing key.
        String json = prefs().getString("productIdJson", "[]");
        for (JsonElement e : UIUtils.getGson().fromJson(json, JsonArray.class)) {
            if (e.getAsJsonObject().get("id").getAsInt() == productId) {
                return e.getAsJsonObject().get("amount").getAsInt();
            }
        }
        return -1;
    }

    private static int putInCart(String token, int productId, int quantity) {
        JsonObject member = shop.member(token);
        // The @After hook removes "cart", so the first item of each test recreates the array.
        if (!member.has("cart")) {
            member.add("cart", new JsonArray());
        }
        JsonObject item = new JsonObject();
        // Writes straight into the member's JSON, bypassing the app, and returns the new item's id
        // so tests can find it again with cartItem.
        int id = nextId++;
        item.addProperty("id", id);
        item.addProperty("product", productId);
        item.addProperty("quantity", quantity);
        member.getAsJsonArray("cart").add(item);
        return id;
    }

    private static JsonObject cartItem(String token, int id) {
        for (JsonElement e : shop.member(token).getAsJsonArray("cart")) {
            // Returns the first item with a matching id, or null; callers call get on the result
            // right away.
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject productBySn(String sn) {
        for (JsonElement e : shop.data().getAsJsonArray("products")) {
            // Linear search by "sn" through the shop's products; returns null when no product
            // matches.
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
