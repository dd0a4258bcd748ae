// Stand-in for chanven CommonPullToRefresh (no registry serves it): a PtrFrameLayout with a text header.
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private TextView mHeaderText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The header is a single centred text line, unlike the library's classic header, which
        // also shows an arrow, a progress spinner and the last update time.
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(Color.parseColor("#666666"));
        setHeaderView(mHeaderText);
    }

    @Override
    protected void onHeaderState(int state) {
        switch (state) {
            case STATE_PULL:
                mHeaderText.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                mHeaderText.setText("释放刷新");
                break;
            case STATE_REFRESHING:
                mHeaderText.setText("正在刷新...");
                break;
            default:
                mHeaderText.setText("刷新完成");
                break;
        }
    }
}
