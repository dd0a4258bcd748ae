/*
 * Models one search reply as a tree: result and msg, then a DataBean holding a PageBean (the page
 * count and this page's product rows) and a list of ConditionsBean, each a filter group with its
 * items. Item state is the only mutable part. setItems replaces a group's options and setChecked
 * marks one item as picked, so the filter panel can keep its picks on the same objects the reply
 * produced.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of search/searchProductPage and search/searchCouponProductPage: a page of products and
 * the conditions of the filter panel.
 */
public class SearchResultBean {
    private boolean result;
    private String msg;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageBean page;
        private List<ConditionsBean> conditions;

        public PageBean getPage() {
            return page;
        }

        public List<ConditionsBean> getConditions() {
            return conditions;
        }

        public static class PageBean {
            /**
             * Number of pages the reply reports for this search, as a plain int that reads 0 when
             * unset.
             */
            private int pages;
            private List<ListBean> list;

            public int getPages() {
                return pages;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String sn;
                private String fullName;
                /**
                 * Price is held as text, not a number, so any sum or comparison needs a parse
                 * first.
                 */
                private String price;
                private String medium;

                public String getSn() {
                    return sn;
                }

                public String getFullName() {
                    return fullName;
                }

                public String getPrice() {
                    return price;
                }

                public String getMedium() {
                    return medium;
                }
            }
        }

        public static class ConditionsBean {
            private String name;
            /**
             * paramName, not the shown name, is what pairs with the picked values in the attrJson
             * filter the search sends back.
             */
            private String paramName;
            private List<ItemsBean> items;

            public String getName() {
                return name;
            }

            public String getParamName() {
                return paramName;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public static class ItemsBean {
                private String name;
                private String val;
                /**
                 * A Java boolean starts false, so every item is unpicked until setChecked marks
                 * it.
                 */
                private boolean checked;

                public String getName() {
                    return name;
                }

                public String getVal() {
                    return val;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }
        }
    }
}
