/*
 * Pairs a day label with that day's browsing-history entries, so a list can show one header per
 * day above its entries; both fields can be set freely and nothing is checked.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * One day of the browsing history as FootprintActivity shows it.
 */
public class FootPrintListViewBean {
    private String time;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getListBeen.
     */
    private List<FootPrintBean.DataBean.ListBean> listBeen;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<FootPrintBean.DataBean.ListBean> getListBeen() {
        return listBeen;
    }

    public void setListBeen(List<FootPrintBean.DataBean.ListBean> listBeen) {
        this.listBeen = listBeen;
    }
}
