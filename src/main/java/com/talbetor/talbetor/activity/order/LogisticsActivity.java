/*
 * Order logistics screen whose onCreate only runs the base activity's setup, without setting a
 * layout of its own.
 */
package com.talbetor.talbetor.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talbetor.talbetor.base.BaseActivity;

public class LogisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
