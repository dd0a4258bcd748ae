/*
 * Filled from json with no setters. Read data.param only when result is true, since a reply
 * without data leaves the field null.
 */
package com.talbetor.talbetor.entity;

/**
 * order/payOrder（支付宝）的返回：交给支付宝 SDK 的订单参数串
 */
public class AliPay {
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
        private String param;

        public String getParam() {
            return param;
        }
    }
}
