/*
 * Receives results of WeChat SDK requests delivered through the launching intent. An auth denial
 * or cancel shows a failure toast. A successful share shows a success toast, and a successful
 * login passes its code to an HTTP login request. The JSON reply is parsed, and its token is saved
 * under "token" in the private "userData" preferences. The user then either returns to the caller
 * with result code 1 when a mobile number is present, or goes to registration flagged as
 * third-party.
 */
package com.talbetor.talbetor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talbetor.talbetor.activity.login.RegisterActivity;
import com.talbetor.talbetor.base.App;
import com.talbetor.talbetor.entity.ThirdPartyMessageBean;
import com.talbetor.talbetor.utils.HttpUtils;
import com.talbetor.talbetor.utils.UIUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared against BaseResp.getType() to tell login responses from share responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the intent to the shared API object, which calls back onReq or onResp on this
        // activity.
        App.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 请求微信返回的结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Any type other than share, including login, is reported as a login failure.
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    UIUtils.showToastSafesShort("分享失败");
                } else {
                    UIUtils.showToastSafesShort("登录失败");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code
                        String code = ((SendAuth.Resp) baseResp).code;
                        //getJson请求,请求用户信息
                        getUserMessage(code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        UIUtils.showToastSafesShort("微信分享成功");
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 微信登录性请求
     */
    public void getUserMessage(String code) {
        HttpUtils.getInstance().getJson("http://203.0.113.10:9898/wxLogin?code=" + code + "&device=android",
                new HttpUtils.HttpCallBack() {

                    @Override
                    public void onSusscess(String data) {
                        // finish() runs after thirdPartyLogin, so this activity closes even when
                        // RegisterActivity is launched, leaving that screen on top.
                        thirdPartyLogin(data);
                        finish();
                    }

                    @Override
                    public void onError(String meg) {

                    }
                });
    }

    public void thirdPartyLogin(String data) {
        ThirdPartyMessageBean thirdPartyMessageBean = UIUtils.getGson().fromJson(data, ThirdPartyMessageBean.class);
        // A false result saves nothing and starts nothing; the success callback still finishes the
        // activity.
        if (thirdPartyMessageBean.isResult()) {
            String token = thirdPartyMessageBean.getData().getToken();
            // Both branches overwrite any earlier token; a missing token is stored as an empty
            // string.
            if(token!=null){//为了避免存进去null字符串
                SharedPreferences sharedPreferences=getSharedPreferences("userData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putString("token",token);
                editor.commit();
            }else {
                SharedPreferences sharedPreferences=getSharedPreferences("userData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                editor.putString("token","");
                editor.commit();
            }
            if (thirdPartyMessageBean.getData().getMobile() != null) {
                //已绑定手机号，finish并返回resultCode=1
                setResult(1);
                finish();
            } else {
                //未绑定手机号，跳转注册页面
                Intent intent = new Intent(getApplication(), RegisterActivity.class);
                intent.putExtra("isThirdParty", true);
                startActivity(intent);
            }
        }
    }
}
