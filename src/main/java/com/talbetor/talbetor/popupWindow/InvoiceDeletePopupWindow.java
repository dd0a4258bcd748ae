/*
 * A delete-confirmation popup with cancel and confirm buttons. Cancel only dismisses it; confirm
 * calls Onclick.clickConfirm(true) and then dismisses, so the owner acts on the deletion before
 * the window closes.
 */
package com.talbetor.talbetor.popupWindow;

import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

/**
 * @描述 删除确认popupWindow
 */
public class InvoiceDeletePopupWindow extends BasePopupWindow implements View.OnClickListener {

    //取消按钮
    private TextView buttonCancel ;
    //确定按钮
    private TextView buttonConFirm ;
    /**
     * Must be set through setOnclick before confirm is tapped, since onClick calls it without a
     * null check.
     */
    private  Onclick onclick ;

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    public InvoiceDeletePopupWindow(View mainView) {
        super(mainView);
    }


    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_invoice_delete);
        buttonCancel = (TextView) view.findViewById(R.id.popup_window_invoice_cancel);
        buttonConFirm = (TextView) view.findViewById(R.id.popup_window_invoice_confirm);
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
                // The callback runs before dismiss, so the owner handles the deletion while the
                // popup is still shown.
                onclick.clickConfirm(true);
                dismiss();
                break;
        }
    }


    /**
     * 接口回调，处理点击确定事件
     */
    public interface Onclick {
        /**
         * The argument passed here is always true.
         */
        void clickConfirm(boolean isChecked);//判断确定按钮是否被点击
    }
}
