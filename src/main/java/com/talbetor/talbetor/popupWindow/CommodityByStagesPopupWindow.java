/*
 * Dimmed installment-information popup with a single confirm label that only closes the window.
 * The context passed to the constructor is stored after the base constructor has already built the
 * view.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.ViewUtils;

public class CommodityByStagesPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private TextView mTexview;
    private Context mContext;

    public CommodityByStagesPopupWindow(View mainView, Context context) {
        super(mainView);
        mContext = context;
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_by_stages);
        mTexview = (TextView) view.findViewById(R.id.popup_window_by_stages_confirm);
        // Only this label gets a click listener; other taps reach the base class's outside-tap
        // check.
        mTexview.setOnClickListener(this);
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
            case R.id.popup_window_by_stages_confirm:
                this.dismiss();
                break;
        }
    }
}
