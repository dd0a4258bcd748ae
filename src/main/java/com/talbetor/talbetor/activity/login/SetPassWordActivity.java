/*
 * Lets a user choose a password by typing it twice, then sends it RSA-encrypted to the server
 * either to finish registration or to reset a forgotten password, depending on the resetPassword
 * intent extra. Two text watchers keep the submit button enabled only while both fields hold text,
 * and the eye icons switch each field between masked and plain text. A submit click runs
 * isPassWordCorrect, then getPublicKey fetches a modulus and token asynchronously. Its success
 * callback stores them in fields and only then calls sendSetPassWordHttp or sendResetPasswordHttp,
 * which read those fields. A successful registration saves the token and opens the home page,
 * while a successful reset returns to the login screen.
 */
package com.talbetor.talbetor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.homepage.HomePageActivity;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.PuclicKeyBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.RSAUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.google.gson.Gson;

/**
 * 设置密码界面
 */

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {
    Button setBtn;
    /**
     * Despite its name, holds the first entry of the new password; its trimmed text is what gets
     * encrypted and sent.
     */
    EditText setIdEditText;
    /**
     * Holds the repeated entry, used only for the length and equality checks.
     */
    EditText setPasswordEditText;
    ImageView setIsshowPasswordImg;
    ImageView setIsshowPasswordImg1;
    /**
     * Eye-icon state for the confirmation field: true means the next click reveals the text, false
     * means the next click masks it again.
     */
    private Boolean showPassword = true;
    /**
     * Same eye-icon state, for the first password field.
     */
    private Boolean showPassword1 = true;
    /**
     * True only while both fields are non-empty; set by the text watchers and checked before any
     * validation or network call.
     */
    private boolean buttonClickable;
    /**
     * Emptiness flags for the first and second field; they start true, so the button starts
     * disabled until each field receives text.
     */
    private boolean isEditNull1 = true;
    private boolean isEditNull2 = true;
    private String userName;
    private HttpUtils httpUtils;
    /**
     * Modulus and token from the public-key response; the token is sent back alongside the
     * encrypted password in either request.
     */
    private String publicKey;
    private String token;
    /**
     * Read from the intent; selects the reset request instead of registration and hides the
     * right-hand title button.
     */
    private boolean resetPassword;
    private String afterencrypt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // titleView, backView and rightTextView are inherited from BaseActivity and are used only
        // after super.onCreate and setContentView have run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_activity);
        ButterKnife.bind(this);
        titleView.setText("设置密码");
        initViewData();
    }

    /**
     * Looks up the views by id, wires the click listeners, reads the phone number and mode from
     * the intent, and attaches the watchers that gate the submit button.
     */
    public void initViewData() {
        setIdEditText = (EditText) findViewById(R.id.set_id_edit_text);
        setPasswordEditText = (EditText) findViewById(R.id.set_password_edit_text);
        setIsshowPasswordImg = (ImageView) findViewById(R.id.set_isshow_password_img);
        setIsshowPasswordImg1 = (ImageView) findViewById(R.id.set_isshow_password_img1);
        setIsshowPasswordImg1.setOnClickListener(this);
        setIsshowPasswordImg.setOnClickListener(this);
        setBtn = (Button) findViewById(R.id.set_btn);
        setIsshowPasswordImg.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // 获取验证界面传入的手机号
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        //判断是否是忘记密码进来的，如果是就隐藏右侧按钮
        resetPassword = intent.getBooleanExtra("resetPassword", false);
        if (resetPassword) {
            rightTextView.setVisibility(View.GONE);
        }
        // Each watcher recomputes only its own field's flag and reads the other field's flag, so
        // the button turns clickable with a dark background only when both are non-empty; clearing
        // either field turns it grey and unclickable again.
        setIdEditText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //两个输入框都不为空时才可以点击按钮
                if (!TextUtils.isEmpty(setIdEditText.getText())) {
                    isEditNull1 = false;
                } else
                    isEditNull1 = true;

                if (!isEditNull1 && !isEditNull2) {
                    buttonClickable = true;
                    setBtn.setBackground(getResources().getDrawable(R.color.black_63));
                } else {
                    buttonClickable = false;
                    setBtn.setBackground(getResources().getDrawable(R.color.gray_d8));
                }

            }
        });

        setPasswordEditText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //两个输入框都不为空时才可以点击按钮
                if (!TextUtils.isEmpty(setPasswordEditText.getText())) {
                    isEditNull2 = false;
                } else
                    isEditNull2 = true;

                if (!isEditNull1 && !isEditNull2) {
                    buttonClickable = true;
                    setBtn.setBackground(getResources().getDrawable(R.color.black_63));
                } else {
                    buttonClickable = false;
                    setBtn.setBackground(getResources().getDrawable(R.color.gray_d8));
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, each eye icon toggles its own field, and the submit button goes
        // on only when enabled and the input passes validation.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.set_isshow_password_img1:
                if (showPassword1) {
                    setIsshowPasswordImg1.setImageDrawable(getResources().getDrawable(R.drawable.icon_show_password));
                    //设置输入框里面内容可见
                    setIdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    setIdEditText.setSelection(setIdEditText.getText().toString().length());
                    // Flipped after the change, so two clicks return the field to its masked state
                    // and its original icon.
                    showPassword1 = !showPassword1;
                    // Focus is requested again after the toggle so that typing continues in this
                    // field.
                    setIdEditText.setFocusable(true);
                    setIdEditText.setFocusableInTouchMode(true);
                    setIdEditText.requestFocus();

                } else {
                    setIsshowPasswordImg1.setImageDrawable(getResources().getDrawable(R.drawable.icon_dismiss_password));
                    //设置EditText文本为隐藏的
                    setIdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    setIdEditText.setSelection(setIdEditText.getText().toString().length());
                    showPassword1 = !showPassword1;
                    setIdEditText.setFocusable(true);
                    setIdEditText.setFocusableInTouchMode(true);
                    setIdEditText.requestFocus();
                }
                break;
            case R.id.set_isshow_password_img:
                if (showPassword) {
                    setIsshowPasswordImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_show_password));
                    //设置输入框里面内容可见
                    setPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    setPasswordEditText.setSelection(setPasswordEditText.getText().toString().length());
                    // Flipped after the change, so two clicks return the field to its masked state
                    // and its original icon.
                    showPassword = !showPassword;
                    setPasswordEditText.setFocusable(true);
                    setPasswordEditText.setFocusableInTouchMode(true);
                    setPasswordEditText.requestFocus();
                } else {
                    setIsshowPasswordImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_dismiss_password));
                    //设置EditText文本为隐藏的
                    setPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    //切换后将EditText光标置于末尾
                    setPasswordEditText.setSelection(setPasswordEditText.getText().toString().length());
                    showPassword = !showPassword;
                    setPasswordEditText.setFocusable(true);
                    setPasswordEditText.setFocusableInTouchMode(true);
                    setPasswordEditText.requestFocus();
                }
                break;
            case R.id.set_btn:
                // Validation runs before the key request, so a rejected password never causes
                // network traffic.
                if (buttonClickable) {
                    if (isPassWordCorrect()) {
                        getPublicKey();
                    }
                }

                break;
        }
    }

    /**
     * Registration request: encrypts the first field's trimmed text with the fetched modulus and
     * submits it with the phone number and key token. It relies on getPublicKey having filled
     * publicKey and token first.
     */
    private void sendSetPassWordHttp() {
        if (publicKey != null) {
            try {
                //进行RSA加密
                String plainPassword = setIdEditText.getText().toString().trim();
                String password = null;
                try {
                    RSAUtils.loadPublicKey(publicKey);
                    password = RSAUtils.encryptWithRSA(plainPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A literal plus sign in a query string is commonly decoded as a space, so it is
                // percent-encoded. If encryption throws, password stays null, this call throws
                // into the outer catch, and no request is sent.
                password = password.replace("+", "%2B");
                final String url = "http://203.0.113.10:9898";
                // The password travels as a query parameter of a GET request built by string
                // concatenation, so userName and token are inserted exactly as they are.
                HttpUtils.getInstance().getJson(url + "/register/submitReg?mobile=" + userName + "&pswd=" + password + "&token=" + token, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        Gson gson = new Gson();
                        HttpRequestBean result = gson.fromJson(data, HttpRequestBean.class);
                        // When the result is false nothing is shown, and the user stays on this
                        // screen.
                        if (result.isResult()) {
                            SharedPreferences preferences = getSharedPreferences("userData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The key token is stored under "token" in the private "userData"
                            // preferences; commit writes synchronously before the home page
                            // starts.
                            editor.putString("token", token);
                            editor.commit();
                            // setUserJson is inherited from BaseActivity and receives the raw
                            // response body.
                            setUserJson(data);
                            Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivity(intent);
                            // finish removes this screen, so pressing back on the home page does
                            // not return here.
                            finish();
                        }
                    }

                    // Network failures are ignored, so the button stays enabled and the user can
                    // press it again.
                    @Override
                    public void onError(String meg) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getApplicationContext(), "请保持输入密码一致", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取公钥的方法
     */
    public void getPublicKey() {

        String url = "http://203.0.113.10:9898";

        // Runs asynchronously. The send methods are called from this callback because publicKey
        // and token exist only once the response arrives.
        HttpUtils.getInstance().getJson(url + "/register/publicKey", new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Gson gson = new Gson();
                PuclicKeyBean publicKeyBean = gson.fromJson(data, PuclicKeyBean.class);
                publicKey = publicKeyBean.getData().getModulus();
                token = publicKeyBean.getData().getToken();
                // resetPassword selects the request: changePswd for a forgotten password,
                // submitReg for a new account.
                if (!resetPassword)
                    sendSetPassWordHttp();
                else
                    sendResetPasswordHttp();

            }

            @Override
            public void onError(String meg) {

            }
        });

    }

    /**
     * 重置密码的网络请求
     */
    public void sendResetPasswordHttp() {
        // Same encryption, null handling and plus-sign escaping as registration, but the server
        // parameters are named newPswd and keyToken.
        if (publicKey != null) {
            try {
                //进行RSA加密
                String plainPassword = setIdEditText.getText().toString().trim();
                String password = null;
                try {
                    RSAUtils.loadPublicKey(publicKey);
                    password = RSAUtils.encryptWithRSA(plainPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                password = password.replace("+", "%2B");
                final String url = "http://203.0.113.10:9898";
                HttpUtils.getInstance().getJson(url + "/changePswd?mobile=" + userName + "&newPswd=" + password + "&keyToken=" + token, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        Gson gson = new Gson();
                        HttpRequestBean result = gson.fromJson(data, HttpRequestBean.class);
                        // Unlike registration, a failed reset shows the server's msg text in a
                        // toast.
                        if (result.isResult()) {
                            Toast.makeText(SetPassWordActivity.this, "重置密码成功", Toast.LENGTH_LONG).show();
                            // Returns to the login screen so the user can sign in with the new
                            // password.
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(SetPassWordActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String meg) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getApplicationContext(), "请保持输入密码一致", Toast.LENGTH_SHORT).show();
    }

    /**
     * @return true设置的密码符合格式 false密码不合格或者两次密码不一致
     */
    public boolean isPassWordCorrect() {
        boolean isCorrect = false;
        // Checks run in order and stop at the first failure, each with its own toast. Both trimmed
        // lengths must be at least 6, the first field must pass the TextUtils letter and digit
        // checks, and then both raw texts must be equal. For example, "abc123"/"abc123" passes and
        // "abc12"/"abc12" fails on length. "abc123 "/"abc123" passes the length check but fails
        // equality, because the comparison does not trim.
        if (setIdEditText.getText().toString().trim().length() < 6 || setPasswordEditText.getText().toString().trim().length() < 6) {
            Toast.makeText(this, "请输入6-18位字母和数字组合", Toast.LENGTH_SHORT).show();
        } else {
            String s = setIdEditText.getText().toString();
            if (!TextUtils.judgeContainsStr(s)) {
                Toast.makeText(this, "请输入6-18位字母和数字组合", Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isContainNumber(s)) {
                    Toast.makeText(this, "请输入6-18位字母和数字组合", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first field goes through the letter and digit checks; the second
                    // field is covered by this equality test.
                    if (setIdEditText.getText().toString().equals(setPasswordEditText.getText().toString())) {
                        isCorrect = true;
                    } else {
                        Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
        return isCorrect;
    }
}
