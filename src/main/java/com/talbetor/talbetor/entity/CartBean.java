/*
 * Each DataBean is filled from the cart/listCartItem json. Its setters also let rows be built or
 * edited in the app, so one type serves both server rows and local rows. Prices are BigDecimal, so
 * a line amount such as 19.90 × 3 = 59.70 comes out exact when multiplied.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A member's cart (cart/listCartItem): one entry per cart item, priced from its product.
 */
public class CartBean {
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
        /** The cart item's id; 0 for a guest's local item. */
        private int id;
        /**
         * The product id, which is separate from id; id names the cart item itself.
         */
        private int product;
        private String productName;
        private String productImage;
        private BigDecimal price;
        private int quantity;
        private String sn;
        /**
         * The json key isOutOfStock maps to this field, which is why its getter is named
         * isIsOutOfStock.
         */
        private boolean isOutOfStock;
        /** The services offered for the item; empty for a guest's local item. */
        private List<CartServiceWindowBean> windowBeanList = new ArrayList<>();
        /**
         * Defaults to false unless the json or setChecked sets it.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public int getProduct() {
            return product;
        }

        public void setProduct(int product) {
            this.product = product;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean isIsOutOfStock() {
            return isOutOfStock;
        }

        public List<CartServiceWindowBean> getWindowBeanList() {
            return windowBeanList;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
