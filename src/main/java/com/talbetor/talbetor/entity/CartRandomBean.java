/*
 * Filled from json with no setters. Each DataBean gives a product's sn, name, price and medium,
 * and data stays null if the reply has none.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A few randomly picked products to recommend (product/random).
 */
public class CartRandomBean {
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
        private String sn;
        private String name;
        /**
         * BigDecimal keeps the price exactly as sent; for example 0.10 stays 0.10 instead of
         * becoming a binary approximation.
         */
        private BigDecimal price;
        private String medium;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public String getMedium() {
            return medium;
        }
    }
}
