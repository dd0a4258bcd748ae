/*
 * Screen for changing the member's username. It follows the same flow as the nickname screen but
 * sends a username parameter. onCreate builds the views through initViewData, which also reads the
 * token and current username from the Intent. It then applies the TextUtils input helpers and a
 * watcher that shows the delete icon only while the box has text. Saving sends the encoded token
 * and typed username to the member update endpoint. Success closes the screen without a message,
 * and a negative result shows the server's message as a toast.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.google.gson.Gson;

/**
 * 设置用户name
 **/
public class SetUserNaemActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditextUserName;
    private ImageView mImageViewDel;
    private static int RESULT_CODE = 4;
    /**
     * token is filled in initViewData; it stays null when the launching Intent has no token extra,
     * and then the save tap does nothing.
     */
    private String nickName, token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name);
        titleView.setText("修改个人信息");
        rightTextView.setHint("保存");
        // initViewData must run first, because it assigns mEditextUserName and mImageViewDel,
        // which the lines below dereference.
        initViewData();
        TextUtils.setEditTextInhibitInputSpace(mEditextUserName,this);
        TextUtils.setEditTextInhibitInputSpeChat(mEditextUserName,this);
        mEditextUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after each edit, so the delete icon tracks whether the box is
                // empty.
                if (TextUtils.isEmpty(mEditextUserName.getText())){
                    mImageViewDel.setVisibility(View.INVISIBLE);
                }else {
                    mImageViewDel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initViewData() {
        mEditextUserName = (EditText) findViewById(R.id.activity_set_user_name);
        mImageViewDel = (ImageView) findViewById(R.id.activity_set_user_name_del_img);
        mImageViewDel.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        // Unlike the nickname screen, the Intent extras are read here rather than in onCreate.
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        String userName = intent.getStringExtra("userName");
        if (userName != null) {
            // Only a hint; with no userName extra the box keeps whatever hint the layout gives it.
            mEditextUserName.setHint(userName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_set_user_name_del_img:
                // Clearing the text triggers the watcher, which hides this icon.
                mEditextUserName.setText("");
                break;
            case R.id.right_text:
                // Without a token the tap is ignored; an empty box is not blocked and is sent as
                // an empty username.
                if (token != null&&mEditextUserName.getText()!=null) {
                    // Same endpoint as the nickname screen; the two differ only in sending
                    // username instead of nickname, both values URI-encoded.
                    HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/updateMemberInfo?token=" + Uri.encode(token) + "&username=" + Uri.encode(mEditextUserName.getText().toString()), new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            Gson gson = new Gson();
                            HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                            if (bean.isResult()) {
                                // Success closes the screen directly, with no confirmation toast.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            // The screen stays open on a network failure, so the user can tap save
                            // again.
                            Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

}
