/*
 * Holds one page of browsing history as data.list. Each ListBean is one viewed product with its
 * record id, product id, name, BigDecimal price, image url and modifyDate. All fields come from
 * json with no setters, and data or list is null when the reply leaves them out.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply of member/listHistoryPage: one page of the browsing history, newest first.
 */
public class FootPrintBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * modifyDate is "yyyy-MM-dd HH:mm:ss"; its first ten characters name the day.
         */
        public static class ListBean {
            /**
             * The id of the history record itself, separate from productId.
             */
            private int id;
            private int productId;
            private String name;
            private BigDecimal price;
            private String imgUrl;
            /**
             * Taking the first ten characters keeps the year, month and day and drops the time, so
             * entries from the same day share that prefix.
             */
            private String modifyDate;

            public int getId() {
                return id;
            }

            public int getProductId() {
                return productId;
            }

            public String getName() {
                return name;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getModifyDate() {
                return modifyDate;
            }
        }
    }
}
