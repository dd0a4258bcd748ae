/*
 * Shows the bundled rules page from the app's assets in a WebView titled 酷币规则, with the back
 * button closing the screen.
 */
package com.talbetor.talbetor.activity.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;

public class RankRuleActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_rule);
        webView=findViewById(R.id.activity_rank_rule_web_view);
        webView.loadUrl("file:///android_asset/rule.htm");
        titleView.setText("酷币规则");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
