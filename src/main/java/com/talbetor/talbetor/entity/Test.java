package com.talbetor.talbetor.entity;

/**
 * The reply of dict/findAll: err 0 is success, and msg is the server's message.
 */
public class Test {
    private Integer err;
    private String msg;

    public Integer getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }
}
