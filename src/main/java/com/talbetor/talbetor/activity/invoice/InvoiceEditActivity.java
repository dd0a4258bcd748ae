/*
 * Edits or deletes an existing invoice title passed in through the intent. getIntentData copies
 * the InvoiceBean.DataBean extra into the form and keeps its type and id, which later drive
 * validation, the update request and the delete request. The save button validates with the same
 * per-type rules as the add screen, sends member/updateInvoice and returns result code 2 with the
 * edited name, number and email. The delete text opens a confirmation popup whose clickConfirm
 * callback calls member/deleteInvoice and returns result code 3.
 */
package com.talbetor.talbetor.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.HttpRequestBean;
import com.talbetor.talbetor.entity.InvoiceBean;
import com.talbetor.talbetor.popupWindow.CommonPopupWindow;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.TextUtils;
import com.talbetor.talbetor.utils.UIUtils;

import java.util.HashMap;

public class InvoiceEditActivity extends BaseActivity implements View.OnClickListener, CommonPopupWindow.Onclick {
    private TextView mTvType, mTvDelete, mTvName, mTvNumber, mTvEmail;
    private EditText mEtName, mEtSH, mEtEmail;
    private Button button;
    /**
     * Title being edited; null when the intent carries no "invoiceBean" extra.
     */
    private InvoiceBean.DataBean bean;
    /**
     * Copied from the bean. Both stay 0 if no bean arrived; then isEditSuitable matches neither
     * branch and returns true, and 0 is sent as the id.
     */
    private int type, id;
    /**
     * Created on the first delete tap and reused afterwards.
     */
    private CommonPopupWindow popupWindow;
    /**
     * Refreshed from getLoginStatus on every save and delete, rather than read once at startup.
     */
    private String token;
    private HashMap map = new HashMap();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_eidt);
        titleView.setText("编辑发票抬头");
        mTvType = (TextView) findViewById(R.id.activity_invoice_invoice_type_tv);
        mEtName = (EditText) findViewById(R.id.activity_invoice_edit_text_name);
        mEtSH = (EditText) findViewById(R.id.activity_invoice_edit_text_shuihao);
        mEtEmail = (EditText) findViewById(R.id.activity_invoice_edit_text_email);
        button = (Button) findViewById(R.id.activity_invoice_particulars_btn);
        mTvDelete = (TextView) findViewById(R.id.activity_invoice_particulars_edit);
        mTvName = (TextView) findViewById(R.id.activity_invoice_tv_name);
        mTvNumber = (TextView) findViewById(R.id.activity_invoice_tv_number);
        mTvEmail = (TextView) findViewById(R.id.activity_invoice_tv_email);
        backView.setOnClickListener(this);
        // Has to follow the findViewById calls, because it writes the bean's values and the
        // type-specific labels into those views.
        getIntentData();
        button.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mEtSH.setTransformationMethod(new TextUtils.UpperCaseTransform());
    }

    private void getIntentData() {
        bean = (InvoiceBean.DataBean) getIntent().getSerializableExtra("invoiceBean");
        if (bean != null) {
            mEtName.setText(bean.getTitle());
            mEtSH.setText(String.valueOf(bean.getIdentifyNumber()));
            mTvType.setText(bean.getTypeName());
            mEtEmail.setText(bean.getEmail());
            type = bean.getType();
            id = bean.getId();
            // Labels and hints are set once here, because nothing in this class changes type after
            // it is read from the bean.
            switch (type) {
                case 1:
                    mTvName.setText("姓名　　");
                    mTvNumber.setText("身份证号");
                    mTvEmail.setText("邮箱　　");
                    mEtName.setHint("请输入姓名(必填)");
                    mEtSH.setHint("请输入身份证号码(必填)");
                    mEtEmail.setHint("请输入正确的邮箱(选填)");
                    break;
                case 2:
                    mTvName.setText("名称");
                    mTvNumber.setText("税号");
                    mTvEmail.setText("邮箱");
                    mEtName.setHint("请输入准确的抬头名称(必填)");
                    mEtSH.setHint("请输入税号或社会信用代码(必填)");
                    mEtEmail.setHint("请输入正确的邮箱(选填)");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_invoice_particulars_edit:
                // The first tap builds the popup with the confirm text and registers this activity
                // as its callback. Later taps only reset the message and show it again, so
                // setOnclick runs once.
                if (popupWindow == null) {
                    popupWindow = new CommonPopupWindow(mTvDelete, "确定要删除发票抬头吗？");
                    popupWindow.setOnclick(InvoiceEditActivity.this);
                    popupWindow.showAtLocation(mTvDelete, Gravity.CENTER, 0, 0);
                } else {
                    popupWindow.setMessage("确定要删除发票抬头吗?");
                    popupWindow.showAtLocation(mTvDelete, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.activity_invoice_particulars_btn:
                token = getLoginStatus();
                // Validation runs before the token check, so its toasts appear even without a
                // login; either check failing stops the save.
                if (isEditSuitable() && token != null) {
                    loading("正在保存..");
                    map.clear();
                    map.put("token", token);
                    map.put("type", String.valueOf(type));
                    map.put("title", mEtName.getText().toString());
                    map.put("identifyNumber", mEtSH.getText().toString().toUpperCase());
                    map.put("email", mEtEmail.getText().toString());
                    // The id read from the intent is sent along with the same fields the add
                    // screen sends.
                    map.put("id", String.valueOf(id));
                    String url = HttpUtils.getInstance().getUrl("member/updateInvoice", map);
                    HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                        @Override
                        public void onSusscess(String data) {
                            loadingDimss();
                            HttpRequestBean httpRequestBean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                            if (httpRequestBean.isResult()) {
                                // The returned extras carry the field text as entered. "sh" is not
                                // uppercased here, unlike identifyNumber in the request, because
                                // the uppercase display is only a transformation.
                                Intent intent = new Intent();
                                intent.putExtra("name", mEtName.getText().toString());
                                intent.putExtra("sh", mEtSH.getText().toString());
                                intent.putExtra("email", mEtEmail.getText().toString());
                                // Result code 2 separates a successful edit from a delete, which
                                // returns 3.
                                setResult(2, intent);
                                Toast.makeText(InvoiceEditActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(InvoiceEditActivity.this, httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String meg) {
                            loadingDimss();
                            Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }


    /**
     * Applies the same rules as AddInvoiceActivity.isEditSuitable to the type loaded from the
     * bean. Type 2 needs a number of 15, 17, 18 or 20 characters. Type 1 needs exactly 18, and a
     * character judgeContainsStr flags is accepted only in the last position and only as X or x.
     * Either type accepts an optional email, which must pass isEmail when present.
     */
    public boolean isEditSuitable() {
        if (type == 2) {
            if (TextUtils.isEmpty(mEtName.getText())) {
                Toast.makeText(this, "请填写发票抬头", Toast.LENGTH_SHORT).show();
                return false;
            }
            String sh = mEtSH.getText().toString();
            if (TextUtils.isEmpty(mEtSH.getText())) {
                Toast.makeText(this, "请填写发票税号", Toast.LENGTH_SHORT).show();
                return false;
            }
            boolean isSuitable = sh.length() == 15 || sh.length() == 17 || sh.length() == 18 || sh.length() == 20;
            if (!isSuitable) {
                Toast.makeText(this, "请输入正确的税号", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!TextUtils.isEmpty(mEtEmail.getText().toString()) && !TextUtils.isEmail(mEtEmail.getText().toString())) {
                Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(mEtName.getText())) {
                Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                return false;
            }
            String sh = mEtSH.getText().toString();
            if (TextUtils.isEmpty(mEtSH.getText())) {
                Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show();
                return false;
            }
            boolean isSuitable = sh.length() == 18;
            if (!isSuitable) {
                Toast.makeText(this, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // For an 18-character number ending in "x", this covers the first 17 characters
                // and the next step checks the 18th. "x" passes there whether or not it is
                // flagged, since equalsIgnoreCase accepts both cases.
                String substring = sh.substring(0, sh.length() - 1);
                if (TextUtils.judgeContainsStr(substring)) {
                    Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    return false;
                }
                String substring1 = sh.substring(17);
                if (TextUtils.judgeContainsStr(substring1)) {
                    if (!substring1.equalsIgnoreCase("X")) {
                        Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            if (!TextUtils.isEmpty(mEtEmail.getText().toString()) && !TextUtils.isEmail(mEtEmail.getText().toString())) {
                Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the popup's answer: true dismisses it and sends the delete request for this title's
     * id, while false only dismisses it.
     */
    @Override
    public void clickConfirm(boolean flag) {
        if (flag) {
            popupWindow.dismiss();
            token = getLoginStatus();
            // No request is sent when the token is null, and the popup is already closed by then.
            if (token != null) {
                map.clear();
                map.put("token", token);
                // The key is "ids" here, not "id" as in the update request, and it carries the
                // single id read from the intent.
                map.put("ids", String.valueOf(id));
                String url = HttpUtils.getInstance().getUrl("member/deleteInvoice", map);
                HttpUtils.getInstance().getJson(url, new HttpUtils.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        HttpRequestBean httpRequestBean = UIUtils.getGson().fromJson(data, HttpRequestBean.class);
                        if (httpRequestBean.isResult()) {
                            // Result code 3 reports the deletion; the activity closes only when
                            // the parsed response has result true.
                            setResult(3);
                            finish();
                        } else {
                            Toast.makeText(InvoiceEditActivity.this, httpRequestBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String meg) {
                        Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            popupWindow.dismiss();
        }
    }

}
