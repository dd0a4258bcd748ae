/*
 * Holds a success flag, a message and a wrapper with one BigDecimal total;
 * getData().getTotalAmount() throws a NullPointerException when data was never filled.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;

/**
 * order/payment 的返回：订单应付金额
 */
public class OrderPaymentBean {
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
        /**
         * BigDecimal keeps the amount exact, so 0.10 plus 0.20 is exactly 0.30.
         */
        private BigDecimal totalAmount;

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }
}
