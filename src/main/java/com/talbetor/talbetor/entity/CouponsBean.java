/*
 * Holds one page of coupons. data.pages is the page count and data.list holds the coupons on this
 * page. Each ListBean is a member's coupon, and its couponObj describes the coupon itself.
 * Everything comes from json with no setters.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of coupon/searchCouponPage: one page of the member's coupons of one state.
 */
public class CouponsBean {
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
        /**
         * The total number of pages; a page number above it means there is nothing more to load.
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
            /**
             * The id of the member's coupon, separate from couponObj.id, which names the coupon
             * itself.
             */
            private int id;
            private CouponObjBean couponObj;

            public int getId() {
                return id;
            }

            public CouponObjBean getCouponObj() {
                return couponObj;
            }

            /**
             * priceExpression is "price-N" (N off) or "price*R" (R times the price); a null scope
             * means every category; param is the search that lists the products it applies to.
             */
            public static class CouponObjBean {
                private int id;
                private String name;
                private String scope;
                /**
                 * beginDate and endDate are kept as the server's strings, not as parsed dates.
                 */
                private String beginDate;
                private String endDate;
                /**
                 * For example, "price-20" takes 20 off a price of 100, leaving 80, and "price*0.8"
                 * also turns 100 into 80.
                 */
                private String priceExpression;
                /**
                 * The json key isEnabled maps to this field, which is why its getter is named
                 * isIsEnabled.
                 */
                private boolean isEnabled;
                private String logo;
                private String param;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getScope() {
                    return scope;
                }

                public String getBeginDate() {
                    return beginDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public String getPriceExpression() {
                    return priceExpression;
                }

                public boolean isIsEnabled() {
                    return isEnabled;
                }

                public String getLogo() {
                    return logo;
                }

                public String getParam() {
                    return param;
                }
            }
        }
    }
}
