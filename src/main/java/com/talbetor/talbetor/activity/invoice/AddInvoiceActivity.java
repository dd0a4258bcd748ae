/*
 * Collects a new invoice title from a form and submits it to the member/saveInvoice endpoint.
 * onCreate binds the views and wires the click listener, then initViewData attaches the
 * radio-group listener that switches labels, hints and the numeric type between 2 and 1. Pressing
 * the button checks the login token and runs isEditSuitable for the current type. It then fills
 * the shared map and sends the request through HttpUtils. On a positive result the activity
 * returns result code 1 and closes; otherwise the server message or a network-failure notice is
 * toasted.
 */
package com.talbetor.talbetor.activity.invoice;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;

import java.util.HashMap;

public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup radioGroupTaiTouType;
    private RadioButton radioButtonDW, radioButtonGR;
    private EditText editTextName, editTextShuiHao, editTextEmial;
    private Button button;
    private TextView tvName, tvID;
    /**
     * Value sent as "type". 2 goes with the radio_button1 option (title plus tax-number checks)
     * and 1 with radio_button2 (name plus 18-character ID checks). It stays 2 until the listener
     * first fires.
     */
    int type = 2;
    /**
     * Reused for every submit and cleared before filling, so no keys from an earlier attempt end
     * up in a new request URL.
     */
    private HashMap map = new HashMap();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        titleView.setText("添加发票抬头");
        radioGroupTaiTouType = (RadioGroup) findViewById(R.id.activity_add_invoice_radio_group);
        radioButtonDW = (RadioButton) findViewById(R.id.activity_add_invoice_radio_button1);
        radioButtonGR = (RadioButton) findViewById(R.id.activity_add_invoice_radio_button2);
        editTextName = (EditText) findViewById(R.id.activity_add_invoice_edit_test_name);
        editTextShuiHao = (EditText) findViewById(R.id.activity_add_invoice_edit_test_shuihao);
        editTextEmial = (EditText) findViewById(R.id.activity_add_invoice_edit_test_emial);
        button = (Button) findViewById(R.id.activity_add_invoice_btn);
        tvName = (TextView) findViewById(R.id.activity_add_invoice_tv_name);
        tvID = (TextView) findViewById(R.id.activity_add_invoice_tv_id);
        backView.setOnClickListener(this);
        button.setOnClickListener(this);
        // Must run after the views are bound, because the helpers it calls attach a listener and a
        // transform to them.
        initViewData();
    }


    private void initViewData() {
        getIntentData();
        initRadioGroup();
        initEditText();
    }

    private void initEditText() {
        // A TransformationMethod only changes what is displayed, so the text read back from the
        // field may still hold lowercase letters; onClick uppercases it again before sending.
        editTextShuiHao.setTransformationMethod(new TextUtils.UpperCaseTransform());

    }

    private void initRadioGroup() {
        radioGroupTaiTouType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.activity_add_invoice_radio_button1:
                        editTextShuiHao.setHint("请输入税号或社会信用代码(必填)");
                        editTextName.setHint("请输入准确的抬头名称(必填)");
                        tvName.setText("抬头");
                        tvID.setText("税号");
                        // Keeps type in step with the labels, so isEditSuitable and the request
                        // use the rules of the chosen option.
                        type = 2;
                        break;
                    case R.id.activity_add_invoice_radio_button2:
                        editTextShuiHao.setHint("请输入身份证号码(必填)");
                        editTextName.setHint("请输入姓名(必填)");
                        tvName.setText("姓名　　");
                        tvID.setText("身份证号");
                        type = 1;
                        break;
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
            case R.id.activity_add_invoice_btn:
                String token = getLoginStatus();
                // A null token means the button press does nothing further in this method.
                if (token != null) {
                    if (isEditSuitable()) {
                        // The loading indicator is dismissed in both callbacks, so it stays up
                        // only while the request is in flight.
                        loading("正在添加发票抬头..");
                        map.clear();
                        map.put("token", token);
                        map.put("type", String.valueOf(type));
                        map.put("title", editTextName.getText().toString());
                        map.put("identifyNumber", editTextShuiHao.getText().toString().toUpperCase());
                        map.put("email", editTextEmial.getText().toString());
                        // The field values were copied into the map as strings just above, so
                        // edits made after this point do not change this request.
                        String url = HttpUtils.getInstance().getUrl("member/saveInvoice", map);
                        HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                            @Override
                            public void onSusscess(String data) {
                                loadingDimss();
                                HttpRequestBean httpRequestBean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                                if (httpRequestBean.isResult()) {
                                    // Only this success branch sets a result code, so the caller
                                    // sees 1 only after the server reports success.
                                    setResult(1);
                                    finish();
                                } else {
                                    Toast.makeText(AddInvoiceActivity.this, httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(String meg) {
                                loadingDimss();
                                Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }
    }


    public void getIntentData() {
        getIntent();

    }


    /**
     * Returns true only when every check for the current type passes, toasting the first failing
     * reason and stopping there. For type 2, name and number must be non-empty and the number 15,
     * 17, 18 or 20 characters long (16 fails, 20 passes). For type 1, the name must be non-empty
     * and the number exactly 18 characters, with the last character handled separately. Any other
     * type value skips all checks.
     */
    public boolean isEditSuitable() {
        if (type == 2) {
            if (TextUtils.isEmpty(editTextName.getText())) {
                Toast.makeText(this, "请填写发票抬头", Toast.LENGTH_SHORT).show();
                return false;
            }
            String sh = editTextShuiHao.getText().toString();
            if (TextUtils.isEmpty(editTextShuiHao.getText())) {
                Toast.makeText(this, "请填写发票税号", Toast.LENGTH_SHORT).show();
                return false;
            }
            boolean isSuitable = sh.length() == 15 || sh.length() == 17 || sh.length() == 18 || sh.length() == 20;
            if (!isSuitable) {
                Toast.makeText(this, "请输入正确的税号", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Email is optional: an empty field skips isEmail entirely, while a non-empty one must
            // pass it.
            if (!TextUtils.isEmpty(editTextEmial.getText().toString()) && !TextUtils.isEmail(editTextEmial.getText().toString())) {
                Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(editTextName.getText())) {
                Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                return false;
            }
            String sh = editTextShuiHao.getText().toString();
            if (TextUtils.isEmpty(editTextShuiHao.getText())) {
                Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show();
                return false;
            }
            boolean isSuitable = sh.length() == 18;
            if (!isSuitable) {
                Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // With length 18 this is characters 0 to 16, so anything judgeContainsStr flags is
                // rejected unless it sits in the final position.
                String substring = sh.substring(0, sh.length() - 1);
                if (TextUtils.judgeContainsStr(substring)) {
                    Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Length is already known to be 18, so this is exactly the last character. If
                // judgeContainsStr flags it, only "X" is allowed, in either case, as the field
                // shows it and the request sends it in uppercase.
                String substring1 = sh.substring(17);
                if (TextUtils.judgeContainsStr(substring1)) {
                    if (!substring1.equalsIgnoreCase("X")) {
                        Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            if (!TextUtils.isEmpty(editTextEmial.getText().toString()) && !TextUtils.isEmail(editTextEmial.getText().toString())) {
                Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


}
