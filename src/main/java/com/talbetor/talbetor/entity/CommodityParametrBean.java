/*
 * A plain holder filled through its setters or from json. Both name and value stay null until they
 * are set.
 */
package com.talbetor.talbetor.entity;

/**
 * One name/value row of a product's parameters.
 */
public class CommodityParametrBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
