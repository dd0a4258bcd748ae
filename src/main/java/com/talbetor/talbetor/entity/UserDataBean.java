/*
 * Wraps a member reply: result, msg and errMsg report the outcome, and DataBean carries the
 * member's token and profile plus rank, balances and per-state counts. All values are read-only
 * through getters. Ints and doubles read as 0 and booleans as false when nothing sets them.
 */
package com.talbetor.talbetor.entity;

/**
 * The member's info (member/getMemberInfo, mobileLogin): names, avatar, rank, points and the
 * counts that 我的 shows.
 */
public class UserDataBean {
    private boolean result;
    private String msg;
    /**
     * errMsg is a separate field from msg, so a reader must choose which of the two to show.
     */
    private String errMsg;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The token rides along with the profile, so one login reply can hand over both the
         * session token and the member's data.
         */
        private String token;
        private String username;
        private String name;
        private String mobile;
        private String imgUrl;
        /**
         * gender is an int code, and nothing here maps its values to names.
         */
        private int gender;
        private boolean update;
        private int memberRank;
        private String memberRankName;
        /**
         * point and amount are doubles, unlike the int counts below, so they can hold fractional
         * values.
         */
        private double point;
        private double amount;
        private int favorCount;
        private int historyCount;
        private int wait4PayOrderCount;
        private int wait4RecvOrderCount;
        private int wait4ReviOrderCount;
        private int messageCount;

        public String getToken() {
            return token;
        }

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

        public int getGender() {
            return gender;
        }

        public boolean isUpdate() {
            return update;
        }

        public int getMemberRank() {
            return memberRank;
        }

        public String getMemberRankName() {
            return memberRankName;
        }

        public double getPoint() {
            return point;
        }

        public double getAmount() {
            return amount;
        }

        public int getFavorCount() {
            return favorCount;
        }

        public int getHistoryCount() {
            return historyCount;
        }

        public int getWait4PayOrderCount() {
            return wait4PayOrderCount;
        }

        public int getWait4RecvOrderCount() {
            return wait4RecvOrderCount;
        }

        public int getWait4ReviOrderCount() {
            return wait4ReviOrderCount;
        }

        public int getMessageCount() {
            return messageCount;
        }
    }
}
