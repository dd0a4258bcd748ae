/*
 * Shows one invoice header passed in as a serialized bean and lets the user open an editor for it.
 * getIntentData fills the name, tax number, type and email views from the bean and picks the field
 * labels from its type. onActivityResult copies edited values back into both the views and the
 * bean, or forwards result 3 and closes when the editor reports that. A TextWatcher groups bank
 * card digits into blocks of four while typing, removing and re-adding itself around its own
 * setText.
 */
package com.talbetor.talbetor.activity.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;
import com.talbetor.talbetor.entity.BankInfo;
import com.talbetor.talbetor.entity.InvoiceBean;
import com.talbetor.talbetor.popupWindow.InvoiceDeletePopupWindow;
import com.talbetor.talbetor.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceParticularsActivity extends BaseActivity implements View.OnClickListener, InvoiceDeletePopupWindow.Onclick {
    private LinearLayout linearLayoutIsShow;
    private EditText editTextBankNumber;
    /**
     * These are declared as TextViews despite their names; they display values, and editing
     * happens in the editor screen.
     */
    private TextView editTextName,editTextShuiHao,mTvInvoiceType,edtEmail;
    private Button button;
    private TextView textViewEdit;
    private InvoiceBean.DataBean bean;
    private String sh,title;
    private TextView tvName,tvNumber;
    /**
     * The bean type, where 1 and 2 choose different label texts in getIntentData.
     */
    private int type;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_particulars);
        titleView.setText("发票抬头详情");
        textViewEdit = (TextView)findViewById(R.id.activity_invoice_particulars_edit);
        linearLayoutIsShow = (LinearLayout)findViewById(R.id.activity_invoice_particulars_isshow_layout);
        editTextName = (TextView)findViewById(R.id.activity_invoice_particulars_edit_text_name);
        editTextShuiHao = (TextView)findViewById(R.id.activity_invoice_particulars_edit_text_shuihao);
        editTextBankNumber = (EditText)findViewById(R.id.activity_invoice_particulars_edit_bank_number);
        mTvInvoiceType = (TextView)findViewById(R.id.activity_invoice_type_tv);
        edtEmail = (TextView)findViewById(R.id.activity_invoice_particulars_edit_text_email);
        tvName = (TextView)findViewById(R.id.activity_invoice_particulars_tv_name);
        tvNumber = (TextView)findViewById(R.id.activity_invoice_particulars_tv_number);
        // editTextList is initialised at its declaration, so it exists before onCreate adds to it;
        // setEdittextType applies one input type to every view in it.
        editTextList.add(editTextName);
        linearLayoutIsShow.setOnClickListener(this);
        textViewEdit.setOnClickListener(this);
        backView.setOnClickListener(this);
        // This must run after the findViewById calls, since it writes straight into those views.
        getIntentData();
        initViewData();
    }

    protected void initViewData() {

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //确保银行卡号的长度
            if(editTextBankNumber.getText().toString().length() >= 7){
                //自动获取银行名称
                String str = editTextBankNumber.getText().toString(); //接收银行卡号字符串
                char[] ch = str.toCharArray();//将字符串转成数组
                BankInfo.getNameOfBank(ch,0);
            }


            //不用关注是否添加空格，保存时候去掉
            String digits = s.toString().trim().replace(" ", "");
            String grouped = "";

            //每4位数字后加1个空格
            if(digits.length() >= 4){
                //先将监听去掉
                editTextBankNumber.removeTextChangedListener(watcher);

                // Example: digits 123456789 give "1234 5678 9", and digits 12345678 give "1234
                // 5678 " whose trailing space is cut below. Fewer than four digits are left
                // untouched.
                for(int i=0; i<digits.length(); i++){
                    grouped += digits.charAt(i);
                    if((i+1)%4 == 0){
                        grouped += " ";
                    }
                }
                //最后一个空格不要
                if(grouped.endsWith(" ")){
                    grouped = grouped.substring(0, grouped.length()-1);
                }
                //重新赋值并且加上监听
                editTextBankNumber.setText(grouped);
                editTextBankNumber.addTextChangedListener(watcher);
                //将光标移动到最后
                editTextBankNumber.setSelection(editTextBankNumber.getText().toString().length());
            }
        }
    };

    /**
     * 银行卡号输入监听
     */
    private void initBankNumberInputLinstener() {
        editTextBankNumber.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.activity_invoice_particulars_edit:
                // This opens the editor with request 1 only while the label reads 编辑, and passes
                // along the current bean.
                if (textViewEdit.getText().equals("编辑")){
                    Intent intent = new Intent(this,InvoiceEditActivity.class);
                    intent.putExtra("invoiceBean",bean);
                    startActivityForResult(intent,1);
                }
                break;

            case R.id.activity_invoice_particulars_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the editor carries name, sh and email. They are shown and also written
        // into bean, so a later edit starts from the new values. A null or empty email clears the
        // email view.
        if (requestCode == 1 && resultCode == 2){
            String name = data.getStringExtra("name");
            String sh = data.getStringExtra("sh");
            String email = data.getStringExtra("email");
            editTextName.setText(name);
            editTextShuiHao.setText(sh);
            if (!TextUtils.isEmpty(email)){
                edtEmail.setText(email);
            }else {
                edtEmail.setText("");
            }
            bean.setTitle(name);
            bean.setIdentifyNumber(sh);
            bean.setEmail(email);
        }
        // Result 3 from the editor is passed straight on to this screen's caller, and the screen
        // closes.
        if (requestCode == 1 && resultCode == 3){
            setResult(3);
            finish();

        }
    }

    /**
     *  设置edittext的焦点
     * @param editText
     */
    public void setEdittextCanEdit(EditText editText){
        // Both focus flags are set before requestFocus, since a view that is not focusable cannot
        // take focus.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }
    /**
     *  设置列表中edittext的输入类型
     * @param list
     */
    public void setEdittextType(List<TextView> list,int type){
        for (int i = 0;i<list.size();i++){
            list.get(i).setInputType(type);
        }
    }
    private List<TextView> editTextList = new ArrayList<>();

    @Override
    public void clickConfirm(boolean flag) {
        // Only a true confirmation closes the screen; false leaves it open.
        if (flag){
            finish();
        }
    }
    public void getIntentData(){
        // When the extra is missing, bean stays null and the views keep their layout defaults.
        bean = (InvoiceBean.DataBean)getIntent().getSerializableExtra("invoiceBean");
        if (bean != null){
            editTextName.setText(bean.getTitle());
            editTextShuiHao.setText(String.valueOf(bean.getIdentifyNumber()));
            mTvInvoiceType.setText(bean.getTypeName());
            edtEmail.setText(bean.getEmail());
            type = bean.getType();
            // Any type other than 1 or 2 leaves the label texts from the layout.
            switch (type){
                case 1:
                    tvName.setText("姓名　　");
                    tvNumber.setText("身份证号");
                    break;
                case 2:
                    tvName.setText("名称　　");
                    tvNumber.setText("税号　　");
                    break;
            }
        }

    }

}
