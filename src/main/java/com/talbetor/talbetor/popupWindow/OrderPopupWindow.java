/*
 * A confirmation popup with a message: cancel only dismisses, while confirm calls
 * CallBack.startIntent(true) and then dismisses.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

public class OrderPopupWindow extends BasePopupWindow implements View.OnClickListener {


    private TextView mTextViewCancel, mTextViewConfirm, mTextViewMessage;
    public  CallBack callBack;
    private String message;
    private Context mContext;

    public OrderPopupWindow(View mainView, Context context) {
        super(mainView);
        mContext = context;

    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Writes straight to the view, so createContextView must already have bound mTextViewMessage.
     */
    public void setMessage(String message) {
        mTextViewMessage.setText(message);
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_order_layout);
        mTextViewCancel = (TextView) view.findViewById(R.id.popup_window_log_out_cancel);
        mTextViewConfirm = (TextView) view.findViewById(R.id.popup_window_log_out_confirm);
        mTextViewMessage = (TextView) view.findViewById(R.id.popup_window_message);
        // 设置按钮监听
        mTextViewCancel.setOnClickListener(this);
        mTextViewConfirm.setOnClickListener(this);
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
            case R.id.popup_window_log_out_cancel:
                dismiss();
                break;
            case R.id.popup_window_log_out_confirm:
                // callBack must be set before confirm is tapped; it always receives true, and
                // cancel never calls it.
                callBack.startIntent(true);
                dismiss();
                break;
            default:
        }
    }

    /**
     * Notified only on confirm, with true.
     */
    public interface CallBack {
        public void startIntent(boolean startIntent);
    }
}
