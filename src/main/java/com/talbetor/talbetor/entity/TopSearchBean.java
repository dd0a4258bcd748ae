package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of search/top10Keword: hot keywords, or suggestions for a typed keyword.
 */
public class TopSearchBean {
    private boolean result;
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
    }
}
