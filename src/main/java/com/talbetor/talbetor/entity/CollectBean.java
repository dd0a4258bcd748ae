/*
 * Nests one page as data.list, where each ListBean is a favourite product with its id, sn, full
 * name, BigDecimal price and image url. All fields come from json with no setters. data or list is
 * null when the reply leaves them out, so callers should check result and then null before
 * reading.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply of member/listFavoritePage: one page of the member's favourite products.
 */
public class CollectBean {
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
            /**
             * The same productId that FavoriteListBean reads from this endpoint.
             */
            private int productId;
            private String sn;
            private String fullName;
            private BigDecimal price;
            private String imgUrl;

            public int getProductId() {
                return productId;
            }

            public String getSn() {
                return sn;
            }

            public String getFullName() {
                return fullName;
            }

            public BigDecimal getPrice() {
                return price;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
