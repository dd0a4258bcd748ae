/*
 * A small menu with two entries, add invoice and scan code; tapping either one only closes the
 * window.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

public class HomePagePopupWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView tvAddInvoice ;
    private TextView tvScanCode ;
    //上下文
    private Context mContext ;
    //接口对象
    private Onclick onclick ;

    public HomePagePopupWindow(View mainView, Context mContext) {
        super(mainView);
        this.mContext = mContext ;
    }

    @Override
    public View createContextView(View mainView) {
        View view  = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_home_page_layout) ;
        tvAddInvoice = (TextView) view.findViewById(R.id.popup_window_home_page_add_invoice) ;
        // Both entries are bound here and both clicks go to onClick.
        tvScanCode = (TextView) view.findViewById(R.id.popup_window_home_page_scan_code) ;
        tvAddInvoice.setOnClickListener(this) ;
        tvScanCode.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean isTransparent() {
        // The only popup in this package's shown classes that returns true for the BasePopupWindow
        // transparent flag.
        return true;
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
        switch (v.getId()){
            case R.id.popup_window_home_page_scan_code :
                //点击扫码事件
                dismiss();
                break;
            case R.id.popup_window_home_page_add_invoice :
                //点击添加发票

                dismiss();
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
