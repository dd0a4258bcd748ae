/*
 * Turns the server's payment response into a PayReq and hands it to the shared API object held in
 * App. pay returns nothing, and failures show only as short toasts.
 */
package com.talbetor.talbetor.activity.pay.wxapppay;

import android.content.Context;
import android.widget.Toast;

import com.talbetor.talbetor.base.App;
import com.talbetor.talbetor.entity.WXPay;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信支付：把服务器给的支付参数交给微信 SDK
 */
public class Wxpay {
    private Context mContext;

    public Wxpay(Context context) {
        mContext = context;
    }

    public void pay(WXPay wxPay) {
        // A missing API object or an absent WeChat app stops before any request is built.
        if (App.mWxApi == null || !App.mWxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // getData must not be null; its fields are copied one to one into the request.
        WXPay.DataBean data = wxPay.getData();
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageValue();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();
        // sendReq returns false when the request could not be dispatched; the payment's outcome is
        // not reported here.
        if (!App.mWxApi.sendReq(request)) {
            Toast.makeText(mContext, "微信支付调起失败", Toast.LENGTH_SHORT).show();
        }
    }
}
