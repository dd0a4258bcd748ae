/*
 * Holds a success flag and a list of hot-image entries, each with an image path, a title and a
 * content text; every field can be read from outside but not set.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * The home feed's hot images (index/list-hot).
 */
public class HomePageHotImgBean {
    private boolean result;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One hot image; path, title and content are returned exactly as stored, and any of them is
     * null when never set.
     */
    public static class DataBean {
        private String path;
        private String title;
        private String content;

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
