/*
 * Holds one page of reviews as data.list. Each ListBean carries the reviewer's name and picture,
 * the review text, createDate as a string, the sku bought and an image url. All fields are read
 * from json with no setters, and data or list is null when the reply lacks them.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of product/listReview: one page of a product's reviews.
 */
public class EvaluateBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String username;
            private String userImage;
            private String content;
            private String createDate;
            private String sku;
            /**
             * A single image url string, spelled imgurl in lower case as the json names it.
             */
            private String imgurl;
            /**
             * The json key isAnonymous maps to this field, which is why its getter is named
             * isIsAnonymous.
             */
            private boolean isAnonymous;

            public String getUsername() {
                return username;
            }

            public String getUserImage() {
                return userImage;
            }

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getSku() {
                return sku;
            }

            public String getImgurl() {
                return imgurl;
            }

            public boolean isIsAnonymous() {
                return isAnonymous;
            }
        }
    }
}
