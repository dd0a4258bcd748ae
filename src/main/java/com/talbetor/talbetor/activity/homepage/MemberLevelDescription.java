/*
 * Shows the membership level explanation layout under the title "会员等级说明", and the back button
 * closes the screen; no data is loaded here.
 */
package com.talbetor.talbetor.activity.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;

public class MemberLevelDescription extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_level_description);
        titleView.setText("会员等级说明");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
