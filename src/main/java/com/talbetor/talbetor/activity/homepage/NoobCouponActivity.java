/*
 * Shows a web page in a JavaScript bridge web view, with the address and token taken from the
 * launching intent. The page can call three named handlers: two open the login screen for a
 * result, and one opens the coupon search screen with values parsed from its message. When login
 * returns with a stored token, this screen reports result 1 and closes. Back presses first walk
 * the web history, and the title bar follows each loaded page's title.
 */
package com.talbetor.talbetor.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.base.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class NoobCouponActivity extends BaseActivity implements View.OnClickListener {
    private BridgeWebView webView;
    private Button button;
    /**
     * url, token and type come straight from the intent extras; type only matters as null or not
     * null, which decides how the token is appended.
     */
    private String url;
    private TextView close;
    private String token;
    private String type;
    /**
     * Request code for the login screen, checked in onActivityResult.
     */
    private int INTENT_LOGIN = 291;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noob_coupon_layout);

        getIntentData();
        close = (TextView) findViewById(R.id.close);
        webView = (BridgeWebView) findViewById(R.id.activity_noob_coupon_web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new MyWebViewClient(webView));
        WebSettings settings = webView.getSettings();
        // With no cache, the page is fetched from the network each time it loads.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        backView.setOnClickListener(this);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        backView.setOnClickListener(this);
        // The close button finishes at once, unlike the back view, which walks the web history
        // first.
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, and key-up falls through with false. When no web
                // history is left, false lets the activity's own back handling close the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // A view holds one click listener, so this replaces the two set above: the back view now
        // injects a back key press rather than finishing directly.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
        // A missing token becomes empty, so the URL ends with token= instead of the text null that
        // string concatenation would produce.
        if (token == null) {
            token = "";
        }
        // Without type, the url must already contain a query, so the token is added with &. With
        // any type, the token starts the query and page=1 follows, e.g. a/b becomes
        // a/b?token=T&page=1.
        if (type == null) {
            webView.loadUrl(url + "&token=" + token);
        } else {
            webView.loadUrl(url + "?token=" + token + "&page=" + 1);
        }
        // funParamAndr and isLoginAndr behave alike: any non-null data opens login for a result,
        // and the callback function is never answered.
        webView.registerHandler("funParamAndr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("uuu", String.valueOf(data));
                if (data != null) {
                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                    startActivityForResult(intent, INTENT_LOGIN);

                }
            }
        });
        webView.registerHandler("isLoginAndr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("uuu", String.valueOf(data));
                if (data != null) {
                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                    startActivityForResult(intent, INTENT_LOGIN);
                }
            }
        });
        webView.registerHandler("goVertyAndr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("uuu", String.valueOf(data));
                if (data != null) {
                    // Data is split at its last &. For example, cls=7&couponId=42 gives param
                    // cls=7, and splitting couponId=42 at = gives the id 42. Data without & makes
                    // substring(0, -1) throw, and a tail without = makes split[1] throw.
                    int i = data.lastIndexOf("&");
                    String productClass = data.substring(0,i);
                    String couponId = data.substring(i + 1,data.length());
                    String[] split= couponId.split("=");
                    Intent intent = new Intent(getApplication(), SearchResultActivity.class);
                    intent.putExtra("isCoupons", true);
                    intent.putExtra("param",productClass);
                    intent.putExtra("couponId",split[1]);
                    startActivity(intent);
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login success is judged by reading the stored login status, not by resultCode. If a
        // token is now present, result 1 goes to the caller and this screen closes rather than
        // reloading the page.
        if (requestCode == INTENT_LOGIN) {
            String token = getLoginStatus();
            if (token != null) {
                setResult(1);
                finish();
            }
        }

    }

    /**
     * Extends the bridge client, and each override calls super so the bridge's own handling still
     * runs.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is read once each page finishes loading, so it also follows in-page
            // navigation.
            String title = webView.getTitle();
            Log.i("uuu", title);
            titleView.setText(title);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("uuu", "error" + ":" + error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("uuu", "url" + url);
            // Only logs; the superclass's decision is returned unchanged.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Injects a key down and key up as if the key were pressed. The synchronous Instrumentation
     * call is not allowed on the main thread, so it runs on a new thread. Failures are printed and
     * otherwise ignored.
     */
    public void actionKey(final int keyCode) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
