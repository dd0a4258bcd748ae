/*
 * Holds a success flag, a message and one order's full view: the order with its address, amounts,
 * payment and shipping names, invoice data and items, plus the seconds left to pay and a set of
 * stage times. Callers reach the parts through getData() and then getOrder(), getLeftTime() or
 * getLogMap(). Nothing here can be set, and no field is computed from another.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情（order/viewOrder）：订单、剩余支付秒数和各阶段的时间
 */
public class OrderDetailsBean {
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
        private OrderBean order;
        /**
         * A long count of seconds, 0 when never set; for display, 125 gives 125 / 60 = 2 minutes
         * and 125 % 60 = 5 seconds.
         */
        private long leftTime;
        /**
         * Each stage time is a received string; nothing here orders them, parses them or fills in
         * gaps.
         */
        private LogMapBean logMap;

        public OrderBean getOrder() {
            return order;
        }

        public long getLeftTime() {
            return leftTime;
        }

        public LogMapBean getLogMap() {
            return logMap;
        }

        public static class OrderBean {
            private String sn;
            private int type;
            /**
             * The readable label for type; both come from the same reply, and this class does not
             * check that they agree.
             */
            private String typeName;
            private String consignee;
            private String phone;
            private String areaName;
            private String address;
            /**
             * Kept apart from logMap's createTime; nothing here keeps the two in step.
             */
            private String createDate;
            private String memo;
            private BigDecimal couponDiscount;
            /**
             * Not derived here from the items and couponDiscount; it is whatever value was
             * received.
             */
            private BigDecimal totalAmount;
            private String paymentMethodName;
            /**
             * shippingMethodName is the display text and shippingMethod the numeric id of the same
             * choice; payment has only its name here and no id.
             */
            private String shippingMethodName;
            private int shippingMethod;
            /**
             * Because the field name already starts with is, the bean-style getter comes out as
             * isIsInvoice; renaming either one changes the property that bean-style tools see.
             */
            private boolean isInvoice;
            /**
             * Nothing here links this to isInvoice, so read both before showing an invoice title.
             */
            private String invoiceTitle;
            private List<ItemsBean> items;

            public String getSn() {
                return sn;
            }

            public int getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getAddress() {
                return address;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getMemo() {
                return memo;
            }

            public BigDecimal getCouponDiscount() {
                return couponDiscount;
            }

            public BigDecimal getTotalAmount() {
                return totalAmount;
            }

            public String getPaymentMethodName() {
                return paymentMethodName;
            }

            public String getShippingMethodName() {
                return shippingMethodName;
            }

            public int getShippingMethod() {
                return shippingMethod;
            }

            public boolean isIsInvoice() {
                return isInvoice;
            }

            public String getInvoiceTitle() {
                return invoiceTitle;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * Unlike the item in OrderDetailBean, this one carries both name and fullName, its own
             * sn, and the numeric product id.
             */
            public static class ItemsBean {
                private int product;
                private String sn;
                private String name;
                private String fullName;
                private String thumbnail;
                private BigDecimal price;
                private int quantity;
                /**
                 * False when never set, so an item reads as not yet reviewed unless true is filled
                 * in.
                 */
                private boolean isReviewed;

                public int getProduct() {
                    return product;
                }

                public String getSn() {
                    return sn;
                }

                public String getName() {
                    return name;
                }

                public String getFullName() {
                    return fullName;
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

                /**
                 * Named isIsReviewed for the same reason as isIsInvoice: the field name already
                 * begins with is.
                 */
                public boolean isIsReviewed() {
                    return isReviewed;
                }
            }
        }

        /**
         * Five independent time strings; none is derived from another or from the order's
         * createDate.
         */
        public static class LogMapBean {
            private String createTime;
            private String confirmTime;
            private String shippingTime;
            private String recTime;
            private String cancelTime;

            public String getCreateTime() {
                return createTime;
            }

            public String getConfirmTime() {
                return confirmTime;
            }

            public String getShippingTime() {
                return shippingTime;
            }

            public String getRecTime() {
                return recTime;
            }

            public String getCancelTime() {
                return cancelTime;
            }
        }
    }
}
