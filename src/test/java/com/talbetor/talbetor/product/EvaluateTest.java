/*
 * Tests the product review screen, opened on a product by the "id" extra, in Robolectric against
 * the shared test shop data. The first test checks the header counts and the tag filters, and
 * reads rows through detached view holders. The second test adds reviews to the shared data to get
 * a second page, then restores the data in a finally block so later tests see it unchanged. The
 * third test checks that a tag with a zero count shows the empty layout.
 */
package com.talbetor.talbetor.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.evaluate.EvaluateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

public class EvaluateTest extends ShopTestBase {

    private static String text(EvaluateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The review images of one row, as the row's nested image list holds them. */
    private static int imagesOfRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a fresh holder instead of reading the list's laid-out children, so any
        // position can be read; the nested list's adapter count is the number of images in that
        // row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        RecyclerView images = (RecyclerView) holder.itemView.findViewById(R.id.item_evaluate_list_recyclerview);
        return images.getAdapter().getItemCount();
    }

    @Test
    public void listsReviewsWithCountsFiltersByTagAndShowsReviewImages() {
        // Product 1's reviews give the counts below: 4 in all, 2 with images, 2 good, 1 medium and
        // 1 bad.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("id", 1);
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_evaluate_list_view);
        // Both the label and the row count are waited on, so the assertions that follow run only
        // once the counts and the first page are shown.
        waitFor(() -> text(activity, R.id.activity_evaluate_tv1).equals("全部(4)") && list.getAdapter().getItemCount() == 4);
        assertEquals("评价列表", text(activity, R.id.title_text));
        // 50% matches the counts below: 2 good reviews out of 4.
        assertEquals("50%", text(activity, R.id.activity_evaluate_percentage_tv));
        assertEquals("有图(2)", text(activity, R.id.activity_evaluate_tv2));
        assertEquals("好评(2)", text(activity, R.id.activity_evaluate_tv3));
        assertEquals("中评(1)", text(activity, R.id.activity_evaluate_tv4));
        assertEquals("差评(1)", text(activity, R.id.activity_evaluate_tv5));

        // The with-images tag leaves the two reviews that have images, holding one and two images.
        activity.findViewById(R.id.activity_evaluate_tv2).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, imagesOfRow(list, 0));
        assertEquals(2, imagesOfRow(list, 1));
        // One holder is bound to two positions to act like a recycled row; the nested list must
        // still carry exactly one item decoration, so binding must not add a new decoration each
        // time.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 0);
        list.getAdapter().bindViewHolder(recycled, 1);
        assertEquals(1, ((RecyclerView) recycled.itemView.findViewById(R.id.item_evaluate_list_recyclerview)).getItemDecorationCount());

        // The medium tag leaves a single review, whose author name and text are checked.
        activity.findViewById(R.id.activity_evaluate_tv4).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("匿名用户", ((TextView) holder.itemView.findViewById(R.id.item_evaluate_list_user_name_tv)).getText().toString());
        assertEquals("中规中矩，价格偏高。",
                ((TextView) holder.itemView.findViewById(R.id.item_evaluate_list_user_evaluate_content_tv)).getText().toString());
    }

    @Test
    public void anotherTagStartsAtPageOne() {
        JsonArray reviews = shop.data().getAsJsonArray("reviews");
        // A deep copy is taken before anything changes, so the finally block can restore the
        // shared data for other tests.
        JsonArray saved = reviews.deepCopy();
        // Eleven copies tagged with product 2 make one more review than a first page of ten, so
        // the second page holds exactly one.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = reviews.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("productId", 2);
            reviews.add(copy);
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("id", 2);
            EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_evaluate_list_view);
            waitFor(() -> text(activity, R.id.activity_evaluate_tv3).equals("好评(11)") && list.getAdapter().getItemCount() == 10);
            // The listener is read from SwipyRefreshLayout's private field so a bottom pull can be
            // fired directly, without touch events.
            SwipyRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                    activity.findViewById(R.id.activity_evaluate_refresh_layout), "mListener");
            pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            // Tapping the good tag again reloads from the first page: the list drops back to 10,
            // and the next pull must bring it to 11 again.
            activity.findViewById(R.id.activity_evaluate_tv3).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
            waitFor(() -> list.getAdapter().getItemCount() == 11);
        } finally {
            // Replaces the "reviews" member with the saved copy, which drops the eleven added
            // reviews.
            shop.data().add("reviews", saved);
        }
    }

    @Test
    public void aTagWithNoReviewsShowsTheEmptyLayoutWithoutAsking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("id", 3);
        EvaluateActivity activity = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        // Product 3 has no bad reviews, so this tag's count reads zero.
        waitFor(() -> text(activity, R.id.activity_evaluate_tv5).equals("差评(0)"));
        activity.findViewById(R.id.activity_evaluate_tv5).performClick();
        // Checked right after the click with no wait: the empty layout must be shown at once for a
        // tag whose count is zero.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_evaluate_list_view).getVisibility());
    }
}
