/*
 * Filled from json with no setters. Each DataBean holds one banner's path, and data is null when
 * the reply carries none.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * The home feed's top banners (index/list-banner).
 */
public class BannerBean {
    private boolean result;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
