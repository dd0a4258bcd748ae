/*
 * Exercises the order-confirmation flow against the shop data that ShopTestBase exposes. Each test
 * logs in as one member and writes that member's receivers or cart straight into the JSON. It then
 * starts OrderActivity with a buy-now or cart intent and waits for the screen to fill, before
 * clicking through popups and the commit button. Assertions read both the views and the member's
 * stored orders, so they check what the screen shows and what the server recorded. The helpers
 * share the token field and the static id counter. The After method strips the member's cart,
 * receivers and orders and resets the first shipping method's freight, so no test sees another's
 * leftovers.
 */
package com.talbetor.talbetor.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.commodity.OrderActivity;
import com.talbetor.talbetor.activity.commodity.PayOrderActivity;
import com.talbetor.talbetor.activity.commodity.PresentOrderSucceedActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceManageActivity;
import com.talbetor.talbetor.activity.order.OrderDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopTestBase {
    /**
     * Login of the member every order test signs in as; addReceiver also stores it as the
     * receiver's phone.
     */
    private static final String MEMBER2 = "13800000002";
    /**
     * Shared by addReceiver and putInCart. Being static, it keeps counting across all tests of the
     * run, starting at 80000 and rising by one per call, so ids never repeat within a run.
     */
    private static int nextId = 80000;
    /**
     * Set by each test's login. It stays null in tests that never log in, which the After method
     * checks before touching member data.
     */
    private String token;

    @After
    public void restoreMember2() {
        // Only a logged-in test has member data to strip; coupons are not reset here, so the
        // coupon test restores its own.
        if (token != null) {
            JsonObject member = shop.member(token);
            member.remove("cart");
            member.remove("receivers");
            member.remove("orders");
        }
        // Reset in every case because the coupon test raises this freight to 10.00, while the
        // other tests expect 0.00.
        shop.data().getAsJsonArray("shippingMethods").get(0).getAsJsonObject().addProperty("freight", "0.00");
    }

    @Test
    public void buyNowConfirmsTheOrderAndPlacesIt() {
        token = loginAs(MEMBER2);
        addReceiver();
        // Read before ordering so the stock drop can be checked after the order is placed.
        int stock = product(8).get("stock").getAsInt();
        OrderActivity order = buyNow(8, 2);
        // 398.00 is 199.00 × 2 with no freight and no coupon. The address check is needed too,
        // since the receiver arrives in a separate reply.
        waitFor(() -> "398.00".equals(text(order, R.id.activity_order_pay_total_price)) && addressShown(order));
        ListView items = (ListView) order.findViewById(R.id.activity_order_list_view);
        assertEquals(1, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("蓝牙耳机", text(row, R.id.item_order_name));
        assertEquals("¥199.00", text(row, R.id.item_order_price));
        assertEquals("x2", text(row, R.id.item_order_amount));
        assertEquals("小红", text(order, R.id.activity_order_tv_name));
        assertEquals("湖北省襄阳市樊城区人民路2号", text(order, R.id.activity_order_address_tv));
        // The default delivery slot depends on the current day, so only its shape is checked:
        // month and day, a bracketed weekday, then an hour range.
        assertTrue(text(order, R.id.activity_order_time_tv).matches("\\d\\d月\\d\\d日\\[周.\\]\\d\\d:00-\\d\\d:00"));
        assertEquals("暂无可用", text(order, R.id.activity_order_coupons_tv));
        assertEquals("货到付款", text(order, R.id.activity_order_pay_method));
        assertEquals("爱酷士配送", text(order, R.id.activity_order_shipping_method));
        assertEquals("2", text(order, R.id.activity_order_pay_amount));
        assertEquals("0.00", text(order, R.id.activity_order_pay_freight));

        order.findViewById(R.id.activity_order_commit).performClick();
        // Placing the order is asynchronous, so the test peeks until an activity is started, and
        // only then takes it.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent placed = shadowOf(order).getNextStartedActivity();
        assertEquals(PresentOrderSucceedActivity.class.getName(), placed.getComponent().getClassName());
        JsonObject created = onlyOrder();
        assertEquals(created.get("sn").getAsString(), placed.getStringExtra("sn"));
        assertEquals("398.00", placed.getStringExtra("price"));
        assertEquals("unpaid", created.get("status").getAsString());
        assertEquals("0.00", created.get("freight").getAsString());
        // Placing the order took the ordered amount, 2, off the product's stock.
        assertEquals(stock - 2, product(8).get("stock").getAsInt());
    }

    @Test
    public void theChosenCouponAndCompanyInvoiceGoWithTheOrder() {
        token = loginAs(MEMBER2);
        addReceiver();
        // Raises the first shipping method's freight so that it shows up in the total. With
        // product 3 at 3388.00, the total becomes 3388.00 + 10.00 = 3398.00.
        shop.data().getAsJsonArray("shippingMethods").get(0).getAsJsonObject().addProperty("freight", "10.00");
        OrderActivity order = buyNow(3, 1);
        waitFor(() -> "有可用的优惠券".equals(text(order, R.id.activity_order_coupons_tv)) && addressShown(order));
        assertEquals("3398.00", text(order, R.id.activity_order_pay_total_price));
        order.findViewById(R.id.activity_order_coupons_layout).performClick();
        // The popup's content is measured and laid out at 720×1280 so that its RecyclerView
        // creates rows. Without this, getChildAt(0) would have no row to click.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 720, 1280);
        ((android.view.ViewGroup) popup.findViewById(R.id.popup_window_order_coupons_recycler_view)).getChildAt(0)
                .findViewById(R.id.order_coupons_recycler_item_layout).performClick();
        popup.findViewById(R.id.popup_window_order_coupons_btn).performClick();
        waitFor(() -> "优惠100.00元".equals(text(order, R.id.activity_order_coupons_tv)));
        // The first coupon takes 100.00 off: 3398.00 − 100.00 = 3298.00.
        assertEquals("3298.00", text(order, R.id.activity_order_pay_total_price));

        order.findViewById(R.id.activity_order_invoice).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertEquals(InvoiceManageActivity.class.getName(), pick.getComponent().getClassName());
        // Stands in for the invoice screen's reply, using result code 2 with the title and
        // identifyNumber extras that OrderActivity copies into the order.
        shadowOf(order).receiveResult(pick, 2, new Intent().putExtra("title", "示例科技有限公司")
                .putExtra("identifyNumber", "91420600MA4KXXXX1A"));
        order.findViewById(R.id.activity_order_commit).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        JsonObject placed = onlyOrder();
        assertEquals("示例科技有限公司", placed.get("invoiceTitle").getAsString());
        assertEquals("91420600MA4KXXXX1A", placed.get("identifyNumber").getAsString());
        JsonObject coupon = shop.member(token).getAsJsonArray("coupons").get(0).getAsJsonObject();
        assertTrue(coupon.get("isUsed").getAsBoolean());
        // Coupons survive the After method, so the used flag is set back here for later tests.
        coupon.addProperty("isUsed", false);
    }

    @Test
    public void aCartOrderTakesItsItemsOutOfTheCart() {
        token = loginAs(MEMBER2);
        addReceiver();
        int chosen = putInCart(3, 1);
        int other = putInCart(8, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // A value of 2 starts the cart mode, where cartItemIds is a comma-terminated list of cart
        // item ids.
        intent.putExtra("isCommodity", 2);
        intent.putExtra("cartItemIds", chosen + ",");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Only the chosen item, product 3 at 3388.00, counts; the other cart item (product 8,
        // 199.00) stays out of the total.
        waitFor(() -> "3388.00".equals(text(order, R.id.activity_order_pay_total_price)) && addressShown(order));
        assertEquals("有可用的优惠券", text(order, R.id.activity_order_coupons_tv));

        order.findViewById(R.id.activity_order_commit).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(PresentOrderSucceedActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        JsonArray cart = shop.member(token).getAsJsonArray("cart");
        // Placing the order removed just the chosen item, so the other one is the only entry left.
        assertEquals(1, cart.size());
        assertEquals(other, cart.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(3, onlyOrder().getAsJsonArray("items").get(0).getAsJsonObject().get("product").getAsInt());
    }

    @Test
    public void withoutAnAddressTheCartOrderAsksForOneAndIsNotPlaced() {
        // No receiver is added, so the screen has no address to show.
        token = loginAs(MEMBER2);
        int chosen = putInCart(7, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("isCommodity", 2);
        intent.putExtra("cartItemIds", chosen + ",");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // addressShown passes here through its popup branch, since the name view stays empty.
        waitFor(() -> "59.00".equals(text(order, R.id.activity_order_pay_total_price)) && addressShown(order));
        assertEquals("新增收货地址", text(order, R.id.activity_order_address_tv));
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(ask);
        assertEquals("您尚未添加收货地址，是否新建一个收货地址?", text(ask.getContentView(), R.id.popup_window_message));

        order.findViewById(R.id.activity_order_commit).performClick();
        // Commit is refused with a toast rather than a request.
        waitFor(() -> "请选择收货地址".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Neither an order was created nor the cart touched.
        assertEquals(0, ordersOfMember().size());
        assertEquals(1, shop.member(token).getAsJsonArray("cart").size());
    }

    @Test
    public void thePickedTimeAndPayAndDeliveryWaysGoWithTheOrder() {
        token = loginAs(MEMBER2);
        addReceiver();
        OrderActivity order = buyNow(7, 1);
        waitFor(() -> "59.00".equals(text(order, R.id.activity_order_pay_total_price)) && addressShown(order));
        order.findViewById(R.id.activity_order_time_layout).performClick();
        View times = latestPopup();
        times.findViewById(R.id.popup_window_delivery_data3).performClick();
        times.findViewById(R.id.popup_window_delivery_time_pm).performClick();
        times.findViewById(R.id.popup_window_delivery_confirm).performClick();
        // The expected text is the third day's label followed by the afternoon slot, 13:00-22:00.
        String picked = text(times, R.id.popup_window_delivery_data3) + "13:00-22:00";
        order.findViewById(R.id.activity_order_pay_layout).performClick();
        View ways = latestPopup();
        // The three ways are clicked in turn; the later click in the pay group wins, and 到店自提
        // picks the shipping way.
        withText(ways, "网上支付").performClick();
        withText(ways, "货到付款").performClick();
        withText(ways, "到店自提").performClick();
        // The pay-way popup reuses the code_login_next_btn id for its confirm button.
        ways.findViewById(R.id.code_login_next_btn).performClick();
        assertEquals("货到付款", text(order, R.id.activity_order_pay_method));
        // The label for the chosen way differs from the popup button's text (到店自取 against 到店自提).
        assertEquals("到店自取", text(order, R.id.activity_order_shipping_method));
        assertEquals(picked, text(order, R.id.activity_order_time_tv));

        order.findViewById(R.id.activity_order_commit).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        JsonObject placed = onlyOrder();
        // The stored order carries the chosen ways as codes, and memo carries the picked time
        // text.
        assertEquals(3, placed.get("paymentMethod").getAsInt());
        assertEquals(4, placed.get("shippingMethod").getAsInt());
        assertEquals("0.00", placed.get("freight").getAsString());
        assertEquals(picked, placed.get("memo").getAsString());
    }

    @Test
    public void payingWithAlipayFailsAndTheOrderStaysUnpaid() {
        token = loginAs(MEMBER2);
        Activity pay = payScreenOfANewOrder();
        // Picks the zfb layout and confirms it with the popup's shared next button.
        pay.findViewById(R.id.activity_pay_order_zfb_layout).performClick();
        pay.findViewById(R.id.code_login_next_btn).performClick();
        // The order stays unpaid after the failure.
        waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("unpaid", onlyOrder().get("status").getAsString());
    }

    @Test
    public void payingWithWeChatSaysWeChatIsMissing() {
        token = loginAs(MEMBER2);
        Activity pay = payScreenOfANewOrder();
        pay.findViewById(R.id.activity_pay_order_wx_layout).performClick();
        pay.findViewById(R.id.code_login_next_btn).performClick();
        // Waits for any toast, then checks its exact text, so a different message fails the
        // assertion rather than timing out.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", onlyOrder().get("status").getAsString());
    }

    @Test
    public void thePlacedOrderScreenOpensTheOrdersDetails() {
        // No login is needed, since the intent carries every value this screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentOrderSucceedActivity.class);
        intent.putExtra("sn", "20260101120000123");
        intent.putExtra("paymentMethod", 3);
        intent.putExtra("shippingMethod", 2);
        intent.putExtra("price", "398.5");
        Activity placed = Robolectric.buildActivity(PresentOrderSucceedActivity.class, intent).setup().get();
        assertEquals("货到付款", text(placed, R.id.activity_present_order_pay_way_tv));
        assertEquals("快递配送", text(placed, R.id.activity_present_get_way));
        // The price "398.5" is shown with two decimals and a ¥ sign: ¥398.50.
        assertEquals("¥398.50", text(placed, R.id.activity_present_order_price));
        assertEquals("20260101120000123", text(placed, R.id.activity_present_order_number));
        placed.findViewById(R.id.activity_present_order_btn).performClick();
        // The details button passes the same sn on to OrderDetailsActivity.
        Intent details = shadowOf(placed).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20260101120000123", details.getStringExtra("sn"));
    }

    // ------------------------------------------------------------------ helpers

    private OrderActivity buyNow(int productId, int amount) {
        // A value of 1 starts buy-now mode for one product and amount. With isHaveAddress false,
        // callers wait through addressShown for the receiver to appear. setup() runs the create,
        // start and resume steps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("isCommodity", 1);
        intent.putExtra("productId", productId);
        intent.putExtra("amount", amount);
        intent.putExtra("isHaveAddress", false);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    /** Confirms a buy-now order after choosing 网上支付 in the pay way popup, and opens the screen it leads to. */
    private Activity payScreenOfANewOrder() {
        // Needs a receiver, since commit is refused without an address.
        addReceiver();
        OrderActivity order = buyNow(7, 1);
        waitFor(() -> "59.00".equals(text(order, R.id.activity_order_pay_total_price)) && addressShown(order));
        order.findViewById(R.id.activity_order_pay_layout).performClick();
        View popup = latestPopup();
        withText(popup, "网上支付").performClick();
        popup.findViewById(R.id.code_login_next_btn).performClick();
        // The pay-way popup must have switched the screen to 网上支付; that choice leads to
        // PayOrderActivity instead of the success screen.
        assertEquals("网上支付", text(order, R.id.activity_order_pay_method));
        order.findViewById(R.id.activity_order_commit).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(onlyOrder().get("sn").getAsString(), next.getStringExtra("sn"));
        // The captured intent is launched by hand, as Robolectric only records started activities.
        Activity pay = Robolectric.buildActivity(PayOrderActivity.class, next).setup().get();
        // The pay screen prints the same 59.00 total in its own format, "59.0".
        waitFor(() -> "59.0".equals(text(pay, R.id.activity_pay_order_price)));
        return pay;
    }

    /** The default receiver's reply, which comes apart from the order's, has been shown. */
    private static boolean addressShown(OrderActivity order) {
        // Holds once the name is filled or once any popup exists, such as the ask-for-address
        // popup. The popup check is application-wide, so a popup opened from elsewhere also
        // satisfies it.
        return !text(order, R.id.activity_order_tv_name).isEmpty()
                || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
    }

    private static View latestPopup() {
        // Measured and laid out at a fixed 720×1280 so that the popup's lists create and position
        // their child views before they are searched or clicked.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 720, 1280);
        return popup;
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView in child order whose text matches
        // exactly. It returns null if none matches, and callers click the result directly, so a
        // missing label fails with a NullPointerException.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition doubles as the type check, so views that are not groups end here with
        // no children.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int addReceiver() {
        // Replaces the member's whole receivers array with a single default receiver, so calling
        // it twice leaves one, not two.
        JsonObject member = shop.member(token);
        JsonArray receivers = new JsonArray();
        JsonObject receiver = new JsonObject();
        int id = nextId++;
        receiver.addProperty("id", id);
        receiver.addProperty("consignee", "小红");
        receiver.addProperty("phone", MEMBER2);
        receiver.addProperty("area", 1739);
        receiver.addProperty("areaName", "湖北省襄阳市樊城区");
        receiver.addProperty("address", "人民路2号");
        receiver.addProperty("isDefault", true);
        receivers.add(receiver);
        member.add("receivers", receivers);
        return id;
    }

    private int putInCart(int productId, int quantity) {
        JsonObject member = shop.member(token);
        // A member who has never had a cart has no "cart" key, so one is created before appending.
        if (!member.has("cart")) {
            member.add("cart", new JsonArray());
        }
        JsonObject item = new JsonObject();
        int id = nextId++;
        item.addProperty("id", id);
        item.addProperty("product", productId);
        item.addProperty("quantity", quantity);
        member.getAsJsonArray("cart").add(item);
        return id;
    }

    private JsonArray ordersOfMember() {
        JsonObject member = shop.member(token);
        // Returns an empty array while the member has no orders key, so size checks work before
        // the first order.
        return member.has("orders") ? member.getAsJsonArray("orders") : new JsonArray();
    }

    private JsonObject onlyOrder() {
        // The After method clears orders, so each test expects exactly the one order it placed.
        assertEquals(1, ordersOfMember().size());
        return ordersOfMember().get(0).getAsJsonObject();
    }

    private static JsonObject product(int id) {
        // Linear search of the shop's products by id; it returns null when none matches.
        for (JsonElement e : shop.data().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Runs the main looper's pending tasks first so that posted UI updates land before the
        // text is read. The view overload below does not do this.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
