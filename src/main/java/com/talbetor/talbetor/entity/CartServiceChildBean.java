/*
 * Holds one line used in both the service and the discount lists of CartCommodityBean:
 * servieceName, servieceNumber and a BigDecimal price, with no checks.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;

/**
 * description：服务 - 实例化
 */
public class CartServiceChildBean {

    private String servieceName;
    private int servieceNumber;
    /**
     * Null until set, so code summing prices must guard against a null value.
     */
    private BigDecimal servicePrice;

    public String getServieceName() {
        return servieceName;
    }

    public void setServieceName(String servieceName) {
        this.servieceName = servieceName;
    }

    public int getServieceNumber() {
        return servieceNumber;
    }

    public void setServieceNumber(int servieceNumber) {
        this.servieceNumber = servieceNumber;
    }

    public BigDecimal getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(BigDecimal servicePrice) {
        this.servicePrice = servicePrice;
    }
}
