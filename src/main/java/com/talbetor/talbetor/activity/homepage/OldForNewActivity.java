/*
 * Hosts a trade-in web page in a BridgeWebView and links it to native screens. onCreate reads the
 * token, url and type extras, stores the token as a cookie for the page URL, then loads the page
 * and registers three bridge handlers. The page calls these handlers to open login, a coupon
 * search or the address list. Results from those screens come back through onActivityResult: a
 * login resets the cookie and reloads the page, and a chosen address is sent to the page as JSON
 * through the getAddressAndr handler. The url field is shared state, and syncCookie always sets
 * the cookie on whatever url holds at that moment.
 */
package com.talbetor.talbetor.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.address.MyShippingAddressActivity;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.activity.search.SearchResultActivity;
import com.talbetor.talbetor.base.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧换新
 */

public class OldForNewActivity extends BaseActivity {
    private String token ;
    /**
     * Starts as the url extra and may gain a query string in onCreate. It is replaced by the
     * current page URL when the page asks for login, so the cookie set after login targets that
     * page.
     */
    private String url ;
    private Button button;
    private BridgeWebView webView;
    private TextView close;
    private ProgressBar pg1;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private int INTENT_LOGIN = 291;
    private boolean isLoginBack = false;
    private  String type ;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noob_coupon_layout);
        getIntentData();
        pg1=findViewById(R.id.progressBar1);
        close=findViewById(R.id.close);
        webView=findViewById(R.id.activity_noob_coupon_web_view);
        webView.setWebChromeClient(new MyWebViewChromeClient());
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new MyWebViewClient(webView));
        // Defaulting to empty makes the first cookie read token= rather than token=null.
        if(token==null){
            token="";
        }
        // The URL gets a query with page=1 only when a type extra is present. This must happen
        // first because syncCookie below sets its cookie on the URL as it stands after this step.
        if(type!=null){
            url+="?token=token&page=1";
        }
        // Runs before loadUrl so the first request for the page already carries the token cookie.
        syncCookie(token);
        WebSettings webViewSettings = webView.getSettings();
        // With caching off, each visit fetches the page again, and with DOM storage on, the page
        // scripts can use localStorage.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setDomStorageEnabled(true);
        initOnclickLinstener();
        webView.loadUrl(url);
        // The page calls this when it needs a logged-in user. Any non-null data records the
        // current page URL and opens login, whose result is handled by the INTENT_LOGIN branch of
        // onActivityResult.
        webView.registerHandler("isLoginAndr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("uuu",String.valueOf(data));
                if(data!=null){
                    url=webView.getUrl();
                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                    startActivityForResult(intent, INTENT_LOGIN);
                }

            }
        });

        webView.registerHandler("goVertyAndr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("uuu",String.valueOf(data));
                if(data!=null){
                    // Splits at the last '&': for data "a=1&b=2&couponId=7", param1 is "a=1&b=2"
                    // and couponId[1] is "7". So data must contain an '&', and its last pair must
                    // contain an '='.
                    int index=data.lastIndexOf("&");
                    String param1=data.substring(0,index);
                    String str=data.substring(index+1,data.length());
                    String[] couponId=str.split("=");

                    Intent intent = new Intent(getApplication(), SearchResultActivity.class);
                    intent.putExtra("isCoupons",true);
                    intent.putExtra("param",param1);
                    intent.putExtra("couponId",couponId[1]);
                    startActivity(intent);
                }

            }
        });



        // The address list is opened with request code 1, but its reply is matched in
        // onActivityResult by result code, not by this request code.
        webView.registerHandler("goAdressAndr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Intent intent = new Intent(getApplication(), MyShippingAddressActivity.class);
                intent.putExtra("isWeb",true);
                startActivityForResult(intent,1);

            }
        });

    }

    /**
     * Wires the close button, the hardware back key and the title back button. The title back does
     * not finish the activity directly; it injects a back key so it behaves like the hardware key.
     */
    private void initOnclickLinstener() {

        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close drops every WebView cookie, including the token, before leaving.
                CookieSyncManager.createInstance(OldForNewActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                finish();
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back walks the page history first. Once there is nothing to go back to,
                // returning false lets the key reach the activity's normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();//返回上一页面
                            return true;
                        }

                    }
                }
                return false;
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
    }


    /**
     * Reads the three extras. Any of them may be null, and onCreate only guards token and type.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
    }





    /**
     * Each override calls super first so the bridge client keeps its own processing; the extra
     * work here is only logging.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("uuu","开始");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = webView.getTitle();
            Log.i("uuu","完成");
            CookieManager cookieManager = CookieManager.getInstance();
            // Reads the cookie for the activity's url field rather than the finished page's URL,
            // and logs only whether a cookie exists.
            String cookie = cookieManager.getCookie(OldForNewActivity.this.url);
            // 不输出cookie内容，其中含有token
            Log.i("uuu","cookie"+(cookie != null));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("uuu","加载");
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i("uuu","error"+":"+"错误");
        }
    }

    /**
     * 接收网页标题
     */
    class MyWebViewChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(title!=null){
                Log.i("uuu","标题："+title);
                // Titles of ten characters or more are ignored, so the title bar keeps its
                // previous text; a nine-character title is shown.
                if (title.length() < 10) {
                    titleView.setText(title);
                }
            }

        }
    }

    /**
     * Two separate checks run here. The login branch matches the request code, while the address
     * branch matches MyShippingAddressActivity's result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录回调函数
        if (requestCode == INTENT_LOGIN) {
            // A non-null token from getLoginStatus replaces every cookie with the new token on url
            // and reloads the page. url was set by the isLoginAndr handler to the page that asked.
            // A null token leaves the page as it is.
            String token = getLoginStatus();
            if (token != null) {
                syncCookie(token);
                webView.reload();
            }
        }

        if(MyShippingAddressActivity.RESULT_CODE_MY_SHIPPING_ADDRESS==resultCode){
            if(data!=null){
                // Builds the JSON the page expects, with string values. For example, areaId 12
                // becomes "12" and a missing areaId becomes "0". addressDetaile joins areaName and
                // address with no separator.
                Map<String,String> map=new HashMap<String,String>();
                int areaId = data.getIntExtra("areaId", 0);
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                String address =  data.getStringExtra("address");
                String areaName = data.getStringExtra("areaName");
                map.put("postMobile",phone);
                map.put("areaId",areaId+"");
                map.put("postName",name);
                map.put("addressDetaile",areaName+address);
                Gson gson = new Gson();
                String json = gson.toJson(map);
                Log.i("uuu",json);
                // The page's reply to getAddressAndr is shown as a toast.
                webView.callHandler("getAddressAndr", json, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Toast.makeText(OldForNewActivity.this, data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * 模拟用户输入返回
     */
    public void actionKey(final int keyCode) {
        // sendKeyDownUpSync refuses to run on the main thread, so the key is sent from a new
        // thread. The down and up events then reach the focused window like a real back press.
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
    /**
     * 给webview 设置token cookie
     */
    public void syncCookie(String token) {

        // removeAllCookie runs before setCookie so the token cookie is the only one left, and sync
        // runs last to persist it. url must already hold the address the page loads from, because
        // the cookie is bound to it.
        CookieSyncManager.createInstance(OldForNewActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url,"token="+token);
        CookieSyncManager.getInstance().sync();

    }
}
