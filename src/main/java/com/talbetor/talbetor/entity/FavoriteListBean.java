package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of member/listFavoritePage as the product details screen reads it: the favourite product ids.
 */
public class FavoriteListBean {
    private boolean result;
    private String msg;
    private DataBean data;

    public boolean isResult() {
        return result;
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
            private int productId;

            public int getProductId() {
                return productId;
            }
        }
    }
}
