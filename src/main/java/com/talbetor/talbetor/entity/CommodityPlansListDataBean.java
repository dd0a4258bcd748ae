package com.talbetor.talbetor.entity;

/**
 * One row of the plans list in the spec popup.
 */
public class CommodityPlansListDataBean {
    private String name;

    public String getName() {
        return name;
    }
}
