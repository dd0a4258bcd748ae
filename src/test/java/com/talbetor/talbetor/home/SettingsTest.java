/*
 * Drives the settings screen reached from the home page, and the web pages the home feed opens,
 * with Robolectric against the test shop that ShopTestBase supplies as shop. Each test starts from
 * a freshly built HomePageActivity after the userData preferences are cleared, and tests that need
 * a member call loginAs, which returns that member's token. Navigation is followed by taking the
 * intent the last click queued and building the named activity from it with follow. Bridge pages
 * are driven by calling the object the bridge registers as a JavaScript interface, by pushing
 * history entries to imitate link navigation, and by invoking the web view's own key listener for
 * the back key.
 */
package com.talbetor.talbetor.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.address.MyShippingAddressActivity;
import com.talbetor.talbetor.activity.homepage.AboutUsActivity;
import com.talbetor.talbetor.activity.homepage.CommonalityWebViewActivity;
import com.talbetor.talbetor.activity.homepage.FeedbackActivity;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.activity.homepage.NoobCouponActivity;
import com.talbetor.talbetor.activity.homepage.OldForNewActivity;
import com.talbetor.talbetor.activity.homepage.SetActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 → 设置 and its pages, and the bridge pages the home feed opens. */
public class SettingsTest extends ShopTestBase {
    /**
     * Rebuilt by startAsGuest before every test; openSettings and the two bridge tests click
     * through it.
     */
    private HomePageActivity home;

