/*
 * Shows the agreement page bundled in the app's assets under a fixed title, with the back view
 * closing the screen.
 */
package com.talbetor.talbetor.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;

/**
 * The user agreement that the register screen links to.
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        titleView.setText("用户协议");
        backView.setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.activity_agreement_web_view);
        webView.loadUrl("file:///android_asset/talbetor_agreement.htm");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Only the back view is wired to this listener.
            finish();
        }
    }
}
