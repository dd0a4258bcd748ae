/*
 * Holds a success flag and a list of grid entries, each with an image path, a title and a url;
 * every field is read-only from outside, with getters and no setters.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * The home feed's grid entries (index/list-navbtn).
 */
public class HomePageGridBean {
    private boolean result;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One grid cell; path, title and url are returned as stored, with no checks and no defaults
     * other than null.
     */
    public static class DataBean {
        private String path;
        private String title;
        private String url;

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
