/*
 * Keeps the QQ and WeChat SDK handles, and the App instance itself, in static fields so any screen
 * can reach them. All three are set in onCreate, so they are null until the application has been
 * created. The WeChat handle is registered under PublicCache.WX_APP_ID right after it is made.
 */
package com.talbetor.talbetor.base;

import android.app.Application;

import com.talbetor.talbetor.constant.PublicCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The application: holds the QQ and WeChat entry points that the login screens use.
 */
public class App extends Application {
    public static Tencent mTencent;
    public static IWXAPI mWxApi;
    private static App application;

    public static App getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mTencent = Tencent.createInstance(null, this);
        mWxApi = WXAPIFactory.createWXAPI(this, PublicCache.WX_APP_ID, false);
        mWxApi.registerApp(PublicCache.WX_APP_ID);
    }
}
