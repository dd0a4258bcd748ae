/*
 * A general two-button prompt that reuses the delete-confirmation layout, adds a message view, and
 * lets callers retitle both buttons, hide them or resize the message area. Cancel only dismisses
 * the window; confirm reports true through Onclick and leaves dismissing to the caller.
 */
package com.talbetor.talbetor.popupWindow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

public class CommonPopupWindow extends BasePopupWindow implements View.OnClickListener {

    //取消按钮
    private TextView buttonCancel ;
    //确定按钮
    private TextView buttonConFirm ;
    /**
     * Must be set before confirm is tapped, because onClick calls it without a null check.
     */
    private  Onclick onclick ;
    private TextView tvMessage ;

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    public CommonPopupWindow(View mainView, String message) {
        super(mainView);
        // Needs tvMessage already bound by createContextView when this line runs.
        tvMessage.setText(message);
    }


    public void setMessage(String message){
        tvMessage.setText(message) ;
    }

    public void setLeftBtn(String str){
        buttonCancel.setText(str) ;
    }

    public void setRightBtn(String str){
        buttonConFirm.setText(str) ;
    }

    /**
     * GONE hides both buttons and frees their space, leaving a window that shows only the message.
     */
    public void setBtnINVISIBLE(){
        buttonCancel.setVisibility(View.GONE);
        buttonConFirm.setVisibility(View.GONE);
    }
    //设置 content 大小
    public void setContentHight(int width,int hight){
        ViewGroup.LayoutParams lp = tvMessage.getLayoutParams() ;
        lp.width = width ;
        lp.height = hight ;
        tvMessage.setLayoutParams(lp) ;
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_invoice_delete);
        buttonCancel = (TextView) view.findViewById(R.id.popup_window_invoice_cancel);
        buttonConFirm = (TextView) view.findViewById(R.id.popup_window_invoice_confirm);
        tvMessage = (TextView) view.findViewById(R.id.popup_window_prompt_message);
        buttonCancel.setOnClickListener(this);
        buttonConFirm.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean isTop() {
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_window_invoice_cancel:
                dismiss();
                break;
            case R.id.popup_window_invoice_confirm:
                // Unlike InvoiceDeletePopupWindow, this window stays open after confirm.
                onclick.clickConfirm(true);
                break;
        }
    }


    /**
     * 接口回调，处理点击确定事件
     */
    public interface Onclick {
        void clickConfirm(boolean isChecked);//判断确定按钮是否被点击
    }

}
