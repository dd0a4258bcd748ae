/*
 * Checks how RequestPresenter's Test request and RequestCallback.onResponse route replies: a
 * served dictionary reaches onSuc, an empty dictionary store makes the shop reply with an error
 * that reaches onFailed with its message, an unknown err code calls neither method, and a non-200
 * reply fails with its HTTP status message. The shared callback writes a label into outcome, which
 * the tests wait on and compare.
 */
package com.talbetor.talbetor.http;

import com.google.gson.JsonArray;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.entity.Test;
import com.talbetor.talbetor.utils.UIUtils;

import org.junit.After;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RequestPresenterTest extends ShopTestBase {
    /**
     * A one-slot array lets the anonymous callback record a result; null means neither callback
     * method has run.
     */
    private final String[] outcome = new String[1];
    /**
     * Holds the dicts removed by the error test so restoreDicts can put them back for later tests.
     */
    private JsonArray dicts;

    private final RequestCallback<Test> callback = new RequestCallback<Test>() {
        @Override
        protected void onSuc(Test res) {
            outcome[0] = "suc " + res.getErr();
        }

        @Override
        public void onFailed(Test res, String msg) {
            outcome[0] = "failed " + msg;
        }
    };

    @After
    public void restoreDicts() {
        if (dicts != null) {
            shop.data().add("dicts", dicts);
        }
    }

    @org.junit.Test
    public void fetchesTheDictionaryFromTheServer() {
        RequestPresenter.getInstance().Test(callback);
        waitFor(() -> outcome[0] != null);
        assertEquals("suc 0", outcome[0]);
    }

    @org.junit.Test
    public void anErrorReplyReachesOnFailedWithTheServersMessage() {
        dicts = (JsonArray) shop.data().remove("dicts");
        RequestPresenter.getInstance().Test(callback);
        waitFor(() -> outcome[0] != null);
        assertEquals("failed 暂无字典数据", outcome[0]);
    }

    @org.junit.Test
    public void anUnknownErrCallsNeitherAndANon200ReplyFailsWithItsStatusMessage() {
        // Calls onResponse directly with err 5; nothing may be recorded for it.
        callback.onResponse(null, Response.success(UIUtils.getGson().fromJson("{\"err\":5,\"msg\":\"x\"}", Test.class)));
        assertNull(outcome[0]);
        // A 503 error response whose body is empty must fail with the status message "Service
        // Unavailable".
        callback.onResponse(null, Response.<Test>error(ResponseBody.create(MediaType.parse("text/plain"), ""),
                new okhttp3.Response.Builder().code(503).message("Service Unavailable")
                        .protocol(okhttp3.Protocol.HTTP_1_1)
                        .request(new okhttp3.Request.Builder().url("http://127.0.0.1/").build()).build()));
        assertEquals("failed Service Unavailable", outcome[0]);
    }
}
