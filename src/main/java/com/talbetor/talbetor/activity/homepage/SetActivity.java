/*
 * Settings screen that sends taps on its rows to other screens or popups, and handles logout.
 * onCreate binds each row and the quit button to the single onClick handler. It reads the login
 * token through getLoginStatus and hides the quit button when no token is present. Tapping quit
 * shows LogOutPopupWindow, which holds this activity as its CallBack. When the popup calls
 * logout(true), a logout request carrying the token is sent. On a positive result, the stored
 * token and user JSON are blanked in their SharedPreferences files and the screen closes.
 */
package com.talbetor.talbetor.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.popupWindow.CleanCachePopupWindow;
import com.talbetor.talbetor.popupWindow.LogOutPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.google.gson.Gson;

/**
 * 设置界面
 **/
public class SetActivity extends BaseActivity implements View.OnClickListener, LogOutPopupWindow.CallBack {
    private Button mButtonQuit;
    private LinearLayout mLinearLayoutClearCache; // 清除缓存
    private LinearLayout mLayoutAgreement;//协议
    private LinearLayout mLayoutHelp;//帮助
    private LinearLayout mLinearLayoutFeedBack;
    private LinearLayout mLinearLayoutAboutUs;
    /**
     * Created once in onCreate and anchored to the quit button; onClick dereferences it on every
     * tap, so it must exist before any click arrives.
     */
    private LogOutPopupWindow logOutPopupWindow;
    private HttpUtils httpUtils;
    /**
     * Login token read once in onCreate; null means no logged-in user, and the value is appended
     * to the logout query string.
     */
    private String token;
    /**
     * 最近几次点击的时间，用于连击检测
     */
    long[] mHits = new long[4];
    private TextView textView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        titleView.setText("设置");
        mButtonQuit = (Button) findViewById(R.id.activity_set_btn);
        mLinearLayoutClearCache = (LinearLayout) findViewById(R.id.activity_set_clear_cache);
        mLinearLayoutFeedBack = (LinearLayout) findViewById(R.id.activity_set_feed_back);
        mLinearLayoutAboutUs = (LinearLayout) findViewById(R.id.activity_set_about_us);
        mLayoutHelp = (LinearLayout)findViewById(R.id.activity_set_help);
        mLayoutAgreement = (LinearLayout)findViewById(R.id.activity_set_agreement);
        textView = (TextView)findViewById(R.id.tv1);
        mLinearLayoutClearCache.setOnClickListener(this);
        mLinearLayoutAboutUs.setOnClickListener(this);
        mLayoutAgreement.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);

        mButtonQuit.setOnClickListener(this);
        backView.setOnClickListener(this);
        mLinearLayoutFeedBack.setOnClickListener(this);
        textView.setOnClickListener(this);
        // getLoginStatus is inherited from BaseActivity; its result decides the quit button's
        // visibility below and is what logout later sends.
        token =getLoginStatus();
        // Built with the application context rather than this activity; its callback is attached
        // later, in onClick.
        logOutPopupWindow = new LogOutPopupWindow(mButtonQuit, getApplication());
        if (token==null){
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of
            // the screen does not shift for logged-out users.
            mButtonQuit.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        // The callback is set on every click, before the switch, so by the time the quit case
        // shows the popup it can already call back into logout here.
        logOutPopupWindow.setCallBack(this);
        switch (v.getId()) {
            case R.id.tv1:
                System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
                // 数组左移一位，丢弃最早的一次点击时间
                mHits[mHits.length-1] = SystemClock.uptimeMillis();
                // 获取系统自从开机到现在所经过的时间(毫秒)
                if (mHits[0] > (SystemClock.uptimeMillis()-500)) {
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.activity_set_clear_cache:
                // A new popup is built on each tap, anchored to the clear-cache row and shown
                // centred on screen.
                CleanCachePopupWindow popupWindow = new CleanCachePopupWindow(mLinearLayoutClearCache, this);
                popupWindow.showAtLocation(mLinearLayoutClearCache, Gravity.CENTER, 0, 0);
                break;

            case R.id.activity_set_agreement:
                // Agreement and help both reuse CommonalityWebViewActivity, passing a page title
                // and a local asset file under the extras title and url.
                Intent agreementIntent = new Intent(this,CommonalityWebViewActivity.class);
                agreementIntent.putExtra("title","服务协议");
                agreementIntent.putExtra("url", "file:///android_asset/talbetor_agreement.htm");
                startActivity(agreementIntent);
                break;

            case R.id.activity_set_help:
                Intent helpIntent = new Intent(this,CommonalityWebViewActivity.class);
                helpIntent.putExtra("title","使用帮助");
                helpIntent.putExtra("url", "file:///android_asset/help.htm");
                startActivity(helpIntent);
                break;

            case R.id.activity_set_feed_back: //问题反馈
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;

            case R.id.activity_set_about_us: // 关于我们
                Intent aboutUsIntent = new Intent(this,AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;

            case R.id.activity_set_btn:
                // The isShowing check stops a second tap from showing the popup again while it is
                // already open.
                if (logOutPopupWindow != null && !logOutPopupWindow.isShowing()) {
                    logOutPopupWindow.showAtLocation(mButtonQuit, Gravity.CENTER, 0, 0);
                }

                break;
        }
    }

    /**
     * Called by LogOutPopupWindow; a false flag does nothing, while true shows the inherited
     * loading indicator and sends the logout request.
     */
    @Override
    public void logout(boolean flag) {
        if (flag) {
            loading("正在退出登录..");
            // Both callbacks call loadingDimss, so the loading indicator is cleared whether the
            // request succeeds or fails.
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/logout?token=" + token, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    loadingDimss();
                    Gson gson = new Gson();
                    // Only isResult() is checked; when it is false the screen stays open and no
                    // message is shown.
                    HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()){
                        SharedPreferences spf = getSharedPreferences("userData",
                                Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = spf.edit();
                        // The token is overwritten with an empty string rather than removed, so
                        // later reads find an empty value instead of a missing key.
                        editor.putString("token","");
                        // commit writes synchronously, so both preference files are updated before
                        // finish() runs.
                        editor.commit();
                        SharedPreferences spf1 = getSharedPreferences("userJson",
                                Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = spf1.edit();
                        editor1.putString("userJson","");
                        editor1.commit();
                        finish();
                    }
                }

                @Override
                public void onError(String meg) {
                    // On a network failure the user stays logged in and on this screen, and can
                    // tap quit again.
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    loadingDimss();
                }
            });
        }
    }
}
