/*
 * Holds one selectable entry grouped by headerId, with servieceName, headerName and a checked
 * flag; CartCommodityBean keeps a list of these.
 */
package com.talbetor.talbetor.entity;

/**
 * description：服务
 */
public class CartServiceWindowBean {

    private String servieceName;
    private int headerId;
    private String headerName;
    private boolean isChecked;

    /**
     * Argument order is headerId, servieceName, headerName, isChecked; swapping the two String
     * arguments still compiles but mixes up the names.
     */
    public CartServiceWindowBean(int headerId, String servieceName, String headerName, boolean isChecked) {
        this.servieceName = servieceName;
        this.headerId = headerId;
        this.headerName = headerName;
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getServieceName() {
        return servieceName;
    }

    public void setServieceName(String servieceName) {
        this.servieceName = servieceName;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }
}
