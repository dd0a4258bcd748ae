/*
 * Holds one selectable grid option: header id and name, service id and name, an optional image and
 * a checked flag. The two constructors differ only in whether the image is supplied; everything
 * else is plain getters and setters with no checks.
 */
package com.talbetor.talbetor.entity;

/**
 * description：物品 - 方案细信息
 */
public class CommodityPlansGridBean {

    /**
     * headName : 手机品牌
     * headerId : 31
     * isChecked : false
     * serviceId : 8
     * serviceName : 三星
     */

    private String headName;
    private int headerId;
    /**
     * Both constructors take this flag explicitly, so a new option has no implied default state.
     */
    private boolean isChecked;
    private int serviceId;
    private String serviceName;
    private String img;

    /**
     * Positional order is headerId, headName, serviceName, serviceId, img, isChecked; the String
     * arguments headName, serviceName and img can be swapped without a compile error.
     */
    public CommodityPlansGridBean(int headerId, String headName, String serviceName, int serviceId, String img, boolean isChecked) {
        this.headName = headName;
        this.serviceName = serviceName;
        this.headerId = headerId;
        this.isChecked = isChecked;
        this.serviceId = serviceId;
        this.img = img;
    }

    /**
     * Leaves img null, so code showing the image must handle a missing value.
     */
    public CommodityPlansGridBean(int headerId, String headName, String serviceName, int serviceId, boolean isChecked) {
        this.headName = headName;
        this.serviceName = serviceName;
        this.headerId = headerId;
        this.isChecked = isChecked;
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
