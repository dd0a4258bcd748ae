/*
 * Three levels are nested. DataBean holds a category's ad image and its sub-categories, each
 * ChildrenBean is a named sub-category with its items, and each ItemsBean is one entry with a
 * logo, type, foreignJson and url. All fields come from json with no setters, and any list is null
 * when the reply leaves it out.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * A category's sub-categories and their items (category/listItems).
 */
public class ClassifyListItemBean {
    private boolean result;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String adImg;
        private List<ChildrenBean> children;

        public String getAdImg() {
            return adImg;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }
    }

    public static class ChildrenBean {
        private int id;
        private String name;
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ItemsBean> getItems() {
            return items;
        }
    }

    public static class ItemsBean {
        private int id;
        private String name;
        private String logo;
        private int type;
        /**
         * Kept as an unparsed json string.
         */
        private String foreignJson;
        private String url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getType() {
            return type;
        }

        public String getForeignJson() {
            return foreignJson;
        }

        public String getUrl() {
            return url;
        }
    }
}
