/*
 * Tests the path from a member's coupon to a product search limited to that coupon, and the toast
 * shown when the server does not know the coupon id.
 */
package com.talbetor.talbetor.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.homepage.MyCouponsActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CouponProductsTest extends ShopTestBase {

    @Test
    public void aCouponOpensTheProductsItAppliesTo() {
        loginAs("13800000002");
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.activity_my_coupons_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // getView with a null convertView inflates a fresh first row; the click on its layout4
        // should start the product search.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout4).performClick();

        Intent intent = shadowOf(coupons).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is launched as is, so the coupon extras reach the result screen
        // unchanged.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView products = (RecyclerView) result.findViewById(R.id.activity_search_result_recycler_view);
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("iPhone 8 64G 金色", "iPhone 8 256G 银色", "华为 P20 6G+64G", "小米8 6G+128G"),
                SearchResultTest.names(products));
    }

    @Test
    public void anUnknownCouponShowsTheServersMessage() {
        // Coupon id 99 is absent from the test data, so the server's error text is expected as a
        // toast.
        SearchResultActivity result = SearchResultTest.open(new Intent().putExtra("isCoupons", true)
                .putExtra("param", "productCategory=1").putExtra("couponId", "99"));
        waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
