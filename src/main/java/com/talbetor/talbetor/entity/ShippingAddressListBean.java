/*
 * Wraps the receiver-list reply: result and msg report the outcome, and data lists the addresses,
 * each with ids, names, phone, zip code and a default flag. isDefault is the one writable field,
 * so a screen can move the default mark between entries locally.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of member/listReceiver: the member's receivers.
 */
public class ShippingAddressListBean {
    private boolean result;
    private String msg;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        /**
         * area is an int, while areaName holds its text separately.
         */
        private int area;
        private String areaName;
        private String address;
        private String consignee;
        private String phone;
        private String zipCode;
        private boolean isDefault;

        public int getId() {
            return id;
        }

        public int getArea() {
            return area;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getZipCode() {
            return zipCode;
        }

        /**
         * The getter and setter are named isIsDefault and setIsDefault, keeping the field name
         * whole.
         */
        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
