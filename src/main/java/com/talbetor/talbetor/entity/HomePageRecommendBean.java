/*
 * Holds a success flag and a wrapper whose list carries the recommended items, each with image
 * path, title, price and content. Because of the extra DataBean level, callers reach the items as
 * getData().getList(), and nothing here can be set.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A page of the home feed's recommended products (index/list-recommend); content holds the product's sn.
 */
public class HomePageRecommendBean {
    private boolean result;
    /**
     * Null when never filled, so getData().getList() then throws a NullPointerException; check
     * data before walking the list.
     */
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String path;
            private String title;
            /**
             * BigDecimal keeps the price exact in decimal, so 19.90 stays 19.90 rather than a near
             * binary value; compare prices with compareTo, because equals also compares scale and
             * treats 19.9 and 19.90 as different.
             */
            private BigDecimal price;
            private String content;

            public String getPath() {
                return path;
            }

            public String getTitle() {
                return title;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
