/*
 * Collects a mobile number and an SMS verification code, then sends the user on to register, reset
 * or recover a password, or bind a number to a third-party login. getIntentData reads Intent
 * extras to pick the mode and leaves `type` at 1 or 3. The code link calls register for type 1,
 * which first checks the number with the server, or sendSms for type 3. A successful send starts
 * the countdown runnable on the shared handler. The next button works only while both fields are
 * non-empty; it then either binds the number through addMobile or checks the code with the server
 * and opens SetPassWordActivity.
 */
package com.talbetor.talbetor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.MD5;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.google.gson.Gson;

/**
 * Function: 重置密码，绑定原有手机号，注册账号，找回密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the "findPassword" extra; when true it switches the screen to recovery mode with
     * type 3.
     */
    private boolean findPassword;
    EditText registerIdEditText, registerPasswordEditText;
    ImageView loginDelImg;
    TextView registerGetVerificationCodeTv;
    Button registerNextBtn;
    private LinearLayout layoutXieYi;
    private TextView tvXieYi;

    /**
     * Trimmed text of registerPasswordEditText, taken on each next click and sent to the server as
     * the SMS code.
     */
    private String code;
    /**
     * Trimmed mobile number, refreshed on each code request and each next click; register,
     * sendSms, addMobile and their callbacks read it later, so it must be set before they run.
     */
    private String userName;
    /**
     * Shared handler on which the countdown runnable reposts itself once a second.
     */
    private Handler handler = UIUtils.getHandler();
    /**
     * Seconds left in the resend countdown; the runnable shows and decrements it, and restores it
     * to 60 when it reaches zero.
     */
    int datetime = 60;
    private boolean resetPassword = false;
    //1：注册，3：重置密码
    private int type = 1;
    private boolean isUserNameNull = true;
    private boolean isCodeNull = true;
    /**
     * Derived from isEditNull1 and isEditNull2 by the two text watchers; the next button ignores
     * clicks while it is false.
     */
    private boolean buttonClickable = false;
    /**
     * Each flag is true while its field is empty (1 for the number, 2 for the code); both start
     * true, so the next button starts disabled.
     */
    private boolean isEditNull1 = true;
    private boolean isEditNull2 = true;
    private HttpUtils httpUtils;
    /**
     * Set from the "isThirdParty" extra; it changes what back does and makes the next button call
     * addMobile instead of checking the code.
     */
    private boolean isThirdParty;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // Default title for plain registration; getIntentData may replace it.
        titleView.setText("注册");
        // Must run before getIntentData, which uses layoutXieYi, registerIdEditText and
        // loginDelImg and would hit null views otherwise.
        initViewData();
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        resetPassword = intent.getBooleanExtra("resetPassword", false);
        String mobile = intent.getStringExtra("mobile");
        isThirdParty = intent.getBooleanExtra("isThirdParty", false);
        findPassword = intent.getBooleanExtra("findPassword", false);
        // The three checks run in order and later ones win. With both isThirdParty and
        // findPassword set, type ends as 3 and the recovery title shows.
        if (isThirdParty) {
            titleView.setText("绑定手机号");
            rightTextView.setVisibility(View.GONE);
            type = 1;
            layoutXieYi.setVisibility(View.GONE);
        }
        // Reset mode needs a passed mobile number; without one the screen stays in its default or
        // earlier mode.
        if (resetPassword && mobile != null) {
            titleView.setText("重置密码");
            rightTextView.setText("");
            // setText fires the number watcher, which makes loginDelImg visible, so the next line
            // must hide it afterwards.
            registerIdEditText.setText(mobile);
            loginDelImg.setVisibility(View.GONE);
            registerIdEditText.setCursorVisible(false);
            registerIdEditText.setFocusable(false);
            registerIdEditText.setFocusableInTouchMode(false);
            type = 3;
            layoutXieYi.setVisibility(View.GONE);
        }
        if (findPassword) {
            titleView.setText("找回密码");
            rightTextView.setText("");
            type = 3;
            layoutXieYi.setVisibility(View.GONE);
        }

    }

    public void initViewData() {
        registerIdEditText = (EditText) findViewById(R.id.register_id_edit_text);
        registerPasswordEditText = (EditText) findViewById(R.id.register_password_edit_text);
        loginDelImg = (ImageView) findViewById(R.id.register_del_img);
        registerGetVerificationCodeTv = (TextView) findViewById(R.id.register_get_verification_code_tv);
        registerNextBtn = (Button) findViewById(R.id.register_next_btn);
        layoutXieYi = (LinearLayout) findViewById(R.id.register_get_verification_xieyi_layout);
        tvXieYi = (TextView) findViewById(R.id.register_get_verification_xieyi_tv);

        loginDelImg.setOnClickListener(this);
        registerNextBtn.setOnClickListener(this);
        registerGetVerificationCodeTv.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // Starts the next button unpressed; its look is then driven by the text watchers.
        registerNextBtn.setPressed(false);
        tvXieYi.setOnClickListener(this);

        registerIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the number field has text.
                if (!TextUtils.isEmpty(registerIdEditText.getText())) {
                    isEditNull1 = false;
                    loginDelImg.setVisibility(View.VISIBLE);
                } else {
                    loginDelImg.setVisibility(View.INVISIBLE);
                    isEditNull1 = true;
                }

                // Same rule as in the code watcher, so whichever field changes last sets the
                // button state from both flags.
                if (isEditNull1 || isEditNull2) {
                    buttonClickable = false;
                    registerNextBtn.setBackground(getResources().getDrawable(R.color.gray_d8));
                } else {
                    buttonClickable = true;
                    registerNextBtn.setBackground(getResources().getDrawable(R.color.black_63));
                }
            }
        });

        registerPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only records emptiness; the number field's watcher holds the other half of the
                // rule.
                if (!TextUtils.isEmpty(registerPasswordEditText.getText())) {
                    isEditNull2 = false;
                } else {
                    isEditNull2 = true;
                }

                if (isEditNull1 || isEditNull2) {
                    buttonClickable = false;
                    registerNextBtn.setBackground(getResources().getDrawable(R.color.gray_d8));
                } else {
                    buttonClickable = true;
                    registerNextBtn.setBackground(getResources().getDrawable(R.color.black_63));
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                if (isThirdParty) {
                    // In binding mode the stored token is set to an empty string through setToken
                    // before the screen closes.
                    setToken("");
                    finish();
                } else {
                    // Result code 1 tells the caller this screen was left through back.
                    setResult(1);
                    finish();
                }
                break;
            case R.id.login_del_img:
                registerIdEditText.setText("");
                break;
            case R.id.register_del_img:
                registerIdEditText.setText("");
                break;
            // Requires a non-empty number; any type other than 1 or 3 sends nothing.
            case R.id.register_get_verification_code_tv:
                if (!TextUtils.isEmpty(registerIdEditText.getText())) {
                    userName = registerIdEditText.getText().toString().trim();
                    switch (type) {
                        case 1:
                            register();
                            break;
                        case 3:
                            sendSms();
                            break;
                    }
                } else {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.register_get_verification_xieyi_tv:
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.register_next_btn:
                // Ignored unless both fields are non-empty, as tracked by the watchers.
                if (buttonClickable) {
                    code = registerPasswordEditText.getText().toString().trim();
                    userName = registerIdEditText.getText().toString().trim();

                    if (isThirdParty) {
                        addMobile();
                    } else {
                        // Takes the first character, or an empty string when the number is empty,
                        // so subSequence is never called on an empty string.
                        CharSequence cs = userName.length() > 0 ? userName.subSequence(0, 1) : "";
                        // Accepts only 11-character numbers starting with "1". A 10-digit number,
                        // or one starting with "2", gets the error toast and no request is sent.
                        if (userName != null && code != null && userName.length() == 11 && cs.equals("1")) {
                            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/sms/checkCode?mobile=" + userName + "&code=" + code, new HttpUtils.HttpCallBack() {
                                @Override
                                public void onSusscess(String data) {
                                    Gson gson = new Gson();
                                    HttpRequestBean httpRequestBean = gson.fromJson(data, HttpRequestBean.class);
                                    if (httpRequestBean.isResult()) {
                                        Intent intent = new Intent(getApplicationContext(), SetPassWordActivity.class);
                                        // Tells SetPassWordActivity whether this is a new account
                                        // (type 1) or a reset (type 3).
                                        if (type == 1) {
                                            intent.putExtra("resetPassword", false);
                                        } else {
                                            intent.putExtra("resetPassword", true);
                                        }
                                        intent.putExtra("userName", userName);
                                        startActivity(intent);
                                        // Closes this screen, so back from the password screen
                                        // does not return here.
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }


                                }

                                @Override
                                public void onError(String meg) {

                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "请输入正确的信息", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Does the same as the on-screen back button, then lets the default back handling run.
        if (isThirdParty) {
            setToken("");
            finish();
        } else {
            setResult(1);
            finish();
        }
        super.onBackPressed();
    }


    /**
     * Checks the number format locally, then asks the server whether it may register. Only a true
     * result goes on to sendSms; otherwise the server's message is shown.
     */
    private void register() {
        if (!TextUtils.isMobileNO(userName)) {
            Toast.makeText(getApplication(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            HttpUtils.getInstance().getJson("http://203.0.113.10:9898/register/checkMobile4Reg?mobile=" + userName, new HttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    Gson gson = new Gson();
                    HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                    if (bean.isResult()) {
                        sendSms();
                    } else {
                        Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String meg) {

                }
            });

        }
    }

    /**
     * Sends the number, the code and the token from getLoginStatus in one request. If the token is
     * null nothing happens. On success it opens HomePageActivity with "isFirst" set and closes
     * this screen.
     */
    public void addMobile() {
        if (!TextUtils.isMobileNO(userName)) {
            Toast.makeText(getApplication(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            String token = getLoginStatus();
            if (token != null) {
                HttpUtils.getInstance().getJson("http://203.0.113.10:9898/addMobile?mobile=" + userName + "&code=" + code + "&token=" + token, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                        if (bean.isResult()) {
                            Intent intent = new Intent(getApplication(), HomePageActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String meg) {

                    }
                });
            }
        }
    }

    /**
     * Builds the signature from type and number joined by hyphens, so type 3 with number N gives
     * "3-N-3". This is hashed with MD5.getMessageDigest and sent next to the plain number and
     * type.
     */
    private void sendSms() {
        String sign = type + "-" + userName + "-" + type;
        String messageDigest = MD5.getMessageDigest(sign.getBytes());
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/sms/sendSms?mobile=" + userName + "&type=" + type + "&sign=" + messageDigest, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                if (bean.isResult()) {
                    // Starts the countdown only after the server confirms the send, so a failed
                    // request leaves the link enabled.
                    RegisterActivity.this.handler.post(runnable);
                    Toast.makeText(getApplication(), "验证码已发送至您的手机，请查收", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplication(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplication(), "请求验证码失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The first run shows "60秒", disables the link, reposts itself after 1000 ms and decrements.
     * The label counts 60 down to 1 over about 60 seconds. When datetime hits 0 the link is
     * enabled again with the resend text and the counter goes back to 60 for the next send.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (datetime == 0) {
                registerGetVerificationCodeTv.setText("重新获取");
                registerGetVerificationCodeTv.setEnabled(true);
                datetime = 60;
            } else {
                registerGetVerificationCodeTv.setEnabled(false);
                registerGetVerificationCodeTv.setText(datetime + "秒");
                // Reposting comes before the decrement, so the label drawn and the value checked
                // on the next run differ by one second.
                RegisterActivity.this.handler.postDelayed(runnable, 1000);
                datetime--;
            }
        }
    };

}
