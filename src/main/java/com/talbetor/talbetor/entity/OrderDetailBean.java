/*
 * Holds a success flag, a message and an order preview made of the order's amounts and items, the
 * payment and shipping methods to choose from, and two coupon lists, one usable and one not.
 * Everything is read-only except each coupon's checked flag, the only state that can change while
 * a coupon is picked. Callers reach the parts through getData() and then getOrder(),
 * getPaymentMethodList() and the other getters; any of them can be null when unset.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 确认订单：order/addOrder 返回的订单预览（商品、金额、支付与配送方式、可用与不可用的优惠券）
 */
public class OrderDetailBean {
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
         * Amounts and items of the previewed order; null when never filled, so check it before
         * reading totals.
         */
        private OrderBean order;
        /**
         * Payment and shipping entries have the same shape, an id and a name, but separate types,
         * so the compiler keeps the two lists from being mixed up.
         */
        private List<PaymentMethodListBean> paymentMethodList;
        private List<ShippingMethodListBean> shippingMethodList;
        /**
         * Both coupon lists use CouponListBean, so a usable and an unusable coupon look the same;
         * the list that holds an entry is the only difference between them.
         */
        private List<CouponListBean> enableCouponList;
        private List<CouponListBean> disableCouponList;

        public OrderBean getOrder() {
            return order;
        }

        public List<PaymentMethodListBean> getPaymentMethodList() {
            return paymentMethodList;
        }

        public List<ShippingMethodListBean> getShippingMethodList() {
            return shippingMethodList;
        }

        public List<CouponListBean> getEnableCouponList() {
            return enableCouponList;
        }

        public List<CouponListBean> getDisableCouponList() {
            return disableCouponList;
        }

        public static class OrderBean {
            /**
             * The received total; it is not derived here from items, freight and couponDiscount,
             * so it stays whatever value was sent.
             */
            private BigDecimal totalAmount;
            private BigDecimal freight;
            /**
             * A BigDecimal, so subtracting it keeps exact cents: 100.00 minus 15.50 gives exactly
             * 84.50.
             */
            private BigDecimal couponDiscount;
            private List<ItemsBean> items;

            public BigDecimal getTotalAmount() {
                return totalAmount;
            }

            public BigDecimal getFreight() {
                return freight;
            }

            public BigDecimal getCouponDiscount() {
                return couponDiscount;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * Unlike the item in MyOrderBean, this one has name rather than fullName and carries
             * no product id.
             */
            public static class ItemsBean {
                private String name;
                private String thumbnail;
                private BigDecimal price;
                /**
                 * A plain int count; 2 of a 9.90 price gives 19.80 through
                 * price.multiply(BigDecimal.valueOf(quantity)).
                 */
                private int quantity;

                public String getName() {
                    return name;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public BigDecimal getPrice() {
                    return price;
                }

                public int getQuantity() {
                    return quantity;
                }
            }
        }

        public static class PaymentMethodListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class ShippingMethodListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * id identifies the entry, couponObj describes the coupon, and checked records whether
         * this entry is selected.
         */
        public static class CouponListBean {
            private int id;
            private CouponObjBean couponObj;
            /**
             * False unless set, so a new entry starts unselected.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public CouponObjBean getCouponObj() {
                return couponObj;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * Changes only this entry and clears no other, so the caller must keep at most one
             * coupon selected if that is required.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            /**
             * All five fields are received strings that are never parsed, so nothing here decides
             * whether a coupon is currently within its dates.
             */
            public static class CouponObjBean {
                private String name;
                private String scope;
                private String beginDate;
                private String endDate;
                /**
                 * Kept as an unevaluated string; nothing in this class computes a discount from
                 * it.
                 */
                private String priceExpression;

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
            }
        }
    }
}
