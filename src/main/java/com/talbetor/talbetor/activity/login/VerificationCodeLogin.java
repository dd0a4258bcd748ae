/*
 * Phone-number-and-SMS-code login screen. Two text watchers keep the login button's enabled flag
 * and background in step with whether both fields hold text. Tapping the get-code label validates
 * the number, requests an SMS signed with an MD5 digest, and on success starts a once-per-second
 * countdown on the shared handler. Tapping login, when enabled and a token came with the launching
 * intent, sends phone, code and token. A true result stores the returned token in the "userData"
 * preferences, saves the raw JSON, posts a TokenAndUserDataEvent on EventBus and finishes with
 * result code 1.
 */
package com.talbetor.talbetor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.UserDataBean;
import com.talbetor.talbetor.eventBean.TokenAndUserDataEvent;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.MD5;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class VerificationCodeLogin extends BaseActivity implements View.OnClickListener{

    private EditText mEditTextPhoneNumber;
    private EditText mEditTextVerificationCode;
    private ImageView mImageViewDel;
    private Button mButtonLogin;

    private String phoneNumber;
    private String code;
    private String token;

    private TextView mTextViewCode;

    /**
     * Handler that drives the countdown runnable; datetime is the number of seconds left, and the
     * runnable resets it to 60 when it reaches zero.
     */
    private Handler handler = UIUtils.getHandler();
    int datetime = 60;

    private HttpUtils httpUtils;

    private boolean isRegister = false;
    private boolean isCodeRight = false;
    /**
     * isEditNull1 tracks the phone field and isEditNull2 the code field; both start true, so the
     * button starts disabled, and buttonClickable becomes true only when both are false.
     */
    private boolean isEditNull1 = true;
    private boolean isEditNull2 = true;
    private boolean buttonClickable = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_login);
        titleView.setText("验证码登录");
        //登录号码输入框
        mEditTextPhoneNumber = (EditText) findViewById(R.id.code_login_id_edit_text);
        //验证码输入框
        mEditTextVerificationCode = (EditText) findViewById(R.id.code_login_password_edit_text);
        //清空号码按钮
        mImageViewDel = (ImageView) findViewById(R.id.code_login_del_img);
        //登录按钮
        mButtonLogin = (Button) findViewById(R.id.code_login_next_btn);
        mTextViewCode = (TextView) findViewById(R.id.code_login_get_verification_code_tv);
        //设置监听事件
        mImageViewDel.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        backView.setOnClickListener(this);
        mTextViewCode.setOnClickListener(this);

        //输入号码输入框监听
        mEditTextPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone field hides the clear icon, so there is nothing to clear.
                if(TextUtils.isEmpty(mEditTextPhoneNumber.getText())){
                    mImageViewDel.setVisibility(View.INVISIBLE);
                    isEditNull1 = true;
                }else{
                    isEditNull1 = false;
                    mImageViewDel.setVisibility(View.VISIBLE);
                }
                // Both watchers apply the same rule, so an edit in either field updates the
                // button; the other field's state comes from the flag it set on its own last edit.
                if (isEditNull1 || isEditNull2){
                    buttonClickable = false;
                    mButtonLogin.setBackground(getResources().getDrawable(R.color.gray_d8));
                }else{
                    buttonClickable = true;
                    mButtonLogin.setBackground(getResources().getDrawable(R.color.black_63));
                }
            }
        });
        //验证码输入框监听
        mEditTextVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(mEditTextVerificationCode.getText())){
                    isEditNull2 = true;
                }else{
                    isEditNull2 = false;
                }
                if (isEditNull1 || isEditNull2){
                    buttonClickable = false;
                    mButtonLogin.setBackground(getResources().getDrawable(R.color.gray_d8));
                }else{
                    buttonClickable = true;
                    mButtonLogin.setBackground(getResources().getDrawable(R.color.black_63));
                }
            }
        });

        initView();
    }

    protected void initView() {
        Intent intent = getIntent();
        // getStringExtra gives null when the launcher passed no "token"; the login branch then
        // sends nothing, because it requires token != null.
        token = intent.getStringExtra("token");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.code_login_del_img:
                // Setting empty text fires the phone watcher, which hides this icon and disables
                // the login button.
                mEditTextPhoneNumber.setText("");
                break;
            case R.id.code_login_next_btn:
                // With either field empty, the tap is ignored without any message.
                if (buttonClickable){
                    // edittextIsCorrect only rejects null Editables, so here the token check is
                    // what can block the request.
                    if (edittextIsCorrect() && token != null){
                        phoneNumber = mEditTextPhoneNumber.getText().toString();
                        // The code is trimmed but the phone number is sent as typed.
                        code = mEditTextVerificationCode.getText().toString().trim();
                        //根据手机号和验证码登录，如果result为true保存用户数据并返回，如果result为false,弹出msg
                        String url = "http://203.0.113.10:9898/mobileLogin"+"?mobile="+phoneNumber+"&code="+code+"&token="+token;
                        // Phone, code and token go as query parameters of a GET made through
                        // HttpUtils.getJson.
                        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                            @Override
                            public void onSusscess(String data) {
                                Gson gson = new Gson();
                                UserDataBean userDataBean = gson.fromJson(data,UserDataBean.class);
                                if (userDataBean.isResult()){
                                    // The token from the response replaces the one from the
                                    // intent, so the preferences and the event carry the new
                                    // token.
                                    token = userDataBean.getData().getToken();

                                    SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("token",token);
                                    // commit writes synchronously, so the token is stored before
                                    // the screen finishes.
                                    editor.commit();

                                    //存储
                                    setUserJson(data);

                                    //Eventbus
                                    TokenAndUserDataEvent event = new TokenAndUserDataEvent();
                                    // The event is posted in any case; when token or data is null
                                    // it is posted with those fields left unset.
                                    if (token != null && data != null){
                                        event.setToken(token);
                                        event.setUserData(data);
                                    }
                                    EventBus.getDefault().post(event);
                                    // Result code 1 lets the calling screen tell a completed login
                                    // from a back press.
                                    VerificationCodeLogin.this.setResult(1);
                                    VerificationCodeLogin.this.finish();
                                }else {
                                    // A false result shows the server's message; onError is empty,
                                    // so a network failure leaves the screen unchanged with no
                                    // message.
                                    Toast.makeText(getApplicationContext(),userDataBean.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(String meg) {

                            }
                        });
                    }

                }
                break;

            case R.id.code_login_get_verification_code_tv:
                phoneNumber = mEditTextPhoneNumber.getText().toString();
                // The digest is MD5 over the number wrapped as "2-<phone>-2". It is computed
                // before validation, even for an empty or malformed number, but it is only sent
                // once both checks below pass.
                String sign = "2-"+phoneNumber+"-2";
                String messageDigest = MD5.getMessageDigest(sign.getBytes());
                if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())){
                   Toast.makeText(getApplication(),"请输入手机号", Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isMobileNO(phoneNumber)){
                    Toast.makeText(getApplication(),"手机号格式不正确", Toast.LENGTH_SHORT).show();
                }else {
                    String url = "http://203.0.113.10:9898/sms/sendSms"+"?mobile="+phoneNumber+"&type=2&sign="+messageDigest;
                    HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            Gson gson = new Gson();
                            HttpRequestBean bean = gson.fromJson(data,HttpRequestBean.class);
                            if (bean.isResult()){
                                // Posting the runnable runs its first tick at once. That tick
                                // shows "60秒", disables the label and schedules the next tick. The
                                // label stays disabled until the count reaches zero.
                                handler.post(runnable);
                                Toast.makeText(getApplication(),"验证码已发送至您的手机，请查收", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getApplication(),bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            // A network failure shows a generic failure toast and does not start
                            // the countdown.
                            Toast.makeText(getApplication(),"请求验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    //验证码倒计时
    Runnable runnable = new Runnable() {
        public void run() {
            // Trace: datetime 60 shows "60秒" and drops to 59, one step per second, until 1 shows
            // "1秒" and drops to 0. The next tick shows the retry text, re-enables the label and
            // restores 60 for the next request.
            if(datetime==0){
                mTextViewCode.setText("重新获取");
                mTextViewCode.setEnabled(true);
                datetime = 60;
            }else{
                // Disabling the label stops repeated code requests while the countdown runs.
                mTextViewCode.setEnabled(false);
                mTextViewCode.setText(datetime+"秒");
                // The delay is posted before the decrement, so the displayed value is the one
                // before this tick's decrement.
                handler.postDelayed(this, 1000);
                datetime--;
            }
        }
    };

    //查询手机号是否已注册
    public boolean isRegister(){
        // The request runs through a callback. The method returns whatever isRegister holds when
        // it is called. The callback sets the field to true only on a true server result, and
        // nothing here sets it back to false.
        String url = "http://203.0.113.10:9898/register/checkMobile4Login"+"?mobile="+phoneNumber;
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = UIUtils.getGson();
                HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                if (bean.isResult()){
                    isRegister = true;
                }
            }

            @Override
            public void onError(String meg) {

            }
        });
        return isRegister;
    }

    //校验验证码
    private boolean checkCode() {

        // Uses the phoneNumber and code fields as last set by the click handler. The returned
        // isCodeRight is read when the request is made, and the callback only ever sets it to
        // true.
        String url = "http://203.0.113.10:9898/sms/checkCode"+"?mobile="+phoneNumber+"&code="+code;
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = UIUtils.getGson();
                HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                if (bean.isResult()){
                    isCodeRight = true;
                }
            }

            @Override
            public void onError(String meg) {
            }
        });
        return isCodeRight;
    }

    //判断验证码与手机号是否非空，并获得手机号
    public boolean edittextIsCorrect(){
        // Only null Editables are rejected here; empty text is already kept out by the
        // buttonClickable gate in the caller.
        if(mEditTextPhoneNumber.getText()==null||mEditTextVerificationCode.getText()==null){
            Toast.makeText(getApplication(),"账户名或密码不可为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The phone number is also stored here, so the field is current even if the caller has not
        // read it yet.
        phoneNumber = mEditTextPhoneNumber.getText().toString();
        return true;
    }
}
