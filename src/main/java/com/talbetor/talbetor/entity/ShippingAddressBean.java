/*
 * Wraps the default-receiver reply: result and msg report the call's outcome, and DataBean holds
 * one address with its id, consignee, phone, area name and street address. Every value is
 * read-only through getters.
 */
package com.talbetor.talbetor.entity;

/**
 * Reply of member/getDefaultReceiver: the member's default receiver.
 */
public class ShippingAddressBean {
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
         * id is an int, so it reads 0 if it is never set.
         */
        private int id;
        private String consignee;
        private String phone;
        private String areaName;
        private String address;

        public int getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }
    }
}
