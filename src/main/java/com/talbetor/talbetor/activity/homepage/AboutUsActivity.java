/*
 * Shows a fixed about-us page: onCreate fills the inherited titleView and points the inherited
 * backView at this class's onClick, which closes the screen.
 */
package com.talbetor.talbetor.activity.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;

/**
 * 关于我们: the app's name and what it is.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        titleView.setText("关于我们");
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls through and
        // nothing happens.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
