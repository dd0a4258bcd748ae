/*
 * Each DataBean carries a product id and quantity together with the server's name, image,
 * BigDecimal price and sn. Unlike CartBean.DataBean it has no cart item id, stock flag or
 * services, and no setters, so every value comes from the json.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A guest's locally kept cart items as the server prices them (cart/listCartItemUnlogin).
 */
public class CartItemUnloginListBean {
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
        /**
         * The product id is the only key of a row here, since there is no cart item id.
         */
        private int product;
        private String productName;
        private String productImage;
        private BigDecimal price;
        private int quantity;
        private String sn;

        public int getProduct() {
            return product;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSn() {
            return sn;
        }
    }
}
