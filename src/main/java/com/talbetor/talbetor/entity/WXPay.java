/*
 * Holds the WeChat pay reply: result and msg report the call, and DataBean holds seven strings
 * that are read only through getters.
 */
package com.talbetor.talbetor.entity;

import com.google.gson.annotations.SerializedName;

/**
 * order/payOrder（微信支付）的返回：调起微信支付所需的参数
 */
public class WXPay {
    private boolean result;
    private String msg;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is package, which is a Java keyword, so Gson's SerializedName maps it onto
         * packageValue. Changing the annotation value would leave this field null.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        /**
         * Kept as text, not a number.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
