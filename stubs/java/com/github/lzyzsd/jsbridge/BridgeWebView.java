// Stand-in for JsBridge (no registry serves it): a WebView whose page and app call each other's named handlers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page uses window.WebViewJavascriptBridge (callHandler, send, registerHandler, init); messages reach the app
 * through addJavascriptInterface and go back to the page through evaluateJavascript.
 */
public class BridgeWebView extends WebView {
    private static final String JS_INTERFACE = "AndroidJsBridge";
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0,receiver=null;"
            + "function str(d){return d==null?'':String(d);}"
            + "function call(name,data,cb){var id='';if(cb){id='js_cb_'+(++uid);callbacks[id]=cb;}"
            + JS_INTERFACE + ".send(name,str(data),id);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){receiver=h;},"
            + "send:function(data,cb){call('',data,cb);},"
            + "callHandler:function(name,data,cb){call(name,data,cb);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "_handleMessageFromNative:function(name,data,id){var h=name?handlers[name]:receiver;if(!h)return;"
            + "h(data,function(r){if(id)" + JS_INTERFACE + ".respond(id,str(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final List<String> mPendingScripts = new ArrayList<>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    private boolean mBridgeReady;
    private long mUniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageMessages(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "java_cb_" + (++mUniqueId);
            mCallbacks.put(callbackId, callBack);
        }
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    void onBridgePageStarted() {
        mBridgeReady = false;
    }

    void onBridgePageFinished() {
        evaluateJavascript(BRIDGE_JS, null);
        mBridgeReady = true;
        List<String> scripts = new ArrayList<>(mPendingScripts);
        mPendingScripts.clear();
        for (String script : scripts) {
            evaluateJavascript(script, null);
        }
    }

    private void runScript(String script) {
        if (mBridgeReady) {
            evaluateJavascript(script, null);
        } else {
            mPendingScripts.add(script);
        }
    }

    private void onPageMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlerName == null || handlerName.isEmpty() ? mDefaultHandler : mHandlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data == null ? "" : data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null && !callbackId.isEmpty()) {
                    runScript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(answer) + ")");
                }
            }
        });
    }

    /** Called by the page on the WebView's own thread; each message is handed to the main thread. */
    public final class PageMessages {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    onPageMessage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = mCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
