package com.talbetor.talbetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talbetor.talbetor.base.App;
import com.talbetor.talbetor.entity.NativeCartProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the application's context: Gson, the main-thread handler, resources, toasts and
 * list heights, and the local cart of the "productIdList" preferences.
 */
public class UIUtils {
    private static final Gson gson = new Gson();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final String PRODUCT_ID_LIST = "productIdList";
    private static final String PRODUCT_ID_JSON = "productIdJson";
    private static final String CHECKED_JSON = "checkedJson";

    public static Gson getGson() {
        return gson;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Resources getResources() {
        return App.getApplication().getResources();
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    public static void showToastSafe(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showToastSafesShort(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    private static void showToast(final String text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getApplication(), text, duration).show();
            }
        });
    }

    /**
     * Narrows each tab of the layout by the given margins in dp, so its indicator is shorter.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Sets a list's height to that of all its rows, so it shows whole inside a scrolling parent.
     */
    public static void setPullLvHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Sets a grid's height to that of all its rows.
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView, ListAdapter adapter) {
        int columns = Math.max(gridView.getNumColumns(), 1);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }

    /**
     * Adds a product to the local cart of the "productIdList" preferences; a product already
     * there gets the amount added to its own.
     */
    public static void saveProduct(NativeCartProductBean product, Context context) {
        List<NativeCartProductBean> list = readCartList(context, PRODUCT_ID_JSON);
        boolean found = false;
        for (NativeCartProductBean bean : list) {
            if (bean.getId() == product.getId()) {
                bean.setAmount(bean.getAmount() + product.getAmount());
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(product);
        }
        writeCartList(context, PRODUCT_ID_JSON, list);
    }

    /**
     * Sets the amount of a product of the local cart; a product not there is left out.
     */
    public static void updataProduct(NativeCartProductBean product, Context context) {
        List<NativeCartProductBean> list = readCartList(context, PRODUCT_ID_JSON);
        for (NativeCartProductBean bean : list) {
            if (bean.getId() == product.getId()) {
                bean.setAmount(product.getAmount());
                writeCartList(context, PRODUCT_ID_JSON, list);
                return;
            }
        }
    }

    /**
     * Keeps whether a product is selected in the cart, so the selection outlives the guest's
     * local cart when it is merged into the member's cart at login.
     */
    public static void saveChecked(NativeCartProductBean product, Context context) {
        List<NativeCartProductBean> list = readCartList(context, CHECKED_JSON);
        boolean found = false;
        for (NativeCartProductBean bean : list) {
            if (bean.getId() == product.getId()) {
                bean.setChecked(product.isChecked());
                found = true;
                break;
            }
        }
        if (!found) {
            list.add(product);
        }
        writeCartList(context, CHECKED_JSON, list);
    }

    /**
     * @return the kept selections, or null when none are kept
     */
    public static List<NativeCartProductBean> getChecked(Context context) {
        String json = context.getSharedPreferences(PRODUCT_ID_LIST, Context.MODE_PRIVATE).getString(CHECKED_JSON, null);
        return json == null ? null : JsonUtils.fromJsonArray(json, NativeCartProductBean.class);
    }

    public static void cleanCheckedData() {
        App.getApplication().getSharedPreferences(PRODUCT_ID_LIST, Context.MODE_PRIVATE).edit().remove(CHECKED_JSON).commit();
    }

    private static List<NativeCartProductBean> readCartList(Context context, String key) {
        String json = context.getSharedPreferences(PRODUCT_ID_LIST, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? new ArrayList<NativeCartProductBean>() : JsonUtils.fromJsonArray(json, NativeCartProductBean.class);
    }

    private static void writeCartList(Context context, String key, List<NativeCartProductBean> list) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PRODUCT_ID_LIST, Context.MODE_PRIVATE).edit();
        editor.putString(key, gson.toJson(list));
        editor.commit();
    }
}
