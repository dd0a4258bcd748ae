/*
 * Only checked has a setter, so it is the one field the app changes after parsing. It starts false
 * unless the json sets it.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * The top-level categories (category/navList); checked marks the one shown.
 */
public class ClassifyNavListBean {
    private boolean result;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
