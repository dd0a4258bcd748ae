/*
 * Exercises the order screens against member 13800000001's orders on the shared shop server. It
 * covers the order list with its tabs and paging, cancel, pay, confirm receipt, delete and buy
 * again, order details, logistics, reviews and the image viewer. Before each test the member is
 * logged in, and the member's orders and cart and the server's reviews are snapshotted; after the
 * test they are put back, so one test's changes don't reach another. Because each screen's
 * requests finish asynchronously, tests wait until list counts, texts or server state reach the
 * expected values.
 */
package com.talbetor.talbetor.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.evaluate.EvaluateActivity;
import com.talbetor.talbetor.activity.evaluate.EvaluateListActivity;
import com.talbetor.talbetor.activity.evaluate.ImageViewActivity;
import com.talbetor.talbetor.activity.evaluate.SubmitEvaluateActivity;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.order.LogisticsActivity;
import com.talbetor.talbetor.activity.order.LogisticsDetailsActivity;
import com.talbetor.talbetor.activity.order.MyOrderActivity;
import com.talbetor.talbetor.activity.order.OrderDetailsActivity;
import com.talbetor.talbetor.widget.ViewFlipperRollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopTestBase {
    private String token;
    private JsonObject member;
    /**
     * Deep copies taken before each test; restore writes them back over whatever the test changed.
     */
    private JsonElement orders;
    private JsonElement cart;
    private JsonElement reviews;

    @Before
    public void memberOne() {
        token = loginAs("13800000001");
        member = shop.member(token);
        // deepCopy, so changes to the live array during the test leave the snapshot as it was.
        orders = member.get("orders").deepCopy();
        // A missing cart or reviews list is saved as empty, so restore always writes an array
        // back.
        cart = member.has("cart") ? member.get("cart").deepCopy() : new JsonArray();
        reviews = shop.data().has("reviews") ? shop.data().get("reviews").deepCopy() : new JsonArray();
    }

    @After
    public void restore() {
        // add replaces the property on the member object that the server reads, undoing cancels,
        // deletes and cart additions.
        member.add("orders", orders);
        member.add("cart", cart);
        shop.data().add("reviews", reviews);
    }

    @Test
    public void myOrdersListsByTheTabItOpensOnAndByTabs() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.selectTab(HomePageActivity.TAB_MY);
        idle();
        // The unpaid-orders shortcut on My starts the order list itself, with its own extras.
        home.findViewById(R.id.fragment_my_wait_pay_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        // Member 1 has 2 unpaid orders.
        ListView list = listOf(orders, 2);
        assertEquals("待付款", rowText(list, 0, R.id.item_my_order_list_order_state_tv));
        assertEquals("20241003142000102", rowText(list, 0, R.id.item_my_order_list_order_number_tv));
        // The all-orders tab shows all 9 of member 1's orders; tab 2 shows 3.
        tab(orders, 0);
        listOf(orders, 9);
        tab(orders, 2);
        listOf(orders, 3);
    }

    @Test
    public void theCancelledTabReloadsCancelledOrders() {
        // Opening straight on tab 4, the cancelled tab, loads its 2 rows, the second of them
        // cancelled.
        ListView list = listOf(openOrders(5, 4), 2);
        assertEquals("已取消", rowText(list, 1, R.id.item_my_order_list_order_state_tv));
    }

    @Test
    public void aMemberWithoutOrdersSeesTheEmptyPage() {
        // A member with no orders at all, added to the server only for this test.
        JsonObject fresh = new JsonObject();
        fresh.addProperty("id", 98098);
        fresh.addProperty("username", "13800000098");
        fresh.addProperty("mobile", "13800000098");
        shop.data().getAsJsonArray("members").add(fresh);
        loginAs("13800000098");
        MyOrderActivity orders = openOrders(0, 0);
        // The empty layout appears only after the first request has answered.
        waitFor(() -> orders.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.activity_my_order_refresh_layout).getVisibility());
        // Removed again, so the members list is back as it was.
        shop.data().getAsJsonArray("members").remove(fresh);
    }

    @Test
    public void cancelAnUnpaidOrderAndPayAnother() {
        MyOrderActivity orders = openOrders(1, 1);
        ListView list = listOf(orders, 2);
        // On an unpaid row btn2 pays, starting the payment screen with the order's sn.
        row(list, 0).findViewById(R.id.item_my_order_list_order_btn2).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals("com.talbetor.talbetor.activity.commodity.PayOrderActivity", pay.getComponent().getClassName());
        assertEquals("20241003142000102", pay.getStringExtra("sn"));
        // btn1 cancels after the popup's confirmation; the server marks the order closed and the
        // list reloads to the 1 unpaid order left.
        row(list, 0).findViewById(R.id.item_my_order_list_order_btn1).performClick();
        confirmPopup();
        waitFor(() -> "closed".equals(status("20241003142000102")));
        listOf(orders, 1);
    }

    @Test
    public void leavingMyOrdersWhileACancelIsSentDoesNotCrash() {
        // Built through a controller so the screen can be destroyed while the cancel request is
        // still out.
        ActivityController<MyOrderActivity> screen = Robolectric.buildActivity(MyOrderActivity.class, new Intent()
                .putExtra("type", 1).putExtra("position", 1).putExtra("isFirst", true)).setup();
        row(listOf(screen.get(), 2), 0).findViewById(R.id.item_my_order_list_order_btn1).performClick();
        confirmPopup();
        screen.pause().stop().destroy();
        // Waits for that request to end after the screen is gone; the test passes if nothing
        // crashes and the server closed the order.
        settle();
        assertEquals("closed", status("20241003142000102"));
    }

    @Test
    public void confirmReceiptOfAShippedOrder() {
        MyOrderActivity orders = openOrders(2, 2);
        ListView list = listOf(orders, 3);
        // The second of the 3 rows is the order to be confirmed as received.
        assertEquals("20240915083000104", rowText(list, 1, R.id.item_my_order_list_order_number_tv));
        row(list, 1).findViewById(R.id.item_my_order_list_order_btn1).performClick();
        confirmPopup();
        waitFor(() -> "received".equals(status("20240915083000104")));
        // That order leaves the tab, so 2 rows remain.
        listOf(orders, 2);
    }

    @Test
    public void deleteAClosedOrderAndBuyAnotherAgain() {
        MyOrderActivity orders = openOrders(0, 0);
        // Starts on all orders (9 rows), then moves to the cancelled tab.
        listOf(orders, 9);
        tab(orders, 4);
        ListView list = listOf(orders, 2);
        assertEquals("已取消", rowText(list, 0, R.id.item_my_order_list_order_state_tv));
        // btn2 on the second cancelled row buys again; the cart opens only after the request
        // answers, hence the wait.
        row(list, 1).findViewById(R.id.item_my_order_list_order_btn2).performClick();
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals("com.talbetor.talbetor.activity.homepage.CartActivity",
                shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        // The server cart must now hold product 4.
        assertTrue(inCart(4));
        // The delete control on the first row removes the closed order from the server, and the
        // list shrinks to 1.
        row(list, 0).findViewById(R.id.item_my_order_list_del).performClick();
        confirmPopup();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(order("20240805100000109"));
        tab(orders, 1);
        // On the unpaid tab, btn1 asks through the same confirm popup, shown with its confirm
        // label.
        row(listOf(orders, 2), 0).findViewById(R.id.item_my_order_list_order_btn1).performClick();
        assertEquals("确定", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_invoice_confirm)).getText().toString());
    }

    @Test
    public void anotherTabStartsAtPageOne() {
        // Nine more unpaid orders with new 17-digit sns make 18 orders in all and 11 unpaid.
        for (int i = 0; i < 9; i++) {
            JsonObject copy = order("20241003142000102").deepCopy();
            copy.addProperty("sn", "2024100314200090" + i);
            member.getAsJsonArray("orders").add(copy);
        }
        MyOrderActivity orders = openOrders(0, 0);
        // The first page shows 10 rows.
        listOf(orders, 10);
        // Reaches the layout's private listener and calls it with BOTTOM, as a pull-up at the end
        // of the list does, to load the next page.
        SwipyRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                orders.findViewById(R.id.activity_my_order_refresh_layout), "mListener");
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // Page two adds the remaining 8, for 18 rows.
        listOf(orders, 18);
        tab(orders, 1);
        // A new tab restarts at page one: 10 of its 11 rows, then 11 after one more pull.
        listOf(orders, 10);
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        listOf(orders, 11);
    }

    @Test
    public void orderDetailsShowsTheOrderAndItsExpressSummary() {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("sn", "20240915083000104")).setup().get();
        // The logistics state may fill in later than the order number, so each gets its own wait.
        waitFor(() -> "20240915083000104".equals(text(details, R.id.activity_order_details_order_number_tv)));
        waitFor(() -> !text(details, R.id.activity_order_details_logistics_state_tv).isEmpty());
        assertEquals("小明", text(details, R.id.activity_order_details_name_tv));
        // This order offers confirm receipt as its second button.
        assertEquals("确认收货", text(details, R.id.activity_order_details_btn2));
        assertEquals(2, ((ListView) details.findViewById(R.id.activity_order_details_list_view)).getAdapter().getCount());
    }

    @Test
    public void leavingOrderDetailsBeforeTheOrderOrDuringACancelDoesNotCrash() {
        // An sn that matches none of the member's orders.
        OrderDetailsActivity missing = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("sn", "20990101000000000")).setup().get();
        // settle lets the failed lookup finish before back is pressed.
        settle();
        missing.findViewById(R.id.back).performClick();
        // Back returns result code 1 even when no order was shown.
        assertEquals(1, shadowOf(missing).getResultCode());
        ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("sn", "20241003142000102")).setup();
        settle();
        // btn1, once confirmed, cancels the unpaid order; the screen is then destroyed while the
        // request is still out.
        screen.get().findViewById(R.id.activity_order_details_btn1).performClick();
        confirmPopup();
        screen.pause().stop().destroy();
        settle();
        assertEquals("closed", status("20241003142000102"));
    }

    @Test
    public void itemsShowAgainAfterConfirmingReceiptAndReviewing() {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("sn", "20240915083000104")).setup().get();
        settle();
        // Confirming receipt turns the first button into the review button.
        details.findViewById(R.id.activity_order_details_btn2).performClick();
        confirmPopup();
        waitFor(() -> "去评价".equals(text(details, R.id.activity_order_details_btn1)));
        details.findViewById(R.id.activity_order_details_btn1).performClick();
        // Hands back SubmitEvaluateActivity.RESULT_CODE as if a review were sent, so the screen's
        // handling of a finished review runs; its 2 items must still be listed.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), SubmitEvaluateActivity.RESULT_CODE, null);
        settle();
        assertEquals(2, ((ListView) details.findViewById(R.id.activity_order_details_list_view)).getAdapter().getCount());
    }

    @Test
    public void logisticsShowsTracesAndRecommendations() {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("sn", "20240915083000104")).setup().get();
        waitFor(() -> "20240915083000104".equals(text(details, R.id.activity_order_details_order_number_tv)));
        // The express row opens logistics details for the same order.
        details.findViewById(R.id.activity_order_details_logistics_layout).performClick();
        Intent toLogistics = shadowOf(details).getNextStartedActivity();
        assertEquals(LogisticsDetailsActivity.class.getName(), toLogistics.getComponent().getClassName());
        LogisticsDetailsActivity logistics = Robolectric.buildActivity(LogisticsDetailsActivity.class, toLogistics).setup().get();
        ListView traces = (ListView) logistics.findViewById(R.id.activity_logistics_details_order_list_view);
        RecyclerView recommended = (RecyclerView) logistics.findViewById(R.id.activity_logistics_details_order_recycler_view);
        // Waits for both the trace list and the recommendations to load.
        waitFor(() -> traces.getAdapter().getCount() > 1 && recommended.getAdapter().getItemCount() > 0);
        assertEquals("20240915083000104", text(logistics, R.id.activity_logistics_details_order_number));
        // Row 0 is bound into the view made for the last row, so a recycled view must show the
        // down line again, whatever the last row did with it.
        View last = traces.getAdapter().getView(traces.getAdapter().getCount() - 1, null, traces);
        assertEquals(View.VISIBLE, traces.getAdapter().getView(0, last, traces)
                .findViewById(R.id.item_logistics_details_down_line_1).getVisibility());
        // LogisticsActivity must open without extras and stay open.
        Activity plain = Robolectric.buildActivity(LogisticsActivity.class).setup().get();
        assertFalse(plain.isFinishing());
    }

    @Test
    public void reviewAnOrdersItemWithStarsTextAndAPhoto() throws Exception {
        // Opens on type and tab 3, whose first of 2 rows is the order to review.
        MyOrderActivity orders = openOrders(3, 3);
        ListView list = listOf(orders, 2);
        assertEquals("20240901120000106", rowText(list, 0, R.id.item_my_order_list_order_number_tv));
        row(list, 0).findViewById(R.id.item_my_order_list_order_btn1).performClick();
        EvaluateListActivity items = Robolectric.buildActivity(EvaluateListActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        ListView itemList = (ListView) items.findViewById(R.id.activity_evaluate_list_view);
        // The order's 2 items.
        waitFor(() -> itemList.getAdapter().getCount() == 2);
        row(itemList, 0).findViewById(R.id.item_show_evaluate_list_show_tv).performClick();
        Intent toSubmit = shadowOf(items).getNextStartedActivity();
        int productId = toSubmit.getIntExtra("productId", 0);
        SubmitEvaluateActivity submit = Robolectric.buildActivity(SubmitEvaluateActivity.class, toSubmit).setup().get();

        // Submitting with no stars set is refused with a toast.
        submit.findViewById(R.id.right_text).performClick();
        assertEquals("请为商品评价打分", ShadowToast.getTextOfLatestToast());
        star(submit, R.id.activity_evaluate_rating_bar_kdbz, 5);
        star(submit, R.id.activity_evaluate_rating_bar_shsd, 4);
        star(submit, R.id.activity_evaluate_rating_bar_wftd, 3);
        ((EditText) submit.findViewById(R.id.activity_submit_evaluate_content_et)).setText("音质很好");
        // The photo strip starts with only its add tile as child 0.
        ViewGroup photos = (ViewGroup) ((ViewGroup) submit.findViewById(R.id.activity_evaluate_horizontal_listview)).getChildAt(0);
        photos.getChildAt(0).findViewById(R.id.item_submit_evaluate_list_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_window_take_photo_album).performClick();
        // Choosing the album asks the system picker with ACTION_GET_CONTENT.
        Intent pick = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning an 8x8 PNG's file URI adds it, so the strip holds the photo and the add tile.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("review.png"))));
        assertEquals(2, photos.getChildCount());
        // The photo is now child 0, and clicking it opens the viewer with 1 image.
        photos.getChildAt(0).findViewById(R.id.item_submit_evaluate_list_img).performClick();
        Intent toViewer = shadowOf(submit).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals(1, toViewer.getStringArrayListExtra("images").size());
        submit.findViewById(R.id.right_text).performClick();
        // Submit uploads the review and finishes with RESULT_CODE.
        waitFor(submit::isFinishing);
        assertEquals(SubmitEvaluateActivity.RESULT_CODE, shadowOf(submit).getResultCode());
        // Passing that code back to the item list makes it show the reviewed state.
        shadowOf(items).receiveResult(toSubmit, SubmitEvaluateActivity.RESULT_CODE, null);
        waitFor(() -> "已评价".equals(rowText(itemList, 0, R.id.item_show_evaluate_list_show_tv)));
        // Row 1 is bound into row 0's view, so a reused row must show row 1's own review label,
        // enabled, not what row 0 left in it.
        TextView reviewAgain = (TextView) itemList.getAdapter().getView(1, row(itemList, 0), itemList)
                .findViewById(R.id.item_show_evaluate_list_show_tv);
        assertEquals("评价晒单", reviewAgain.getText().toString());
        assertTrue(reviewAgain.isEnabled());

        JsonArray all = shop.data().getAsJsonArray("reviews");
        // The newest review is the last one on the server.
        JsonObject review = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(productId, review.get("productId").getAsInt());
        assertEquals("音质很好", review.get("content").getAsString());
        assertEquals(1, review.getAsJsonArray("images").size());
        // The product's review page must list the new text.
        EvaluateActivity shown = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("id", productId)).setup().get();
        RecyclerView reviewList = (RecyclerView) shown.findViewById(R.id.activity_evaluate_list_view);
        waitFor(() -> boundTexts(reviewList).contains("音质很好"));
    }

    @Test
    public void aReviewWithoutTextOrPhotoIsSentWithTheNoContentText() {
        // Opened straight from an order sn and product 6, without going through the list screens.
        SubmitEvaluateActivity submit = Robolectric.buildActivity(SubmitEvaluateActivity.class, new Intent()
                .putExtra("sn", "20240825160000107").putExtra("productId", 6)).setup().get();
        star(submit, R.id.activity_evaluate_rating_bar_kdbz, 5);
        star(submit, R.id.activity_evaluate_rating_bar_shsd, 5);
        star(submit, R.id.activity_evaluate_rating_bar_wftd, 5);
        submit.findViewById(R.id.right_text).performClick();
        waitFor(submit::isFinishing);
        JsonArray all = shop.data().getAsJsonArray("reviews");
        JsonObject review = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(6, review.get("productId").getAsInt());
        // Without text or photos, the screen sends this fixed default text.
        assertEquals("用户未填写评价内容！", review.get("content").getAsString());
    }

    @Test
    public void imageViewShowsTheImagesAndFlipsBetweenThem() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        images.add(photo("a.png").getPath());
        images.add(photo("b.png").getPath());
        // Position 1 opens on the second image.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putStringArrayListExtra("images", images).putExtra("position", 1)).setup().get();
        ViewFlipperRollView flipper = (ViewFlipperRollView) viewer.findViewById(R.id.view_flipper);
        assertEquals(2, flipper.getChildCount());
        assertEquals(1, flipper.getDisplayedChild());
        // At the last image, showNextPage stays put rather than wrapping.
        flipper.showNextPage();
        assertEquals(1, flipper.getDisplayedChild());
        // showPreviousPage steps back to 0.
        flipper.showPreviousPage();
        assertEquals(0, flipper.getDisplayedChild());
    }

    private MyOrderActivity openOrders(int type, int position) {
        // Opens My Orders directly with these extras and isFirst true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)
                .putExtra("type", type).putExtra("position", position).putExtra("isFirst", true);
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /** Waits until the order list settles at this many rows (the screen reloads once after opening). */
    private static ListView listOf(Activity orders, int count) {
        // Both conditions are needed, since the count alone can match before a pending reload
        // replaces the rows.
        ListView list = (ListView) orders.findViewById(R.id.activity_my_order_list_view);
        SwipyRefreshLayout refreshing = (SwipyRefreshLayout) orders.findViewById(R.id.activity_my_order_refresh_layout);
        waitFor(() -> list.getAdapter().getCount() == count && !refreshing.isRefreshing());
        return list;
    }

    private static void tab(Activity orders, int position) {
        ((android.support.design.widget.TabLayout) orders.findViewById(R.id.activity_my_order_tagContainer)).getTabAt(position).select();
    }

    /**
     * A null convertView makes a fresh row bound to this position on each call, so clicks on it
     * run the adapter's listeners without touching a row on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirmPopup() {
        // Presses confirm in the latest popup; used for cancel, confirm receipt and delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_window_invoice_confirm).performClick();
    }

    /**
     * Stars are the bar's children in order, so 5 stars clicks child 4.
     */
    private static void star(Activity activity, int bar, int stars) {
        ((ViewGroup) activity.findViewById(bar)).getChildAt(stars - 1).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private JsonObject order(String sn) {
        // Searches the member's live orders; returns null when no order has this sn.
        for (JsonElement element : member.getAsJsonArray("orders")) {
            if (element.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String status(String sn) {
        // The order must exist, or order returns null and this throws.
        return order(sn).get("status").getAsString();
    }

    private boolean inCart(int productId) {
        // Cart entries keep the product id in "product".
        for (JsonElement element : member.getAsJsonArray("cart")) {
            if (element.getAsJsonObject().get("product").getAsInt() == productId) {
                return true;
            }
        }
        return false;
    }

    private static File photo(String name) throws Exception {
        // Written into the test application's cache directory; a later photo with the same name
        // overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // 8x8 is enough for a valid image to pick or to show.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String boundTexts(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder for every position, so texts are read even for rows the
        // RecyclerView has not laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Visibility is ignored here, so hidden texts count too.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
