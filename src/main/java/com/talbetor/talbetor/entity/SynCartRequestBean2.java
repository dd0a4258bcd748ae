/*
 * Three read-only fields: the result flag, the message, and data kept as a string rather than a
 * number.
 */
package com.talbetor.talbetor.entity;

/**
 * 提交订单的返回：data 为新订单的编号
 */
public class SynCartRequestBean2 {
    private boolean result;
    private String msg;
    private String data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
