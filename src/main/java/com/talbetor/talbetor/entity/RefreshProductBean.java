/*
 * Holds the parsed reply for one product variant: result and msg wrap a DataBean with the
 * product's id, sn, price as text, and two stock flags. Only getters are exposed, so values cannot
 * be changed after the object is filled.
 */
package com.talbetor.talbetor.entity;

/**
 * Reply of product/refreshProduct: the product of the picked spec.
 */
public class RefreshProductBean {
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
        private int id;
        private String sn;
        private String price;
        /**
         * The getter for this field is named isIsOutOfStock, which keeps the whole field name
         * after the is prefix.
         */
        private boolean isOutOfStock;
        private boolean notify;

        public int getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getPrice() {
            return price;
        }

        public boolean isIsOutOfStock() {
            return isOutOfStock;
        }

        public boolean isNotify() {
            return notify;
        }
    }
}
