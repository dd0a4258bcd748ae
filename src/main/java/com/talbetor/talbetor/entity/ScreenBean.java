package com.talbetor.talbetor.entity;

import java.util.List;
import java.util.Map;

/**
 * What the side filter panel hands back: the price range and the values picked per param name.
 */
public class ScreenBean {
    private String beginPrice;
    private String endPrice;
    private Map<String, List<String>> paramNameMap;

    public String getBeginPrice() {
        return beginPrice;
    }

    public void setBeginPrice(String beginPrice) {
        this.beginPrice = beginPrice;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(String endPrice) {
        this.endPrice = endPrice;
    }

    public Map<String, List<String>> getParamNameMap() {
        return paramNameMap;
    }

    public void setParamNameMap(Map<String, List<String>> paramNameMap) {
        this.paramNameMap = paramNameMap;
    }
}
