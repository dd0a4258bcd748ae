/*
 * Each count is an int from the json and defaults to 0 when absent. goodRate is a string kept as
 * sent, not computed from the counts here.
 */
package com.talbetor.talbetor.entity;

/**
 * Reply of product/getReviewCount: a product's review counts by tag and its rate of good reviews.
 */
public class EvaluateCountBean {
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
         * Being a string, any percent sign or format comes exactly as the server sends it.
         */
        private String goodRate;
        private int allCount;
        /**
         * Counted on its own, apart from the positive, moderate and negative counts.
         */
        private int hasPicCount;
        private int positiveCount;
        private int moderateCount;
        private int negativeCount;

        public String getGoodRate() {
            return goodRate;
        }

        public int getAllCount() {
            return allCount;
        }

        public int getHasPicCount() {
            return hasPicCount;
        }

        public int getPositiveCount() {
            return positiveCount;
        }

        public int getModerateCount() {
            return moderateCount;
        }

        public int getNegativeCount() {
            return negativeCount;
        }
    }
}
