package com.talbetor.talbetor;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talbetor.server.ShopServer;
import com.talbetor.talbetor.utils.HttpUtils;

import okhttp3.OkHttpClient;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one shop server stand-in for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static ShopServer shop;

    @BeforeClass
    public static void startShop() throws Exception {
        if (shop == null) {
            shop = ShopServer.start();
        }
        System.setProperty("talbetor.server", shop.url());
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles until no request of the app is still out and every reply has reached its screen. */
    protected static void settle() {
        OkHttpClient client = ReflectionHelpers.getField(HttpUtils.getInstance(), "client");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Logs the member with this user name in, as the login screen leaves it: the token in "userData". */
    protected static String loginAs(String username) {
        JsonObject member = null;
        for (int i = 0; i < shop.data().getAsJsonArray("members").size(); i++) {
            JsonObject m = shop.data().getAsJsonArray("members").get(i).getAsJsonObject();
            if (m.has("username") && m.get("username").isJsonPrimitive() && m.get("username").getAsString().equals(username)) {
                member = m;
            }
        }
        String token = shop.tokenFor(member);
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        return token;
    }
}