    @Before
    public void startAsGuest() {
        // commit writes synchronously, so the cleared preferences are in place before the home
        // page below is created and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /** Starts the screen the last tap asked for, with that intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes and returns the oldest queued intent, so each call uses
        // up one navigation; if the click started nothing it returns null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the queued intent gives the new activity the same extras the click put on
        // it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The bottom bar's child at index 3 switches to the member tab, whose right title text opens
     * SetActivity.
     */
    private SetActivity openSettings() {
        ((ViewGroup) home.findViewById(R.id.activity_home_page_bottom_bar)).getChildAt(3).performClick();
        home.findViewById(R.id.my_title_text_right).performClick();
        return follow(home, SetActivity.class);
    }

    /**
     * Every page here shares the title_text view, so one helper reads any page's title.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void clearCacheAsksAndEmptiesTheCache() throws Exception {
        SetActivity set = openSettings();
        // A 1024-byte file inside an images subfolder gives the clear action a nested directory,
        // not just a file, to remove.
        File cached = new File(set.getCacheDir(), "images/a.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }
        set.findViewById(R.id.activity_set_clear_cache).performClick();
        // The latest popup for the application is the confirmation that the clear-cache row just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_window_clean_cache_confirm).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Checking that the whole cache directory is empty means the images folder itself must be
        // gone, not only a.png.
        assertEquals(0, set.getCacheDir().listFiles().length);
        // Confirming both clears the cache and dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void agreementHelpAndAboutOpenTheirPages() {
        SetActivity set = openSettings();
        set.findViewById(R.id.activity_set_agreement).performClick();
        CommonalityWebViewActivity agreement = follow(set, CommonalityWebViewActivity.class);
        assertEquals("服务协议", title(agreement));
        assertEquals("file:///android_asset/talbetor_agreement.htm", shadowOf((WebView) agreement
                .findViewById(R.id.activity_commonality_web_view)).getLastLoadedUrl());
        // The same SetActivity is reused; each follow consumes only the intent its own click
        // queued.
        set.findViewById(R.id.activity_set_help).performClick();
        CommonalityWebViewActivity help = follow(set, CommonalityWebViewActivity.class);
        assertEquals("使用帮助", title(help));
        assertEquals("file:///android_asset/help.htm", shadowOf((WebView) help
                .findViewById(R.id.activity_commonality_web_view)).getLastLoadedUrl());
        set.findViewById(R.id.activity_set_about_us).performClick();
        assertEquals("关于我们", title(follow(set, AboutUsActivity.class)));
    }

    @Test
    public void feedbackCountsSendsAfterLoginAndTheShopKeepsIt() {
        SetActivity set = openSettings();
        set.findViewById(R.id.activity_set_feed_back).performClick();
        FeedbackActivity feedback = follow(set, FeedbackActivity.class);
        EditText subject = (EditText) feedback.findViewById(R.id.activity_feed_back_et_ci);
        EditText content = (EditText) feedback.findViewById(R.id.activity_feed_back_et_context);
        // The content text has seven characters and the counter shows 7.
        content.setText("换新页面打不开");
        assertEquals("7", ((TextView) feedback.findViewById(R.id.activity_feed_back_tv_amount)).getText().toString());
        subject.setText("一键换新");
        // Submitting while logged out is expected to show the login prompt and queue LoginActivity
        // instead of sending anything.
        feedback.findViewById(R.id.activity_feed_back_btn).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(feedback).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login happens outside the feedback screen; the screen learns of it only from the
        // RESULT_OK delivered below.
        String token = loginAs("13800000002");
        int memberId = shop.member(token).get("id").getAsInt();
        // The shop has no feedbacks array until something has been sent, so the starting count is
        // 0 in that case.
        JsonArray feedbacks = shop.data().has("feedbacks") ? shop.data().getAsJsonArray("feedbacks") : null;
        int before = feedbacks == null ? 0 : feedbacks.size();
        // Answering the queued login intent with RESULT_OK is expected to make the screen send the
        // typed subject and content and then finish.
        shadowOf(feedback).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> feedback.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        feedbacks = shop.data().getAsJsonArray("feedbacks");
        assertEquals(before + 1, feedbacks.size());
        // The new entry is the last element, and its memberId must be the id of the member behind
        // the token.
        JsonObject kept = feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
        assertEquals(memberId, kept.get("memberId").getAsInt());
        assertEquals("一键换新", kept.get("title").getAsString());
        assertEquals("换新页面打不开", kept.get("content").getAsString());
        // Takes the added entry out of the array read from shop.data(), so other tests that count
        // feedbacks start from the earlier size.
        feedbacks.remove(feedbacks.size() - 1);
    }

    @Test
    public void emptyFeedbackFieldsAreNamedAndNothingIsSent() {
        loginAs("13800000002");
        SetActivity set = openSettings();
        set.findViewById(R.id.activity_set_feed_back).performClick();
        FeedbackActivity feedback = follow(set, FeedbackActivity.class);
        // Counted up front so the final check shows that neither rejected click stored anything.
        int before = shop.data().has("feedbacks") ? shop.data().getAsJsonArray("feedbacks").size() : 0;
        ((EditText) feedback.findViewById(R.id.activity_feed_back_et_context)).setText("内容");
        ((EditText) feedback.findViewById(R.id.activity_feed_back_et_ci)).setText("  ");
        // A subject of two spaces is treated as empty, so the subject prompt appears even though
        // the content is filled.
        feedback.findViewById(R.id.activity_feed_back_btn).performClick();
        assertEquals("请填写主题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.activity_feed_back_et_ci)).setText("主题");
        ((EditText) feedback.findViewById(R.id.activity_feed_back_et_context)).setText("");
        // With the subject filled and the content empty, the content prompt appears instead.
        feedback.findViewById(R.id.activity_feed_back_btn).performClick();
        assertEquals("请描述您的问题", ShadowToast.getTextOfLatestToast());
        // An always-true condition returns at waitFor's first check, so only whatever waitFor does
        // before checking runs before the assertions below.
        waitFor(() -> true);
        assertFalse(feedback.isFinishing());
        assertEquals(before, shop.data().has("feedbacks") ? shop.data().getAsJsonArray("feedbacks").size() : 0);
    }

    @Test
    public void theNoobCouponPageLoadsWithTheTokenAndItsBridgeCallsOpenLoginAndSearchResults() throws Exception {
        String token = loginAs("13800000001");
        View gift = home.findViewById(R.id.fragment_home_page_gift_bag_image);
        // The gift image is tapped only once the gift-bag label has text, that is, after the home
        // data that fills it has arrived.
        waitFor(() -> ((TextView) home.findViewById(R.id.fragment_home_page_gift_bag_activity1_tv1)).length() > 0);
        gift.performClick();
        NoobCouponActivity page = follow(home, NoobCouponActivity.class);
        BridgeWebView webView = (BridgeWebView) page.findViewById(R.id.activity_noob_coupon_web_view);
        // The token is appended as a query parameter to the noob page address: shop.url() +
        // "h5/page?name=noob&token=" + token.
        assertEquals(shop.url() + "h5/page?name=noob&token=" + token, shadowOf(webView).getLastLoadedUrl());

        // goAdressAndr's counterpart goVertyAndr splits its data at '&':
        // "productCategory=1&couponId=1" yields param "productCategory=1", couponId "1" and
        // isCoupons true on the SearchResultActivity intent.
        bridgeCall(webView, "goVertyAndr", "productCategory=1&couponId=1");
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isCoupons", false));
        assertEquals("productCategory=1", search.getStringExtra("param"));
        assertEquals("1", search.getStringExtra("couponId"));

        // funParamAndr starts LoginActivity; answering it with RESULT_OK finishes the page with
        // result code 1.
        bridgeCall(webView, "funParamAndr", "noob");
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());

        // Built directly from a url extra, this page loads the promotion address, and its URL ends
        // with an empty token parameter, as the check after the back press shows.
        NoobCouponActivity again = Robolectric.buildActivity(NoobCouponActivity.class,
                new Intent(home, NoobCouponActivity.class).putExtra("url", shop.url() + "h5/page?name=promotion")).setup().get();
        BridgeWebView second = (BridgeWebView) again.findViewById(R.id.activity_noob_coupon_web_view);
        bridgeCall(second, "isLoginAndr", "promotion");
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // After moving on to the free page, back is expected to return to the promotion page
        // rather than close the activity.
        followLink(second, shop.url() + "h5/page?name=free");
        pressBack(second);
        assertEquals(shop.url() + "h5/page?name=promotion&token=", second.getUrl());
        assertFalse(again.isFinishing());
    }

    @Test
    public void theTradeInPageCarriesTheTokenAndItsBridgeCallsOpenLoginAndAddresses() throws Exception {
        String token = loginAs("13800000001");
        GridView grid = (GridView) home.findViewById(R.id.fragment_home_page_grid_view);
        // The grid fills in asynchronously, so the wait needs at least three cells before position
        // 2 is used.
        waitFor(() -> grid.getAdapter().getCount() > 2);
        // getView builds the third cell from the adapter with no recycled view, and clicking its
        // layout starts OldForNewActivity.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_home_page_grid_view_layout).performClick();
        OldForNewActivity page = follow(home, OldForNewActivity.class);
        BridgeWebView webView = (BridgeWebView) page.findViewById(R.id.activity_noob_coupon_web_view);
        // The loaded URL contains the literal text token=token; the member's real token travels
        // instead as a cookie set for that URL.
        String url = shop.url() + "h5/oldfornew?token=token&page=1";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("token=" + token, CookieManager.getInstance().getCookie(url));

        // goAdressAndr opens the address list with isWeb set, which makes a picked address return
        // its areaId.
        bridgeCall(webView, "goAdressAndr", "address");
        Intent addresses = shadowOf(page).getNextStartedActivity();
        assertEquals(MyShippingAddressActivity.class.getName(), addresses.getComponent().getClassName());
        assertTrue(addresses.getBooleanExtra("isWeb", false));

        bridgeCall(webView, "isLoginAndr", "oldfornew");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // After a link, back returns to the original trade-in URL and the page stays open.
        followLink(webView, shop.url() + "h5/page?name=recycle");
        pressBack(webView);
        assertEquals(url, webView.getUrl());
        assertFalse(page.isFinishing());
    }

    /** What the page's script does for WebViewJavascriptBridge.callHandler(name, data). */
    private static void bridgeCall(BridgeWebView webView, String handler, String data) {
        // Fetches the object the bridge registered under the name AndroidJsBridge; the assertion
        // fails if the page never registered it.
        BridgeWebView.PageMessages messages = (BridgeWebView.PageMessages) shadowOf(webView).getJavascriptInterface("AndroidJsBridge");
        assertNotNull(messages);
        // Sends the handler name and data with an empty third argument, then gives waitFor a turn
        // so the handler's effects exist before the caller asserts.
        messages.send(handler, data, "");
        waitFor(() -> true);
    }

    /** The page moves on to a link, as the stand-in web view records a page's own navigation. */
    private static void followLink(WebView webView, String link) {
        // Pushing the current URL and then the link leaves the link as the newest history entry,
        // which getUrl reports and pressBack goes back from.
        shadowOf(webView).pushEntryToHistory(webView.getUrl());
        shadowOf(webView).pushEntryToHistory(link);
        assertEquals(link, webView.getUrl());
    }

    /** The back key reaching the web view: its key listener (the stand-in web view does not pass keys on). */
    private static void pressBack(WebView webView) {
        // View keeps its key listener in a non-public ListenerInfo object, so reflection reads
        // getListenerInfo and then its mOnKeyListener field.
        Object listenerInfo = ReflectionHelpers.callInstanceMethod(webView, "getListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
        // The listener must return true, meaning it handled back itself; callers then check that
        // the activity is not finishing.
        assertTrue(listener.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
