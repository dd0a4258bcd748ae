/*
 * Holds a success flag and a list of keyword entries; outside code can only read them, except that
 * each entry's keyword can be replaced through its setter.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of search/listHistory: the member's searched keywords, newest first.
 */
public class HistorySearchBean {
    private boolean result;
    /**
     * Null until filled; nothing here swaps in an empty list, so check for null before iterating.
     */
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
