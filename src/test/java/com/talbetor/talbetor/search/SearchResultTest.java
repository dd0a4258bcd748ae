/*
 * Robolectric tests of the search result screen, reached either as a user would, from the home
 * page's category and repair grids, or by building SearchResultActivity from a hand-made intent.
 * Each test taps headers, popup controls or rows, then hands a condition on the rows to waitFor
 * from ShopTestBase, since the lists are filled from the shop's replies and the property
 * talbetor.server holds the shop's address. Rows are read by binding fresh view holders through
 * holder, texts and names, and grid cells are found by their text with cell. Popups are reached
 * through latestPopup, the newest PopupWindow the application shadow recorded, and pulls at the
 * bottom are delivered through pullUp, which calls the refresh listener directly.
 */
package com.talbetor.talbetor.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.commodity.CommodityDetailsActivity;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.popupWindow.SearchFiltratePopupWindow;
import com.talbetor.talbetor.popupWindow.SearchResultPopupWindow;
import com.talbetor.talbetor.popupWindow.SynthesizePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchResultTest extends ShopTestBase {
    /**
     * Product names from the shop data; every expected order below is a list of these.
     */
    private static final String P1 = "iPhone 8 64G 金色";
    private static final String P2 = "iPhone 8 256G 银色";
    private static final String P7 = "快充充电器 18W";
    private static final String P8 = "蓝牙耳机";

    @Test
    public void aCategoryItemOpensItsProducts() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.activity_home_page_bottom_bar)).getChildAt(1).performClick();
        // The bottom bar's second child, clicked just above, shows the category fragment, so its
        // right grid is looked up on the same home activity.
        GridView grid = (GridView) home.findViewById(R.id.fragment_classify_right_grid_view);
        // The adapter can still be null or empty before the categories arrive, so both are
        // checked.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // cell builds a new, unattached view for the matching item; clicking its layout runs
        // whatever listener the adapter set in getView.
        cell(grid.getAdapter(), grid, R.id.item_grid_view_txt, "iPhone 8")
                .findViewById(R.id.item_grid_view_layout).performClick();

        // getNextStartedActivity pops the intent the click started, and that same intent, extras
        // included, builds the result screen, so the screen gets what the category grid really
        // sends.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);
        // The grid's own intent yields two rows, while openCategoryItem's hand-built intent yields
        // four.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(P1, P2), names(list));
        assertEquals("iPhone 8", ((EditText) result.findViewById(R.id.activity_search_history_edit_text)).getHint().toString());
        // The header ids don't follow their labels: ct_pingpai shows 分类, ct_xinping 品牌 and
        // ct_pingmu the chosen item's name.
        assertEquals("分类", text(result, R.id.activity_search_result_ct_pingpai));
        assertEquals("品牌", text(result, R.id.activity_search_result_ct_xinping));
        assertEquals("iPhone 8", text(result, R.id.activity_search_result_ct_pingmu));
    }

    @Test
    public void theHomeRepairEntryLeadsToRepairResultsByModel() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        GridView entries = (GridView) home.findViewById(R.id.fragment_home_page_grid_view);
        waitFor(() -> entries.getAdapter().getCount() > 0);
        cell(entries.getAdapter(), entries, R.id.item_home_page_grid_view_tv, "手机维修")
                .findViewById(R.id.item_home_page_grid_view_layout).performClick();
        // The repair entry's click fills the category grid on the same home activity, so the
        // repair item is looked up there before any started activity is read.
        GridView grid = (GridView) home.findViewById(R.id.fragment_classify_right_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        cell(grid.getAdapter(), grid, R.id.item_grid_view_txt, "屏幕维修")
                .findViewById(R.id.item_grid_view_layout).performClick();

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView models = (RecyclerView) result.findViewById(R.id.activity_search_screen_model);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);
        // The model strip and the result list are filled separately, so the wait covers both
        // counts: three models including 全部 and two repair products.
        waitFor(() -> models.getAdapter().getItemCount() == 3 && list.getAdapter().getItemCount() == 2);
        assertEquals("屏幕维修", text(result, R.id.title_text));
        assertEquals(Arrays.asList("全部", "P20", "小米8"), texts(models, R.id.item_search_maintain_model_tv));
        assertEquals(Arrays.asList("P20 换屏", "小米8 换屏"), names(list));
        // Position 1 is P20, after 全部 at 0; tapping its text view narrows the list to that model's
        // one product.
        holder(models, 1).itemView.findViewById(R.id.item_search_maintain_model_tv).performClick();
        waitFor(() -> names(list).equals(Arrays.asList("P20 换屏")));
    }

    @Test
    public void sortsBySynthesizePopupAndThePriceAndNewHeaders() {
        SearchResultActivity result = openCategoryItem();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);

        // Each tap on the price header reverses the order: first P2, P1, P8, P7, then the reverse,
        // then back again.
        result.findViewById(R.id.activity_search_result_ct_price).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(P2, P1, P8, P7)));
        result.findViewById(R.id.activity_search_result_ct_price).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(P7, P8, P1, P2)));
        // a third tap sorts descending again, and the list scrolls while the reply is on its way
        result.findViewById(R.id.activity_search_result_ct_price).performClick();
        // The expected list still has exactly four rows, so the scroll during the pending reply
        // must not leave appended or stale rows.
        list.scrollBy(0, 1000);
        waitFor(() -> names(list).equals(Arrays.asList(P2, P1, P8, P7)));

        // The ct_xiaoshou header gives its own order, P8, P7, P2, P1.
        result.findViewById(R.id.activity_search_result_ct_xiaoshou).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(P8, P7, P2, P1)));

        result.findViewById(R.id.activity_search_result_ct_zhonghe).performClick();
        // latestPopup is read right after the tap, so the newest window recorded is the one this
        // tap showed.
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof SynthesizePopupWindow && popup.isShowing());
        // Choosing rb_2 reorders the list to P7, P8, P1, P2, relabels the ct_zhonghe header 销量 and
        // closes the popup.
        popup.getContentView().findViewById(R.id.popup_window_synthesize_rb_2).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(P7, P8, P1, P2)));
        assertEquals("销量", text(result, R.id.activity_search_result_ct_zhonghe));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void filtersThroughTheConditionPopupOfTheReply() {
        SearchResultActivity result = openCategoryItem();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);

        // The ct_pingpai tap shows the reply's conditions; position 1, 充电器, is ticked and
        // confirmed, leaving only P7 and writing the choice into that header.
        result.findViewById(R.id.activity_search_result_ct_pingpai).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof SearchFiltratePopupWindow && popup.isShowing());
        RecyclerView items = (RecyclerView) popup.getContentView().findViewById(R.id.popup_window_search_filtrate_recycler_view);
        assertEquals(Arrays.asList("苹果", "充电器", "耳机"), texts(items, R.id.item_search_recult_recycler_view_tv));
        // The clicked row is a freshly bound holder, so the tick comes from the listener the
        // adapter sets while creating or binding it.
        holder(items, 1).itemView.performClick();
        popup.getContentView().findViewById(R.id.popup_window_search_filtrate_confirm).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(P7)));
        assertEquals("充电器", text(result, R.id.activity_search_result_ct_pingpai));
    }

    @Test
    public void filtersThroughTheSidePanelByBrandAndPrice() {
        SearchResultActivity result = openCategoryItem();
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);

        result.findViewById(R.id.activity_search_result_ct_shaixuan).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof SearchResultPopupWindow && popup.isShowing());
        View panel = popup.getContentView();
        // The grid sits in the popup's content view; cell finds the Apple cell and clicks its own
        // text view to tick it.
        GridView grid = (GridView) panel.findViewById(R.id.popup_window_search_result_right_grid_view);
        cell(grid.getAdapter(), grid, R.id.item_search_recult_grid_child_view_ct, "Apple")
                .findViewById(R.id.item_search_recult_grid_child_view_ct).performClick();
        ((EditText) panel.findViewById(R.id.popup_window_search_result_et_min)).setText("5000");
        ((EditText) panel.findViewById(R.id.popup_window_search_result_et_max)).setText("100");
        // A minimum of 5000 above a maximum of 100 is refused with a toast, and the panel stays
        // open.
        panel.findViewById(R.id.popup_window_search_result_tv_confirm).performClick();
        assertEquals("最低价不能高于最高价", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        ((EditText) panel.findViewById(R.id.popup_window_search_result_et_max)).setText("10000000000");
        // The maximum 10000000000 is larger than Integer.MAX_VALUE (2147483647), yet the confirm
        // goes through with Apple ticked and 5000 as minimum, leaving only P2.
        panel.findViewById(R.id.popup_window_search_result_tv_confirm).performClick();
        waitFor(() -> names(list).equals(Arrays.asList(P2)));
        // The chosen brand is written into the ct_xinping header and the panel closes.
        assertEquals("Apple", text(result, R.id.activity_search_result_ct_xinping));
        assertTrue(!popup.isShowing());

        // an unticked brand is no longer sent
        result.findViewById(R.id.activity_search_result_ct_shaixuan).performClick();
        // panel and grid from the first opening are reused, so the test relies on the tap showing
        // the same popup again; this click unticks Apple.
        cell(grid.getAdapter(), grid, R.id.item_search_recult_grid_child_view_ct, "Apple")
                .findViewById(R.id.item_search_recult_grid_child_view_ct).performClick();
        ((EditText) panel.findViewById(R.id.popup_window_search_result_et_min)).setText("0");
        ((EditText) panel.findViewById(R.id.popup_window_search_result_et_max)).setText("5000");
        panel.findViewById(R.id.popup_window_search_result_tv_confirm).performClick();
        // With no brand and a range of 0 to 5000, P1, P7 and P8 come back and P2 is left out.
        waitFor(() -> names(list).equals(Arrays.asList(P1, P7, P8)));
    }

    @Test
    public void theFirstFilterButtonDoesNothingWhileASearchHasNoConditions() {
        // The property is set before the activity is built, sending its requests away from the
        // test shop so the keyword search gets no conditions; the finally block restores the
        // shop's address for the other tests.
        System.setProperty("talbetor.server", "http://127.0.0.1:1/");
        try {
            SearchResultActivity result = open(new Intent().putExtra("keyword", "iPhone"));
            // The filter tap is made only after two toasts have shown, and it must bring up no
            // popup.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            result.findViewById(R.id.activity_search_result_ct_pingpai).performClick();
            assertNull(latestPopup());
        } finally {
            System.setProperty("talbetor.server", shop.url());
        }
    }

    @Test
    public void switchesBetweenListAndGrid() {
        SearchResultActivity result = openCategoryItem();
        // ptr1 holds the list and ptr2 the grid; each activity_search_form click swaps which is
        // VISIBLE and which GONE.
        View listLayout = result.findViewById(R.id.activity_search_result_ptr1);
        View gridLayout = result.findViewById(R.id.activity_search_result_ptr2);
        GridView grid = (GridView) result.findViewById(R.id.activity_search_result_grid_view);

        result.findViewById(R.id.activity_search_form).performClick();
        assertEquals(View.VISIBLE, gridLayout.getVisibility());
        assertEquals(View.GONE, listLayout.getVisibility());
        // The grid adapter holds the same four products as the list, P1 first.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(P1, ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.recycler_two_item_text_name)).getText().toString());

        result.findViewById(R.id.activity_search_form).performClick();
        assertEquals(View.GONE, gridLayout.getVisibility());
        assertEquals(View.VISIBLE, listLayout.getVisibility());
    }

    @Test
    public void aPullAtTheBottomLoadsTheNextPageUntilThereIsNoMore() {
        // The keyword SN000 yields a first page of six rows.
        SearchResultActivity result = open(new Intent().putExtra("keyword", "SN000"));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 6);

        View refresh = result.findViewById(R.id.activity_search_result_ptr1);
        // The pull at the bottom adds two rows, so P8 ends up at index 7.
        pullUp(refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(P8, names(list).get(7));

        // A second pull brings the 没有更多了哦~ toast and leaves the count at 8.
        pullUp(refresh);
        waitFor(() -> "没有更多了哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithoutResultShowsTheRecommendedProducts() {
        // iPhoneX matches nothing: the no-product layout shows, the list layout hides and the main
        // list stays empty while the recommendation list fills.
        SearchResultActivity result = open(new Intent().putExtra("keyword", "iPhoneX"));
        RecyclerView recommended = (RecyclerView) result.findViewById(R.id.activity_search_result_recommend_list);
        waitFor(() -> result.findViewById(R.id.activity_search_result_no_product_layout).getVisibility() == View.VISIBLE
                && recommended.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, result.findViewById(R.id.activity_search_result_show_list_layout).getVisibility());
        assertEquals(0, result.<RecyclerView>findViewById(R.id.activity_search_result_recycler_view).getAdapter().getItemCount());

        RecyclerView.ViewHolder first = holder(recommended, 0);
        String name = ((TextView) first.itemView.findViewById(R.id.recycler_two_item_text_name)).getText().toString();
        first.itemView.performClick();
        // The details intent carries only the sn, so the product with that sn is looked up in the
        // shop's own data to check the shown name belongs to the opened item.
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        String opened = null;
        // If no product has that sn, opened stays null and the assertion fails; with duplicate sn
        // values the last match wins.
        for (com.google.gson.JsonElement product : shop.data().getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("sn").getAsString().equals(details.getStringExtra("sn"))) {
                opened = product.getAsJsonObject().get("name").getAsString();
            }
        }
        assertEquals(name, opened);
    }

    // ---------------------------------------------------------------- helpers

    /** SearchResultActivity as StickyGridAdapter opens it for the 分类 item "iPhone 8" of 手机 / 苹果. */
    private SearchResultActivity openCategoryItem() {
        // These extras return all four products, P1, P2, P7 and P8, which the sort, filter and
        // layout tests start from.
        SearchResultActivity result = open(new Intent().putExtra("type", 0).putExtra("keyword", "iPhone 8")
                .putExtra("brandIds", 1).putExtra("productCategory", 11).putExtra("id1", 1));
        RecyclerView list = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        return result;
    }

    static SearchResultActivity open(Intent extras) {
        // The caller's extras are copied onto an explicit intent for SearchResultActivity, and
        // setup() takes the activity through create, start and resume before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtras(extras);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    static PopupWindow latestPopup() {
        // Gives null when no popup window has been shown, which the no-conditions test checks for.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException when the view is not a TextView and NullPointerException when
        // the activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The product names a recycler list shows, one bound row per item. */
    static List<String> names(RecyclerView list) {
        return texts(list, R.id.recycler_two_item_text_name);
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Each row is bound into a new holder rather than read from the list's children, so rows
        // the RecyclerView has not laid out are read too; the count is read again on every pass.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) holder(list, i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created for the position's view type and bound apart from the
        // RecyclerView's own children; the unchecked cast lets any adapter be passed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The cell of an adapter view whose text view shows this text. */
    static View cell(ListAdapter adapter, ViewGroup parent, int textId, String text) {
        // Each position gets a new view, as no convertView is passed, and the first view whose
        // text matches is returned.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null items, whatever the adapter uses them for, are skipped without building a view.
            if (adapter.getItem(i) == null) {
                continue;
            }
            View view = adapter.getView(i, null, parent);
            TextView textView = (TextView) view.findViewById(textId);
            if (textView != null && text.equals(textView.getText().toString())) {
                return view;
            }
        }
        // A missing text fails the test with that text in the message.
        throw new AssertionError("no cell shows " + text);
    }

    /**
     * A pull up at the bottom of the real SwipyRefreshLayout: its listener hears BOTTOM once the
     * spinner's view animation ends, which needs real drawing; Robolectric doesn't draw, so the
     * pull's outcome is delivered to the layout's listener directly.
     */
    static void pullUp(View layout) {
        try {
            // SwipyRefreshLayout keeps its listener in the private field mListener, read here by
            // reflection.
            java.lang.reflect.Field field = SwipyRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipyRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        } catch (ReflectiveOperationException e) {
            // Only reflective failures are wrapped: a view that is not a SwipyRefreshLayout makes
            // get throw IllegalArgumentException, and a layout with no listener throws
            // NullPointerException on the call.
            throw new AssertionError(e);
        }
    }
}
