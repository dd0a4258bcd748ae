package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of category/listMobileType: the model attribute's id and its options (model names).
 */
public class SearchMaintainModelBean {
    private boolean result;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private List<String> options;

        public int getId() {
            return id;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
