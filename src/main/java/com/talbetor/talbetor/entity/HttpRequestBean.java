package com.talbetor.talbetor.entity;

/**
 * The common reply of the shop server: {"result":bool,"msg":..}.
 */
public class HttpRequestBean {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
