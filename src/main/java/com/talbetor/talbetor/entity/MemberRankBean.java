/*
 * Holds a success flag, a message and one page of point entries, together with the total page
 * count; comparing a requested page number with getPages tells a caller whether a later page
 * exists.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of member/listPointPage: one page of the member's point (酷币) entries.
 */
public class MemberRankBean {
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
         * Total number of pages; with pages 3, a caller that has loaded page 3 has reached the
         * end. It is 0 when never set.
         */
        private int pages;
        private List<ListBean> list;

        public int getPages() {
            return pages;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * point is positive for income and negative for spending.
         */
        public static class ListBean {
            private int id;
            /**
             * A plain int: String.valueOf gives "50" for income and "-20" for spending, so a
             * caller that wants a plus sign must add it.
             */
            private int point;
            private String memo;
            /**
             * Kept as the received text, with no parsing or time-zone handling.
             */
            private String createDate;

            public int getId() {
                return id;
            }

            public int getPoint() {
                return point;
            }

            public String getMemo() {
                return memo;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
