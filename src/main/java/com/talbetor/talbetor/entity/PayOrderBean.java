/*
 * Holds only a success flag and a message, both read-only, with no data part.
 */
package com.talbetor.talbetor.entity;

/**
 * order/payment 按支付方式询问时的返回
 */
public class PayOrderBean {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
