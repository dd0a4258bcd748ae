package com.talbetor.talbetor.entity;

/**
 * The reply of cart/syncCart: data is the number of pieces in the member's cart after the merge.
 */
public class SynCartRequestBean {
    private boolean result;
    private String msg;
    private int data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
