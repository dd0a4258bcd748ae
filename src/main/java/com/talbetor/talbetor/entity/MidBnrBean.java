/*
 * Holds a success flag and a wrapper with three banner lists that share one entry type, each entry
 * having a path, url, title and content. Callers reach a list through getData() and then
 * getNoobList(), getPromotionList() or getFreeList(); each list can be null on its own, and
 * nothing here can be set.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * The home feed's middle banners (index/list-midbnr): the noob, promotion and free lists.
 */
public class MidBnrBean {
    private boolean result;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BnrBean> noobList;
        private List<BnrBean> promotionList;
        private List<BnrBean> freeList;

        public List<BnrBean> getNoobList() {
            return noobList;
        }

        public List<BnrBean> getPromotionList() {
            return promotionList;
        }

        public List<BnrBean> getFreeList() {
            return freeList;
        }
    }

    /**
     * Declared directly in MidBnrBean rather than inside DataBean, so all three lists use one type
     * and a banner can be handled without knowing which list it came from.
     */
    public static class BnrBean {
        private String path;
        private String url;
        private String title;
        private String content;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
