/*
 * A logout confirmation popup: cancel closes it, while confirm calls CallBack.logout(true) and
 * then closes it. The owner attaches the callback with setCallBack and performs the actual logout.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

/**
 * @描述 退出登录PopupWindow
 */
public class LogOutPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;

    //取消按钮
    private TextView mTextViewCancel;
    //确定按钮
    private TextView mTextViewConfirm;
    /**
     * Public and also settable through setCallBack; it must be non-null before confirm is tapped,
     * because onClick calls it without a check.
     */
    public CallBack callBack;

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public LogOutPopupWindow(View mainView, Context context) {
        super(mainView);
        this.mContext = context;
    }

    @Override
    public View createContextView(View mainView) {
        // Inflates the logout layout and makes this class the listener for both buttons.
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_log_out);
        mTextViewCancel = (TextView) view.findViewById(R.id.popup_window_log_out_cancel);
        mTextViewConfirm = (TextView) view.findViewById(R.id.popup_window_log_out_confirm);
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
                // Logout is reported before dismiss, so the owner's handler runs while the popup
                // is still shown.
                callBack.logout(true);
                dismiss();
                break;
        }
    }

    /**
     * 接口回调，处理点击确定事件
     */
    public interface CallBack {
        /**
         * Receives true on every confirm tap; cancel never calls it.
         */
        void logout(boolean isChecked);
    }
}
