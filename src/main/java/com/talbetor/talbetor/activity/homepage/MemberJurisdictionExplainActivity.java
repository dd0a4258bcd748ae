/*
 * Shows the details of one membership benefit. The title, name label and image come from the
 * launching Intent's "name" and "drawable" extras. The description text is picked by matching the
 * name against a fixed set of benefit names, and the title-bar back button closes the screen.
 */
package com.talbetor.talbetor.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetor.talbetor.R;
import com.talbetor.talbetor.base.BaseActivity;

/**
 * 功能：会员权益说明
 */

public class MemberJurisdictionExplainActivity extends BaseActivity {

    private ImageView imageView;
    private TextView mTvName,mTvContent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eember_jurisdiction_explain_layout);
        imageView = (ImageView) findViewById(R.id.activity_mje_img);
        mTvName = (TextView) findViewById(R.id.activity_mje_name);
        mTvContent = (TextView) findViewById(R.id.activity_mje_content);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // 0 is returned when the extra is absent, so a value of 0 means no image was given.
        int drawable = intent.getIntExtra("drawable",0);
        // Both extras are required; if either is missing, the title, name, image and description
        // all keep their layout defaults.
        if (name != null && drawable != 0) {
            titleView.setText(name);
            mTvName.setText(name);
            imageView.setImageDrawable(getResources().getDrawable(drawable));
            // The name must exactly match one of the case labels. Any other name leaves the
            // description text unchanged, while the title, name label and image are still set.
            switch (name) {
                case "免费配送":
                    mTvContent.setText("全场商品免运费、邮寄费（适用于中国大陆），凡示例商城购买商品需要邮寄返修，来回邮寄费一律全免");
                    break;
                case"免费贴膜":
                    mTvContent.setText("所持手机屏幕尺寸为6.0英寸以下（含6.0英寸）均可进店享受免费贴膜服务，白银会员、黄金会员、黑钻会员在享受免费贴膜服务的同时可享受商品清尘清灰服务。");
                    break;
                case "预约电话":
                    mTvContent.setText("直接拨打（0000-0000000）电话即可订购商品,线上下单可享受“线上快速通道”服务。");
                    break;
                case "上门取件":
                    mTvContent.setText("维修产品上门取件服务，针对会员客户，2小时内免费上门，快速响应，为用户提供便利！");
                    break;
                case"上门退换货":
                    mTvContent.setText("自实际收到商品之日起7天内可退货，15天换货。");
                    break;
                case"专属客服":
                    mTvContent.setText("拨打会员服务热线0000-0000000, 通过验证账号与手机号可优先接入专属客服");
                    break;
                case "生日礼包":
                    mTvContent.setText("会员享受生日当天购物送双倍酷币，会员生日特权不可与任何优惠叠加使用。");
                    break;
                default:
                    break;
            }
        }
        // Back only finishes this activity, which returns to the screen that launched it without
        // starting a new one.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
