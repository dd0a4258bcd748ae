/*
 * Screen for changing the member's nickname. onCreate reads the current nickname and the login
 * token from the launching Intent, then initViewData wires the views. The edit box starts empty,
 * shows the old nickname only as a hint, and shows its delete icon only while it holds text.
 * Tapping the save text sends the token and the typed nickname, both URI-encoded, to the member
 * update endpoint. A positive result shows a toast and closes the screen; any other result shows
 * the server's message as a toast.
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
 * 设置昵称(用户名）
 **/
public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditextNickName;
    private ImageView mImageViewDel;
    private static int RESULT_CODE = 3;
    /**
     * Both come from the Intent extras nickName and token; either is null if the caller did not
     * set it.
     */
    private String nickName, token;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        titleView.setText("修改个人信息");
        rightTextView.setText("保存");
        Intent intent = getIntent();
        // Read before initViewData, which uses nickName for the hint.
        nickName = intent.getStringExtra("nickName");
        token = intent.getStringExtra("token");
        initViewData();
    }

    private void initViewData() {
        mEditextNickName = (EditText) findViewById(R.id.activity_nick_name);
        mImageViewDel = (ImageView) findViewById(R.id.activity_nick_name_del_img);
        mImageViewDel.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        if (nickName != null) {
            // The old name is only a hint, not text, so saving without typing sends an empty
            // nickname.
            mEditextNickName.setHint(nickName);
        } else {
            mEditextNickName.setHint("请输入用户名");
        }
        TextUtils.setEditTextInhibitInputSpace(mEditextNickName,this);
        TextUtils.setEditTextInhibitInputSpeChat(mEditextNickName,this);
        mEditextNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so emptying the box by typing or by the delete icon
                // hides the icon again.
                if (TextUtils.isEmpty(mEditextNickName.getText())){
                    mImageViewDel.setVisibility(View.INVISIBLE);
                }else {
                    mImageViewDel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_nick_name_del_img:
                // Setting empty text fires afterTextChanged, which then hides this icon.
                mEditextNickName.setText("");
                break;
            case R.id.right_text:
                // With a null token the tap does nothing; an empty box is not blocked here and is
                // sent as an empty nickname.
                if (token != null&&mEditextNickName.getText()!=null) {
                    // Uri.encode escapes the token and nickname, so characters such as & or spaces
                    // cannot split the query string into extra parameters.
                    HttpUtils.getInstance().getJson("http://203.0.113.10:9898/member/updateMemberInfo?token=" + Uri.encode(token) + "&nickname=" + Uri.encode(mEditextNickName.getText().toString()), new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            Gson gson = new Gson();
                            HttpRequestBean bean = gson.fromJson(data, HttpRequestBean.class);
                            if (bean.isResult()) {
                                Toast.makeText(SetNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // On a negative result the screen stays open and shows the message
                                // returned by bean.getMsg(), letting the user edit and save again.
                                Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            // A network failure leaves the screen and the typed text in place, so
                            // the user can retry.
                            Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

}
