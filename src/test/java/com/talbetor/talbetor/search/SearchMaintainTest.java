/*
 * Tests the brand product screen, which has a model picker above a product list inside a
 * SmartRefreshLayout. Pulls are driven by synthetic touch drags, and the main looper is idled
 * between them so each refresh or load finishes before the next gesture starts.
 */
package com.talbetor.talbetor.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.search.SearchMaintainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchMaintainTest extends ShopTestBase {

    @Test
    public void listsTheModelsAndTheProductsOfThePickedOneWithRefreshAndLoadMore() {
        // brandIds picks the brand whose models and products are listed, and title sets the header
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMaintainActivity.class)
                .putExtra("brandIds", 1).putExtra("title", "手机");
        SearchMaintainActivity screen = Robolectric.buildActivity(SearchMaintainActivity.class, intent).setup().get();
        RecyclerView models = (RecyclerView) screen.findViewById(R.id.activity_search_screen_model);
        RecyclerView products = (RecyclerView) screen.findViewById(R.id.activity_search_screen_list);
        SmartRefreshLayout refresh = (SmartRefreshLayout) screen.findViewById(R.id.refreshLayout);
        waitFor(() -> models.getAdapter().getItemCount() == 4 && products.getAdapter().getItemCount() == 4);
        assertEquals("手机", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // The picker puts an entry for all models first, followed by the brand's three models.
        assertEquals(Arrays.asList("全部", "iPhone 8", "P20", "小米8"),
                SearchResultTest.texts(models, R.id.item_search_maintain_model_tv));

        // Position 2 is the P20 model, so the products narrow to its one phone.
        SearchResultTest.holder(models, 2).itemView.findViewById(R.id.item_search_maintain_model_tv).performClick();
        waitFor(() -> SearchResultTest.names(products).equals(Arrays.asList("华为 P20 6G+64G")));

        pull(refresh, 400);
        // Checked right after the pull, before any reply arrives: the refresh empties the list
        // first.
        assertEquals(0, products.getAdapter().getItemCount());
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        // Three seconds of idle let the refresh animation end, so the next drag is not swallowed
        // by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pull(refresh, -400);
        waitFor(() -> "没有更多了哦~".equals(ShadowToast.getTextOfLatestToast()));
        // With no further page the toast appears and the single row stays.
        assertEquals(1, products.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAddsTheNextPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMaintainActivity.class);
        SearchMaintainActivity screen = Robolectric.buildActivity(SearchMaintainActivity.class, intent).setup().get();
        RecyclerView products = (RecyclerView) screen.findViewById(R.id.activity_search_screen_list);
        SmartRefreshLayout refresh = (SmartRefreshLayout) screen.findViewById(R.id.refreshLayout);
        // Without extras the screen lists 6 products on its first page.
        waitFor(() -> products.getAdapter().getItemCount() == 6);
        // a scroll while the refresh's reply is on its way
        pull(refresh, 400);
        // The scroll is made while the refresh's reply is pending; the list must settle back at 6
        // rows.
        products.scrollBy(0, 1000);
        waitFor(() -> products.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Scrolling to the last row, index 5, sets up the bottom pull that loads more.
        products.scrollToPosition(5);
        pull(refresh, -400);
        // The next page adds 5 rows to the 6 already shown, giving 11; index 7 is the second row
        // of that page.
        waitFor(() -> products.getAdapter().getItemCount() == 11);
        assertEquals("蓝牙耳机", SearchResultTest.names(products).get(7));
    }

    /** A finger drag on the refresh layout: down (positive) refreshes, up (negative) loads more. */
    private static void pull(SmartRefreshLayout layout, int distance) {
        android.os.Looper looper = android.os.Looper.getMainLooper();
        // Idling first runs pending layout and posted work, so the layout has its real size before
        // the drag begins.
        org.robolectric.Shadows.shadowOf(looper).idle();
        long time = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // A pull down starts 20 px below the top and a pull up starts 20 px above the bottom; for
        // -400 on a height H, the finger goes from H-20 to H-420.
        float y = distance > 0 ? 20 : layout.getHeight() - 20;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of distance/10 each, 10 ms apart, then the finger lifts at 120 ms at the full
        // distance.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 10,
                    android.view.MotionEvent.ACTION_MOVE, x, y + distance * i / 10f, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 120,
                android.view.MotionEvent.ACTION_UP, x, y + distance, 0));
    }
}
