/*
 * Dimmed popup offering three gender options plus a dismiss entry. createContextView, called by
 * the base constructor, finds the four labels and routes their clicks to onClick. Each option
 * reports a label and a numeric code to the ChoiceGender listener and then closes the window. The
 * dismiss entry only closes it.
 */
package com.talbetor.talbetor.popupWindow;

import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

/**
 * 选择性别
 */
public class ChoiceGenderPopupWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Must be set through setChoiceGender before an option is tapped, because the option branches
     * call it without a null check.
     */
    public ChoiceGender choiceGender;
    /**
     * These labels are assigned in createContextView while the base constructor runs; they have no
     * initializers, so the references persist.
     */
    TextView mTextViewMan;
    TextView mTextViewWoman;
    TextView mTextViewDisMiss;
    TextView mTextViewSecret;

    public ChoiceGenderPopupWindow(View mainView) {
        super(mainView);
        // Reapplies the no-animation style the base constructor already set.
        this.setAnimationStyle(0);
    }

    public ChoiceGender getChoiceGender() {
        return choiceGender;
    }

    public void setChoiceGender(ChoiceGender choiceGender) {
        this.choiceGender = choiceGender;
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_choice_gender);
        mTextViewMan = (TextView) view.findViewById(R.id.popup_window_choice_man);
        mTextViewWoman = (TextView) view.findViewById(R.id.popup_window_choice_woman);
        mTextViewDisMiss = (TextView) view.findViewById(R.id.popup_window_choice_dismiss);
        mTextViewSecret = (TextView) view.findViewById(R.id.popup_window_choice_secret);
        mTextViewDisMiss.setOnClickListener(this);
        mTextViewMan.setOnClickListener(this);
        mTextViewWoman.setOnClickListener(this);
        mTextViewSecret.setOnClickListener(this);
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
            case R.id.popup_window_choice_man:
                // Codes pair with labels: 0 for man, 1 for woman, 2 for secret.
                choiceGender.setGender("男", 0);
                this.dismiss();
                break;
            case R.id.popup_window_choice_woman:
                choiceGender.setGender("女", 1);
                this.dismiss();
                break;
            case R.id.popup_window_choice_secret:
                choiceGender.setGender("保密", 2);
                this.dismiss();
                break;
            case R.id.popup_window_choice_dismiss:
                // Closes without calling the listener.
                this.dismiss();
                break;
        }
    }

    /**
     * Callback receiving the shown label and its numeric code for the chosen option.
     */
    public interface ChoiceGender {
        void setGender(String gender, int code);
    }
}
