/*
 * Sort pop-up offering two orders as radio buttons; it reports "topDesc" or "salesDesc" through
 * Onclick and then closes. The constructor reads radioGroup right after super(mainView), so
 * createContextView must already have assigned the views by then. It preselects the button for the
 * current orderType before attaching any listeners. A check change handles picking the other
 * option, and each button's click listener handles a tap on the button that is already checked,
 * which raises no check change.
 */
package com.talbetor.talbetor.popupWindow;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

public class SynthesizePopupWindow extends BasePopupWindow {
    private RadioGroup radioGroup;
    private RadioButton radioButton1,radioButton2;
    private String orderType;
    public Onclick onclick;

    public Onclick getOnclick() {
        return onclick;
    }

    public void setOnclick(Onclick onclick) {
        this.onclick = onclick;
    }

    public SynthesizePopupWindow(View mainView, String orderType) {
        super(mainView);
        this.orderType = orderType;
        // Any value other than "topDesc" selects the second button. The button is checked before
        // the listener is attached, so the preselection neither calls onclick nor dismisses the
        // window.
        if(orderType.equals("topDesc")){
            radioGroup.check(R.id.popup_window_synthesize_rb_1);
        }else {
            radioGroup.check(R.id.popup_window_synthesize_rb_2);
        }
        initRadioGroupCheckedLinstener();
    }

    private void initRadioGroupCheckedLinstener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.popup_window_synthesize_rb_1:
                        onclick.onClick("topDesc");
                        SynthesizePopupWindow.this.dismiss();
                        break;
                    case R.id.popup_window_synthesize_rb_2:
                        onclick.onClick("salesDesc");
                        SynthesizePopupWindow.this.dismiss();
                        break;
                }
            }
        });
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a tap checks this button, the group's check-change listener runs first and
                // dismisses the window, so isShowing() is false here and the callback is not sent
                // twice. On a tap of the already-checked button, only this listener acts.
                if(radioButton1.isChecked() && isShowing()){
                    onclick.onClick("topDesc");
                    SynthesizePopupWindow.this.dismiss();
                }
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(radioButton2.isChecked() && isShowing()){
                    onclick.onClick("salesDesc");
                    SynthesizePopupWindow.this.dismiss();
                }
            }
        });
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_synthesize_layout);
        radioGroup = (RadioGroup) view.findViewById(R.id.popup_window_synthesize_rg);
        radioButton1 = (RadioButton) view.findViewById(R.id.popup_window_synthesize_rb_1);
        radioButton2 = (RadioButton) view.findViewById(R.id.popup_window_synthesize_rb_2);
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

    public interface Onclick{
         void onClick(String tag);
    }
}
