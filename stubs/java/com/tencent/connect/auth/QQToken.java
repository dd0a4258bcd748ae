// Stand-in for the QQ SDK (no registry serves it): the app id and sign-in that a QQ call would use.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private final String mOpenId;
    private final String mAccessToken;

    public QQToken(String appId, String openId, String accessToken) {
        mAppId = appId;
        mOpenId = openId;
        mAccessToken = accessToken;
    }
}
