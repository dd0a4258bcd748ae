/*
 * Holds a success flag, a message and a wrapper with the member's orders. Each order has its sn, a
 * type code, a total and its items, and each item has the product id, name, thumbnail, unit price
 * and quantity. Callers walk getData().getList() and then getItems() of each order; nothing here
 * can be set.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 我的订单列表（order/listOrder）
 */
public class MyOrderBean {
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

        public static class ListBean {
            private String sn;
            /**
             * Numeric order state; this class has no label for it.
             */
            private int type;
            /**
             * The total for the whole order as received; it is not recomputed from the items, so
             * it can differ from the sum of price times quantity.
             */
            private BigDecimal totalAmount;
            private List<ItemsBean> items;

            public String getSn() {
                return sn;
            }

            public int getType() {
                return type;
            }

            public BigDecimal getTotalAmount() {
                return totalAmount;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private int product;
                private String fullName;
                private String thumbnail;
                /**
                 * Unit price; a line total is price.multiply(BigDecimal.valueOf(quantity)), so
                 * 12.50 with quantity 3 gives exactly 37.50.
                 */
                private BigDecimal price;
                private int quantity;

                public int getProduct() {
                    return product;
                }

                public String getFullName() {
                    return fullName;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public BigDecimal getPrice() {
                    return price;
                }

                public int getQuantity() {
                    return quantity;
                }
            }
        }
    }
}
