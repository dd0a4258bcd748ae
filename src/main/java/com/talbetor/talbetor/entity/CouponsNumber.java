package com.talbetor.talbetor.entity;

/**
 * Reply of coupon/countMemberCoupon: how many of the member's coupons are unused and expired.
 */
public class CouponsNumber {
    private boolean result;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int unused;
        private int expired;

        public int getUnused() {
            return unused;
        }

        public int getExpired() {
            return expired;
        }
    }
}
