/*
 * Screens that extend this class get the title bar views once they call setContentView with a
 * layout that holds those ids. The token and the member json live in two separate preference
 * files, and both are written synchronously. thirdPartyLogin parses the server reply, stores its
 * token through setToken, and then either finishes with result 1 or opens RegisterActivity.
 */
package com.talbetor.talbetor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.login.RegisterActivity;
import com.talbetor.talbetor.entity.ThirdPartyMessageBean;
import com.talbetor.talbetor.utils.UIUtils;

/**
 * The base of the screens: the title bar that their layouts include (layout/title_bar), the
 * member's token in the "userData" preferences and his data in the "userJson" ones, and the loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate, so subclasses can pass it wherever a Context is
     * needed.
     */
    protected Context mContext;
    protected TextView titleView;
    protected View backView;
    protected TextView rightTextView;
    protected ImageView rightImg;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // These views are looked up after the layout is set. A layout without these ids leaves the
        // fields null, so subclasses that use other layouts must check before touching them.
        titleView = (TextView) findViewById(R.id.title_text);
        backView = findViewById(R.id.back);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightImg = (ImageView) findViewById(R.id.right_img);
    }

    /**
     * @return the member's token, or null when logged out
     */
    public String getLoginStatus() {
        // An empty stored token counts as logged out. So setToken("") logs the member out as far
        // as this check goes, and thirdPartyLogin does exactly that for a null token.
        String token = getSharedPreferences("userData", MODE_PRIVATE).getString("token", "");
        return token.isEmpty() ? null : token;
    }

    public void setToken(String token) {
        // commit writes synchronously, so a getLoginStatus call right after this sees the new
        // token.
        getSharedPreferences("userData", MODE_PRIVATE).edit().putString("token", token).commit();
    }

    public void setUserJson(String json) {
        getSharedPreferences("userJson", MODE_PRIVATE).edit().putString("userJson", json).commit();
    }

    public String getUserJson() {
        return getSharedPreferences("userJson", MODE_PRIVATE).getString("userJson", null);
    }

    public void loading() {
        loading("正在加载..");
    }

    public void loading(String message) {
        // One dialog is created on first use and then reused. Later calls only change its message,
        // so overlapping loads share one dialog and one loadingDimss hides it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        // Skips show while the activity is finishing, so no dialog is attached to a window that is
        // closing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void loadingDimss() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftInput(IBinder token) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Goes on after a QQ or WeChat sign-in: keeps the token; a member with a phone is logged in,
     * one without is sent to bind a phone.
     */
    public void thirdPartyLogin(String data) {
        ThirdPartyMessageBean bean = UIUtils.getGson().fromJson(data, ThirdPartyMessageBean.class);
        // A failed reply is ignored: nothing is stored and the screen stays as it is.
        if (bean.isResult()) {
            String token = bean.getData().getToken();
            setToken(token != null ? token : "");
            if (bean.getData().getMobile() != null) {
                // Result 1 tells the screen that started this one that the sign-in finished with a
                // phone already bound.
                setResult(1);
                finish();
            } else {
                Intent intent = new Intent(getApplication(), RegisterActivity.class);
                intent.putExtra("isThirdParty", true);
                // This screen is not finished here, so it stays open underneath RegisterActivity.
                startActivity(intent);
            }
        }
    }
}
