/*
 * Tests the search history screen. Local history is kept through ListDataSave under the store
 * "History" and the key "GOODS_SEARCH_BEAN" for a guest, while a logged-in member's history is
 * read and cleared on the server. Submitting a keyword starts the result screen, finishes the
 * history screen and saves the word. Clearing only takes effect once a confirmation popup is
 * accepted.
 */
package com.talbetor.talbetor.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.search.SearchHistoryActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.utils.ListDataSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchHistoryTest extends ShopTestBase {

    @Test
    public void theSearchBoxOpensTheSavedHistoryAndTheHotWords() {
        // Seeds the local store before any screen is built, so the history screen reads these two
        // words on creation.
        new ListDataSave(RuntimeEnvironment.getApplication(), "History")
                .setDataList("GOODS_SEARCH_BEAN", Arrays.asList("耳机", "充电器"));
        SearchResultActivity result = SearchResultTest.open(new Intent().putExtra("keyword", "iPhone 8"));
        result.findViewById(R.id.activity_search_history_edit_text).performClick();
        // The result screen starts the history screen for a result, and the intent carries the
        // current keyword, which the box shows.
        Intent intent = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(SearchHistoryActivity.class.getName(), intent.getComponent().getClassName());

        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
        assertEquals("iPhone 8", ((EditText) history.findViewById(R.id.activity_search_history_edit_text)).getText().toString());
        ListView saved = (ListView) history.findViewById(R.id.activity_search_history_list_view);
        assertEquals(Arrays.asList("耳机", "充电器"), texts(saved, R.id.item_history_search_tv));
        View hot = history.findViewById(R.id.horizon_listview);
        // Hot words arrive later and sit in a horizontal view with no adapter to query, so its
        // whole view tree is searched on each check.
        waitFor(() -> shown(hot, R.id.item_horizontal_list_view_tv).contains("快充充电器 18W"));
    }

    @Test
    public void aKeywordShowsItsResultsAndIsSaved() {
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        EditText box = (EditText) history.findViewById(R.id.activity_search_history_edit_text);
        box.setText("华为");
        // IME_ACTION_SEND is the editor action that submits the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);

        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals("华为", intent.getStringExtra("keyword"));
        assertTrue(history.isFinishing());
        // Read back from the same store, the saved list must be exactly the one submitted word.
        assertEquals(Arrays.asList("华为"), new ListDataSave(history, "History").getDataList("GOODS_SEARCH_BEAN"));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView list = result.findViewById(R.id.activity_search_result_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("华为 P20 6G+64G"), SearchResultTest.names(list));
    }

    @Test
    public void anEmptyBoxSearchesTheHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHistoryActivity.class).putExtra("keyWord", "华为");
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
        EditText box = (EditText) history.findViewById(R.id.activity_search_history_edit_text);
        // The box is emptied so the submit has to fall back to the hint.
        box.setText("");
        assertEquals("iPhoneX", box.getHint().toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // With an empty box the hint's text becomes the searched keyword.
        assertEquals("iPhoneX", shadowOf(history).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void clearingTheHistoryEmptiesTheSavedList() {
        ListDataSave save = new ListDataSave(RuntimeEnvironment.getApplication(), "History");
        save.setDataList("GOODS_SEARCH_BEAN", Arrays.asList("耳机"));
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        ListView saved = (ListView) history.findViewById(R.id.activity_search_history_list_view);
        assertEquals(1, saved.getAdapter().getCount());

        // The delete button only opens a popup; the list and the store empty once the confirm
        // button in it is clicked.
        history.findViewById(R.id.activity_search_del).performClick();
        PopupWindow popup = SearchResultTest.latestPopup();
        popup.getContentView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        assertEquals(0, saved.getAdapter().getCount());
        assertTrue(save.getDataList("GOODS_SEARCH_BEAN").isEmpty());
        // The title row is hidden once no history is left.
        assertEquals(View.GONE, history.findViewById(R.id.activity_search_history_title_layout).getVisibility());
    }

    @Test
    public void aMembersHistoryComesFromTheServerAndIsClearedThere() {
        String token = loginAs("13800000002");
        SearchResultTest.open(new Intent().putExtra("keyword", "小米"));
        // A search made as a member records the keyword in that member's server-side
        // searchHistory.
        waitFor(() -> shop.member(token).has("searchHistory") && shop.member(token).getAsJsonArray("searchHistory").size() > 0);

        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        ListView saved = (ListView) history.findViewById(R.id.activity_search_history_list_view);
        // A member's history is loaded from the server after the screen is created, so the rows
        // are waited for.
        waitFor(() -> saved.getAdapter().getCount() > 0);
        assertEquals("小米", texts(saved, R.id.item_history_search_tv).get(0));

        history.findViewById(R.id.activity_search_del).performClick();
        SearchResultTest.latestPopup().getContentView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        waitFor(() -> saved.getAdapter().getCount() == 0);
        // Clearing as a member also empties the server's copy.
        assertEquals(0, shop.member(token).getAsJsonArray("searchHistory").size());
    }

    /** The texts of the views with this id that the view holds. */
    private static List<String> shown(View view, int textId) {
        List<String> texts = new java.util.ArrayList<>();
        // Walks the tree depth first, checking each view before its children, so texts come out in
        // layout order; a view that matches but is not a TextView would throw a
        // ClassCastException.
        if (view.getId() == textId) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shown(((android.view.ViewGroup) view).getChildAt(i), textId));
            }
        }
        return texts;
    }

    private static List<String> texts(ListView list, int textId) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so no reused view carries text
            // from another row.
            texts.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
