/*
 * Holds a success flag, a message and a wrapper with the tracking records, each a status text and
 * a time string; callers reach the records as getData().getList(), and every field can be read but
 * not set.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * 物流信息（order/getExpressInfo）：按时间倒序的物流记录
 */
public class LogisticsBean {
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
            private String status;
            /**
             * Kept as the received text and never parsed, so the order of the records is only the
             * list order as received.
             */
            private String time;

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
