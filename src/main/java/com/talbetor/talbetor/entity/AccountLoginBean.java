/*
 * Filled from json: result says whether the login succeeded, msg carries the server's text, and
 * data holds the member's profile. There are no setters, so values come only from parsing. Numbers
 * default to 0 and strings to null when the json lacks them.
 */
package com.talbetor.talbetor.entity;

/**
 * The reply of accountLogin: the member that logged in; also read back from the saved user json.
 */
public class AccountLoginBean {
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
        private String username;
        private String name;
        private String mobile;
        private String imgUrl;
        private int memberRank;
        /**
         * point and amount are read as doubles, whereas prices elsewhere in these beans are
         * BigDecimal.
         */
        private double point;
        private double amount;

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getMemberRank() {
            return memberRank;
        }

        public double getPoint() {
            return point;
        }

        public double getAmount() {
            return amount;
        }
    }
}
