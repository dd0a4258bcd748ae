package com.talbetor.talbetor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One region of assets/AddressJsonStr.txt (province, city or district) with its sub-regions.
 */
public class AddressBean {
    private int id;
    private String name;
    private List<AddressBean> children = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AddressBean> getChildren() {
        return children;
    }
}
