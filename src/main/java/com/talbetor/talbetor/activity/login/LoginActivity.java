/*
 * Drives a username and password sign-in screen and links out to code login, password recovery,
 * registration and QQ or WeChat sign-in. onCreate reads the launch intent into a routing tag, then
 * asks the server for an RSA modulus and a session token; a password login is sent only once both
 * have arrived, because encryptPassWord needs the modulus and the request carries the token. Two
 * text watchers keep buttonClickable true only while both fields hold text. A successful login
 * stores the token, saves the user JSON and then returns to the caller in the way intentType
 * selects. QQ sign-in runs through BaseUiListener, which fetches the QQ profile and forwards it to
 * the server through getQQUserMessage.
 */
package com.talbetor.talbetor.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.App;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.AccountLoginBean;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.PuclicKeyBean;
import com.talbetor.talbetor.eventBean.TokenAndUserDataEvent;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.RSAUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类介绍：登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginIdEditText;
    private ImageView loginDelImg;
    private EditText loginPasswordEditText;
    private ImageView loginIsshowPasswordImg;
    private Button loginBtn;
    private TextView loginVerificationCodeTv;
    private TextView loginForgetPasswordTv;
    private ImageView loginQqImg;
    private ImageView loginWxImg;
    private ImageView loginWeiboImg;

    /**
     * True while the password is masked; each tap on the eye icon swaps the transformation method
     * and then flips this flag.
     */
    private Boolean showPassword = true;
    private HttpUtils httpUtils;
    /**
     * RSA modulus from getPublicKey; it stays null until that response arrives with data.
     */
    private String publicKey;
    /**
     * Server token fetched together with the modulus; it is sent with the password login, passed
     * to the code-login screen and saved to preferences on success.
     */
    private String token;
    /**
     * RSA-encrypted password with '+' escaped for the URL; it is null until encryptPassWord
     * succeeds, and the login tap sends nothing while it is null.
     */
    private String password = null;

    private int postion;
    /**
     * Routing tag from the launch intent: "coupon" changes the result on back, while "commodity"
     * and "outTime" change what a successful login returns.
     */
    private String intentType = "";        //跳转标记
    private boolean isCommodity = false;        //跳转标记
    boolean isServerSideLogin = false;
    private String openidString;
    private String memberRank;
    private WebView webView;
    /**
     * isEditNull1 tracks the id field and isEditNull2 the password field; both start true, so the
     * button starts disabled.
     */
    private boolean isEditNull1 = true;
    private boolean isEditNull2 = true;
    private boolean intentHomePageCoupon = false;
    private boolean intentCoupon;

    private final int REQUEST_CODE_VERIFICATION_CODE = 1; //请求码，用来识别是哪个页面返回的
    /**
     * Result code used only for the "commodity" route, returned together with the product id in
     * "sn".
     */
    public static int LOGIN_RESULT_CODE = 5;      //登录成功后的结果码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Views must be bound before the listeners below are attached; getPublicKey starts the
        // asynchronous fetch that the login button depends on.
        initVIew();
        getIntentData();
        getPublicKey();
        titleView.setText("登录");
        rightTextView.setText("注册");
        backView.setVisibility(View.VISIBLE);
        loginDelImg.setOnClickListener(this);
        loginIsshowPasswordImg.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        backView.setOnClickListener(this);
        loginVerificationCodeTv.setOnClickListener(this);
        initEdittextLinstener();
    }

    private void initEdittextLinstener() {
    }

    /**
     * Besides binding views, it applies the TextUtils input filters to both fields and starts the
     * password field masked, which matches showPassword being true.
     */
    private void initVIew() {
        loginIdEditText = (EditText) findViewById(R.id.login_id_edit_text);
        loginDelImg = (ImageView) findViewById(R.id.login_del_img);
        loginPasswordEditText = (EditText) findViewById(R.id.login_password_edit_text);
        loginIsshowPasswordImg = (ImageView) findViewById(R.id.login_isshow_password_img);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginVerificationCodeTv = (TextView) findViewById(R.id.login_verification_code_tv);
        loginForgetPasswordTv = (TextView) findViewById(R.id.login_forget_password_tv);
        loginQqImg = (ImageView) findViewById(R.id.login_qq_img);
        loginWxImg = (ImageView) findViewById(R.id.login_wx_img);
        loginWeiboImg = (ImageView) findViewById(R.id.login_weibo_img);
        loginWxImg.setOnClickListener(this);
        loginQqImg.setOnClickListener(this);
        loginWeiboImg.setOnClickListener(this);
        loginForgetPasswordTv.setOnClickListener(this);
        TextUtils.setEditTextInhibitInputSpace(loginIdEditText, this);
        TextUtils.setEditTextInhibitInputSpace(loginPasswordEditText, this);

        TextUtils.setEditTextInhibitInputSpeChat(loginIdEditText, this);
        TextUtils.setEditTextInhibitInputSpeChat(loginPasswordEditText, this);
        loginPasswordEditText.setTypeface(Typeface.DEFAULT);
        loginPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
        loginIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the id field has text; the button state is then
                // recomputed from both flags, so an id of "abcd" with an empty password leaves it
                // gray and unclickable.
                if (!TextUtils.isEmpty(loginIdEditText.getText())) {
                    isEditNull1 = false;
                    loginDelImg.setVisibility(View.VISIBLE);
                } else {
                    loginDelImg.setVisibility(View.INVISIBLE);
                    isEditNull1 = true;
                }
                if (isEditNull1 || isEditNull2) {
                    buttonClickable = false;
                    loginBtn.setBackground(getResources().getDrawable(R.color.gray_d8));
                } else {
                    buttonClickable = true;
                    loginBtn.setBackground(getResources().getDrawable(R.color.black_63));
                }
            }
        });
        loginPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same rule as the id watcher, but there is no delete icon to toggle.
                if (!TextUtils.isEmpty(loginPasswordEditText.getText())) {
                    isEditNull2 = false;
                } else {
                    isEditNull2 = true;
                }
                if (isEditNull1 || isEditNull2) {
                    buttonClickable = false;
                    loginBtn.setBackground(getResources().getDrawable(R.color.gray_d8));
                } else {
                    buttonClickable = true;
                    loginBtn.setBackground(getResources().getDrawable(R.color.black_63));
                }
            }
        });
    }

    /**
     * Gate for the login button; it is false by default and stays false until both fields hold
     * text, and taps are ignored while it is false.
     */
    private boolean buttonClickable;

    @Override
    public void onBackPressed() {
        // A caller that passed "coupon" receives result code 1 when the user backs out; every
        // other caller gets no result from this method.
        if (intentType.equals("coupon")) {
            setResult(1);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar back arrow mirrors onBackPressed, including the coupon result.
            case R.id.back:
                if (intentType.equals("coupon")) {
                    setResult(1);
                }
                finish();
                break;
            case R.id.login_del_img:
                loginIdEditText.setText("");
                break;
            case R.id.login_isshow_password_img:
                // When masked, the field switches to plain text; otherwise it switches back to
                // masked. In both cases the cursor returns to the end of the text, focus is kept,
                // and the flag flips.
                if (showPassword) {
                    // 显示为明文
                    loginIsshowPasswordImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_show_password));
                    loginPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    loginPasswordEditText.setSelection(loginPasswordEditText.getText().toString().length());
                    showPassword = !showPassword;
                    loginPasswordEditText.setFocusable(true);
                    loginPasswordEditText.setFocusableInTouchMode(true);
                    loginPasswordEditText.requestFocus();

                } else {
                    loginIsshowPasswordImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_dismiss_password));
                    loginPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    loginPasswordEditText.setSelection(loginPasswordEditText.getText().toString().length());
                    showPassword = !showPassword;
                    loginPasswordEditText.setFocusable(true);
                    loginPasswordEditText.setFocusableInTouchMode(true);
                    loginPasswordEditText.requestFocus();
                }
                break;
            case R.id.login_btn:
                // The login runs only when the button is enabled, the lengths pass, encryption
                // produced a password and the token has arrived; if either is still null the tap
                // does nothing.
                if (!buttonClickable) {
                    break;
                }
                if (edittextIsCorrect()) {
                    encryptPassWord();
                    if (token != null && password != null) {
                        sendLoginHttp();
                    }
                }
                break;
            case R.id.login_verification_code_tv:        //验证码登录
                // The code-login screen receives the current token, and its return is handled in
                // onActivityResult through REQUEST_CODE_VERIFICATION_CODE.
                Intent intent = new Intent(getApplication(), VerificationCodeLogin.class);
                intent.putExtra("token", token);
                startActivityForResult(intent, REQUEST_CODE_VERIFICATION_CODE);
                break;
            case R.id.login_forget_password_tv:            // 忘记密码
                Intent findPasswordIntent = new Intent(this, RegisterActivity.class);
                findPasswordIntent.putExtra("findPassword", true);
                startActivity(findPasswordIntent);
                break;
            case R.id.login_qq_img:                        // QQ登录（第三方登录）
                IUiListener qqLoginListener = new BaseUiListener();
                // Starts QQ authorization on the shared Tencent instance; the answer comes back
                // through onActivityResult, which routes it into a new BaseUiListener.
                App.mTencent.login(this, "all", qqLoginListener);
                break;
            case R.id.login_wx_img:                        // 微信登录（第三方登录）
                // WeChat sign-in needs the app installed; otherwise a toast is shown and nothing
                // else happens.
                if (!App.mWxApi.isWXAppInstalled()) {
                    //提醒用户没有按照微信
                    UIUtils.showToastSafesShort("您尚未安装微信");
                    return;
                }
                // The auth request goes to WeChat and this screen finishes at once, so the WeChat
                // response is not handled in this activity.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                App.mWxApi.sendReq(req);
                finish();
                break;
            case R.id.login_weibo_img:                    // 微博登录（第三方登录）

                loginToSina();
                break;
            case R.id.right_text:
                // right_text is the "注册" label set in onCreate, which opens plain registration;
                // the forgot-password link opens the same screen with "findPassword" set to true.
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
        }
    }

    /**
     * Sends the QQ openid and the raw profile JSON to the server. If the server reports success,
     * the whole response goes to thirdPartyLogin; otherwise its message is shown, and on a network
     * error only the loading indicator is hidden.
     */
    public void getQQUserMessage(String openId, String data) {
        loading("正在登录..");
        try {
            // The profile JSON is URL-encoded because it contains characters such as '&', '=' and
            // quotes that would break the query string.
            String encodedData = URLEncoder.encode(data, "UTF-8");
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/qqLogin?openId=" + openId + "&userInfoJson=" + encodedData, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    HttpRequestBean qqHttpRequestBean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                    loadingDimss();
                    if (qqHttpRequestBean.isResult()) {
                        thirdPartyLogin(data);
                    } else {
                        Toast.makeText(LoginActivity.this, qqHttpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String meg) {
                    loadingDimss();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the QQ authorization answer: it stores the openid, access token and expiry on the
     * shared Tencent instance, then requests the user profile, whose JSON is passed to
     * getQQUserMessage. The outer onError and onCancel leave the screen unchanged.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.v("----TAG--", "-------------onComplete");
            loading("正在获取用户信息..");
            try {
                // The response is read as a JSONObject with "openid", "access_token" and
                // "expires_in"; if a key is missing, the loading indicator is hidden and the
                // profile request below still runs.
                openidString = ((JSONObject) response).getString("openid");
                App.mTencent.setOpenId(openidString);
                App.mTencent.setAccessToken(((JSONObject) response).getString("access_token"), ((JSONObject) response).getString("expires_in"));

                Log.v("TAG", "-------------" + openidString);
            } catch (JSONException e) {
                loadingDimss();
                e.printStackTrace();
            }
            // The profile request uses the QQToken built from the openid and access token that
            // were just stored.
            QQToken qqToken = App.mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(final Object response) {
                    Log.v("UserInfo", response.toString());
                    loadingDimss();        //加载提示消失
                    getQQUserMessage(openidString, response.toString());
                }

                @Override
                public void onError(UiError e) {
                    Log.v("UserInfo", "onError");
                }

                @Override
                public void onCancel() {
                    Log.v("UserInfo", "onCancel");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is offered to the Tencent SDK so that QQ authorization reaches
        // BaseUiListener; results with other request codes pass through it as well.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        // After the code-login screen returns, a non-null getLoginStatus makes this screen return
        // result 1 and close.
        if (requestCode == REQUEST_CODE_VERIFICATION_CODE && getLoginStatus() != null) {
            setResult(1);
            finish();
        }
    }

    private void loginToSina() {
    }

    /*
对所需要的字符串进行RSA算法加密
 */
    public void encryptPassWord() {

        // The input is trimmed before encryption, and the modulus is loaded again on every
        // attempt.
        String input = loginPasswordEditText.getText().toString().trim();
        try {
            RSAUtils.loadPublicKey(publicKey);
            password = RSAUtils.encryptWithRSA(input);
            // The ciphertext goes into a URL query, where a raw '+' would be read as a space, so
            // it becomes "%2B".
            password = password.replace("+", "%2B");        //将+转化成URL字符串
        } catch (Exception e) {
            // Any failure, including a modulus that has not arrived, only prints the stack trace,
            // and password keeps its earlier value, which is null on the first attempt.
            e.printStackTrace();
        }

    }

    /*
    获取公钥和token
     */
    public void getPublicKey() {
        // Called once from onCreate. When the response carries data, it sets both publicKey and
        // token; when data is null, both stay unset and login taps send nothing.
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/register/publicKey", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                PuclicKeyBean publicKeyBean = gson.fromJson(data, PuclicKeyBean.class);
                if (publicKeyBean.getData() != null) {
                    publicKey = publicKeyBean.getData().getModulus();
                    token = publicKeyBean.getData().getToken();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(LoginActivity.this.getApplication(), meg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void sendLoginHttp() {
        loading("正在登录..");
        // The username is appended straight from the field, while the password was escaped in
        // encryptPassWord.
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/accountLogin?token=" + token + "&username=" + loginIdEditText.getText() + "&pswd=" + password, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                loadingDimss();
                Gson gson = new Gson();
                AccountLoginBean loginBean = gson.fromJson(data, AccountLoginBean.class);
                if (loginBean.isResult()) {
                    // The token is written to the "userData" preferences with commit, which writes
                    // synchronously before setUserJson stores the response.
                    SharedPreferences preferences = getSharedPreferences("userData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("token", token);
                    editor.commit();
                    setUserJson(data);
                    loginBean.getData().getPoint();
                    // "commodity" returns LOGIN_RESULT_CODE with the product id and "outTime" just
                    // closes; neither posts the event below. Any other tag, including "" and
                    // "coupon", falls through.
                    switch (intentType) {
                        case "commodity":
                            Intent intent = new Intent();
                            intent.putExtra("sn", sn);
                            setResult(LOGIN_RESULT_CODE, intent);
                            finish();
                            return;
                        case "outTime":
                            finish();
                            return;
                    }
                    TokenAndUserDataEvent event = new TokenAndUserDataEvent();
                    // The event is posted in every case, even if it is empty; it is sticky, so a
                    // subscriber that registers later still receives it.
                    if (token != null && data != null) {
                        event.setToken(token);
                        event.setUserData(data);
                    }
                    EventBus.getDefault().postSticky(event);
                    setResult(1);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this.getApplication(), loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                loadingDimss();
                Toast.makeText(LoginActivity.this.getApplication(), meg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
       输入的密码进行合法验证
        */
    public boolean edittextIsCorrect() {
        // Lengths are counted in UTF-8 bytes, not characters: the id needs at least 4 bytes and
        // the password at least 6. For example, "abc" is 3 bytes and fails, while two CJK
        // characters are 6 bytes and pass the id check.
        if (loginIdEditText.getText() == null || loginPasswordEditText.getText() == null) {
            Toast.makeText(getApplication(), "账户名或密码不可为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                if (loginIdEditText.getText().toString().getBytes("utf-8").length < 4 || loginPasswordEditText.getText().toString().getBytes("utf-8").length < 6) {
                    Toast.makeText(getApplication(), "账户名或密码长度不正确", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    public void getIntentData() {
        // An "isCommodity" extra sets intentType, and an "outTime" extra overrides it when both
        // are present; "productId" becomes sn, which is null if absent.
        Intent intent = getIntent();                //根据标志返回
        if (intent.getStringExtra("isCommodity") != null) {
            intentType = intent.getStringExtra("isCommodity");
        }
        String outTime = intent.getStringExtra("outTime");
        if (outTime != null) {
            intentType = outTime;
        }
        sn = intent.getStringExtra("productId");
        // The "isHaveIntent" flag in the preferences file of the same name is reset to false each
        // time this screen opens.
        SharedPreferences preferences = getSharedPreferences("isHaveIntent", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isHaveIntent", false);
        editor.commit();
    }

    /**
     * Product id read in getIntentData and returned to the caller on a successful "commodity"
     * login.
     */
    private String sn;
    private int type;
    private String className;
}
