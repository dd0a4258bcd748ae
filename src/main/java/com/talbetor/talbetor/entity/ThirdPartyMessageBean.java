package com.talbetor.talbetor.entity;

/**
 * The reply of a QQ or WeChat sign-in: the member's token, and the phone once one is bound.
 */
public class ThirdPartyMessageBean {
    private boolean result;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String mobile;

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
