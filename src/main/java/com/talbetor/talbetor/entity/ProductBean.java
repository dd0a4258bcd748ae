/*
 * Holds a success flag, a message and one product's data: its identity and price, stock and notify
 * flags, a rating string, image lists, spec data, reviews and parameter groups. Three spec lists
 * work together: specificationList gives each spec with its possible values,
 * productSpecifecationList gives the values this product has, and goodsSpecificationList maps each
 * combination of value ids to the product that has it. Nothing here can be set or is computed, and
 * every list is null when unset.
 */
package com.talbetor.talbetor.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply of product/getProductById and product/getProductBySn: one product with its images, specs,
 * the spec-to-product table of its goods, parameters and a few reviews.
 */
public class ProductBean {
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
        private int id;
        private String sn;
        private String fullName;
        private String memo;
        private BigDecimal price;
        /**
         * False when never set, so a product reads as in stock by default.
         */
        private boolean isOutOfStock;
        private boolean notify;
        /**
         * A string, not a number, so it is shown as received and must be parsed before any
         * arithmetic.
         */
        private String goodRate;
        /**
         * productImageVos holds image objects with two strings each, while contentImageList holds
         * bare strings; this class does not link the two lists.
         */
        private List<ProductImageVosBean> productImageVos;
        private List<String> contentImageList;
        private List<SpecificationListBean> specificationList;
        private List<ProductSpecifecationListBean> productSpecifecationList;
        private List<GoodsSpecificationListBean> goodsSpecificationList;
        /**
         * No total review count is carried, so the number of reviews overall cannot be read from
         * this class.
         */
        private List<ReviewListBean> reviewList;
        private List<ParameterListBean> parameterList;

        public int getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getFullName() {
            return fullName;
        }

        public String getMemo() {
            return memo;
        }

        public BigDecimal getPrice() {
            return price;
        }

        /**
         * Named isIsOutOfStock because the field name already begins with is.
         */
        public boolean isIsOutOfStock() {
            return isOutOfStock;
        }

        public boolean isNotify() {
            return notify;
        }

        public String getGoodRate() {
            return goodRate;
        }

        public List<ProductImageVosBean> getProductImageVos() {
            return productImageVos;
        }

        public List<String> getContentImageList() {
            return contentImageList;
        }

        public List<SpecificationListBean> getSpecificationList() {
            return specificationList;
        }

        public List<ProductSpecifecationListBean> getProductSpecifecationList() {
            return productSpecifecationList;
        }

        public List<GoodsSpecificationListBean> getGoodsSpecificationList() {
            return goodsSpecificationList;
        }

        public List<ReviewListBean> getReviewList() {
            return reviewList;
        }

        public List<ParameterListBean> getParameterList() {
            return parameterList;
        }

        public static class ProductImageVosBean {
            private String large;
            private String listMedium;

            public String getLarge() {
                return large;
            }

            public String getListMedium() {
                return listMedium;
            }
        }

        /**
         * A spec of the goods (e.g. 版本) with the values its products have.
         */
        public static class SpecificationListBean {
            private int id;
            private String name;
            /**
             * The values follow the order received; their ids, not their names, are the parts that
             * goodsSpecificationList keys are built from.
             */
            private List<SpecificationValuesBean> specificationValues;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<SpecificationValuesBean> getSpecificationValues() {
                return specificationValues;
            }

            public static class SpecificationValuesBean {
                private int id;
                private String name;
                private String image;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }
            }
        }

        /**
         * A spec value of this product: id and name of the value.
         */
        public static class ProductSpecifecationListBean {
            private int id;
            /**
             * To find which value of a spec this product has, match this id against the ids in
             * that spec's specificationValues.
             */
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One product of the goods: its spec value ids joined by "-" in spec order.
         */
        public static class GoodsSpecificationListBean {
            private int productId;
            /**
             * For example, if the chosen value ids of two specs are 12 and 31, the key is "12-31";
             * to find the product for a selection, join the chosen ids the same way and compare
             * with equals, which fails if the order or the separator differs.
             */
            private String specValId;
            /**
             * Display text that carries no ids, so matching a selection goes through specValId.
             */
            private String specValName;

            public int getProductId() {
                return productId;
            }

            public String getSpecValId() {
                return specValId;
            }

            public String getSpecValName() {
                return specValName;
            }
        }

        public static class ReviewListBean {
            private String username;
            private String userImage;
            private String content;
            private String imgurl;
            /**
             * False when never set; nothing here hides username or userImage when it is true.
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

            public String getImgurl() {
                return imgurl;
            }

            public boolean isIsAnonymous() {
                return isAnonymous;
            }
        }

        public static class ParameterListBean {
            /**
             * A parameter group holds name-value pairs; the group itself has no name field here.
             */
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String pname;
                /**
                 * pname and pval are both strings, so values keep their received formatting and
                 * units and are never parsed.
                 */
                private String pval;

                public String getPname() {
                    return pname;
                }

                public String getPval() {
                    return pval;
                }
            }
        }
    }
}
