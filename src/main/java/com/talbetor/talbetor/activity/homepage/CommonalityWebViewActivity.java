/*
 * Opens whatever page the starting intent names under "url" and titles the screen from "title".
 * Links stay inside the WebView. Both the title-bar back view and the system back key step back
 * through the page history before they leave the screen.
 */
package com.talbetor.talbetor.activity.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;

/**
 * A web page with the title and url its intent names (agreement, help).
 */
public class CommonalityWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonality_web_view);
        titleView.setText(getIntent().getStringExtra("title"));
        backView.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.activity_commonality_web_view);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing "url" extra leaves the WebView blank rather than failing.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Going through onBackPressed rather than finish lets the title-bar back button step
            // back through web history too.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
