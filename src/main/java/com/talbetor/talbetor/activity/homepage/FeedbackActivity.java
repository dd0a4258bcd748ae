/*
 * Collects a feedback title and description, shows a live character count of the description, and
 * submits both to the server. The submit button first requires a login: without a token it opens
 * LoginActivity for a result, and onActivityResult retries the submission once a token exists.
 * submitOpinionRight checks the trimmed fields and only then calls submitOpinion, which sends the
 * request and closes the screen on success. MaxLengthWatcher is a text watcher that cuts an
 * EditText back to a maximum length while keeping the cursor in range.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.activity.login.LoginActivity;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdittextCI;
    private EditText mEdittextContent;
    private Button mBtnConfirm;
    private TextView mTvAmount;
    private HashMap<String,String> map = new HashMap<>();
    /**
     * Request code that onActivityResult matches to recognise the return from LoginActivity.
     */
    private static int REQUEST_CODE_INTENT = 1;
    private CommonPopupWindow popupWindow;
    private View rootview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        titleView.setText("意见反馈");
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_feed_back,null);
        mBtnConfirm = (Button) findViewById(R.id.activity_feed_back_btn);
        mEdittextContent = (EditText) findViewById(R.id.activity_feed_back_et_context);
        mEdittextCI = (EditText) findViewById(R.id.activity_feed_back_et_ci);
        mTvAmount = (TextView) findViewById(R.id.activity_feed_back_tv_amount);
        mBtnConfirm.setOnClickListener(this);
        backView.setOnClickListener(this);
        mEdittextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the full current length of the description, including any
                // spaces that validation later trims.
                int length = mEdittextContent.getText().length();
                mTvAmount.setText(String.valueOf(length));
            }
        });
    }
    /**
     * TextWatcher that enforces maxLen on the given EditText by truncating the text after each
     * change.
     */
    public class MaxLengthWatcher implements TextWatcher {

        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            Editable editable = editText.getText();
            int len = editable.length();

            // Calling setText here fires afterTextChanged again, but the second pass sees len
            // equal to maxLen and stops, so there is no loop.
            if (len > maxLen) {
                // The cursor end is read before setText, which moves it. For example, with maxLen
                // 100, pasting up to 105 characters with the cursor at 105 truncates the text to
                // 100 and clamps the cursor to 100, while a cursor at 40 stays at 40.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
                Toast.makeText(FeedbackActivity.this, "最多输入" + maxLen + "个字符", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends the token, title and content as query parameters, untrimmed. This is reached only
     * through submitOpinionRight, whose callers have already checked that a token exists.
     */
    private void submitOpinion() {
        String token = getLoginStatus();
        map.clear();
        map.put("token",token);
        map.put("title",mEdittextCI.getText().toString());
        map.put("content",mEdittextContent.getText().toString());
        String url = HttpUtils.getInstance().getUrl("member/listHistoryPage", map);
        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                HttpRequestBean bean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                if(bean.isResult()){
                    Toast.makeText(FeedbackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                    // On success the screen closes; on failure the server's message is shown and
                    // the input stays in place for another try.
                    finish();
                }else{
                    Toast.makeText(FeedbackActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String meg) {
                Toast.makeText(getApplicationContext(),"网络请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back arrow and the submit button share this listener; any other id is ignored.
            case R.id.back:
                finish();
                break;
            case R.id.activity_feed_back_btn:
                String token = getLoginStatus();
                if(token == null){
                    Intent intent = new Intent(FeedbackActivity.this,LoginActivity.class);
                    // Opens login for a result so that onActivityResult can continue the
                    // submission afterwards.
                    startActivityForResult(intent,REQUEST_CODE_INTENT);
                    Toast.makeText(this,"请登录",Toast.LENGTH_SHORT).show();
                }else{
                    submitOpinionRight();
                }
                break;
        }

    }

    /**
     * Checks the title before the content, using trimmed text, so whitespace-only input counts as
     * empty; it submits only when both are non-empty.
     */
    public void submitOpinionRight() {
        String content = mEdittextContent.getText().toString().trim();
        String title = mEdittextCI.getText().toString().trim();
        int contentLength = content.length();
        int titleLength = title.length();
        if(titleLength == 0){
            Toast.makeText(this,"请填写主题内容",Toast.LENGTH_SHORT).show();
        }else if(contentLength == 0){
            Toast.makeText(this,"请描述您的问题",Toast.LENGTH_SHORT).show();
        }else if(contentLength > 0 && titleLength > 0 ){
            submitOpinion();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decides by whether a token now exists, not by resultCode: with a token the form is
        // submitted without another tap, and without one nothing happens.
        if(requestCode == REQUEST_CODE_INTENT){
            String token = getLoginStatus();
            if(token != null){
                submitOpinionRight();
            }
        }
    }
}
