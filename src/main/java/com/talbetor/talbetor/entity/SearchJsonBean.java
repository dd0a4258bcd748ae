package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * One entry of the attrJson filter that the search sends: a condition's param name and the values
 * picked for it.
 */
public class SearchJsonBean {
    private String name;
    private List<String> val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getVal() {
        return val;
    }

    public void setVal(List<String> val) {
        this.val = val;
    }
}
