/*
 * Confirmation popup for clearing the app's internal cache. Confirm calls
 * DataCleanManager.cleanInternalCache with the context given to the constructor, shows a short
 * toast and closes the window. Cancel only closes it.
 */
package com.talbetor.talbetor.popupWindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.utils.DataCleanManager;
import com.talbetor.talbetor.utils.ViewUtils;

public class CleanCachePopupWindow extends BasePopupWindow implements View.OnClickListener {
    private TextView mTextViewConfirm;
    private TextView mTextViewCancel;
    private Context mContext;

    public CleanCachePopupWindow(View mainView, Context context) {
        super(mainView);
        // Set after super() returns, so it is not available inside createContextView. It is first
        // read in onClick, after construction.
        mContext = context;
    }

    @Override
    public View createContextView(View mainView) {
        View view = ViewUtils.getLayoutView(mainView.getContext(), R.layout.popup_window_clean_cache);
        mTextViewCancel = (TextView) view.findViewById(R.id.popup_window_clean_cache_cancel);
        mTextViewConfirm = (TextView) view.findViewById(R.id.popup_window_clean_cache_confirm);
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
            case R.id.popup_window_clean_cache_cancel:
                this.dismiss();
                break;
            case R.id.popup_window_clean_cache_confirm:
                // Uses the context passed to the constructor, not the one from mainView.
                DataCleanManager.cleanInternalCache(mContext);
                // The toast belongs to mContext rather than to this window, so it stays visible
                // after the dismiss below.
                Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                this.dismiss();
                break;
        }
    }
}
