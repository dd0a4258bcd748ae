/*
 * Holds one cart item: image path, commodeityName, a BigDecimal price, a count, a checked flag,
 * two lists of CartServiceChildBean and one list of CartServiceWindowBean. It only stores values
 * with getters and setters, so any total must be worked out by callers from price and count. All
 * three lists stay null until set.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * description：物品 - 详细数据
 */
public class CartCommodityBean {

    private String imgPath;
    private String commodeityName;
    /**
     * BigDecimal keeps decimal prices exact; for example 19.90 multiplied by a count of 3 gives
     * exactly 59.70 with no binary rounding error.
     */
    private BigDecimal commodeityPrice;
    private List<CartServiceChildBean> serviceList;
    private List<CartServiceChildBean> discountsList;
    private List<CartServiceWindowBean> windowBeanList;
    /**
     * Boxed Boolean starting at false; setChecked(null) is accepted, and unboxing that null later
     * throws a NullPointerException.
     */
    private Boolean isChecked = false;

    /**
     * Starts at 1 so a new item counts once; the setter takes zero or negative values without any
     * check.
     */
    private int commodeityCount = 1;

    public List<CartServiceWindowBean> getWindowBeanList() {
        return windowBeanList;
    }

    public void setWindowBeanList(List<CartServiceWindowBean> windowBeanList) {
        this.windowBeanList = windowBeanList;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getCommodeityName() {
        return commodeityName;
    }

    public void setCommodeityName(String commodeityName) {
        this.commodeityName = commodeityName;
    }

    public BigDecimal getCommodeityPrice() {
        return commodeityPrice;
    }

    public void setCommodeityPrice(BigDecimal commodeityPrice) {
        this.commodeityPrice = commodeityPrice;
    }

    public int getCommodeityCount() {
        return commodeityCount;
    }

    public void setCommodeityCount(int commodeityCount) {
        this.commodeityCount = commodeityCount;
    }

    public List<CartServiceChildBean> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<CartServiceChildBean> serviceList) {
        this.serviceList = serviceList;
    }

    public List<CartServiceChildBean> getDiscountsList() {
        return discountsList;
    }

    public void setDiscountsList(List<CartServiceChildBean> discountsList) {
        this.discountsList = discountsList;
    }

}
