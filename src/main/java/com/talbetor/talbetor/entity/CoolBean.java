/*
 * Groups three products into one row by position: productName1 goes with price1, productName2 with
 * price2, and productName3 with price3. Every field has a setter and starts null, so a row is
 * built by setting all six. A row that holds fewer products leaves the rest null.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;

/**
 * One row of CoolFragment's sample list: three products with their prices.
 */
public class CoolBean {
    private String productName1;
    private String productName2;
    private String productName3;
    /**
     * Prices are BigDecimal, so a value such as 9.90 keeps its two decimals exactly.
     */
    private BigDecimal price1;
    private BigDecimal price2;
    private BigDecimal price3;

    public String getProductName1() {
        return productName1;
    }

    public void setProductName1(String productName1) {
        this.productName1 = productName1;
    }

    public String getProductName2() {
        return productName2;
    }

    public void setProductName2(String productName2) {
        this.productName2 = productName2;
    }

    public String getProductName3() {
        return productName3;
    }

    public void setProductName3(String productName3) {
        this.productName3 = productName3;
    }

    public BigDecimal getPrice1() {
        return price1;
    }

    public void setPrice1(BigDecimal price1) {
        this.price1 = price1;
    }

    public BigDecimal getPrice2() {
        return price2;
    }

    public void setPrice2(BigDecimal price2) {
        this.price2 = price2;
    }

    public BigDecimal getPrice3() {
        return price3;
    }

    public void setPrice3(BigDecimal price3) {
        this.price3 = price3;
    }
}
