/*
 * Holds a success flag, a message and one summary row per message type. Every field is read-only
 * from outside, so each row reflects the reply exactly as received.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of message/listMessageCount: per message type, the unread count and the newest message.
 */
public class MessageCentreBean {
    private boolean result;
    private String msg;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * lastDateTime is "yyyy-MM-dd HH:mm:ss".
     */
    public static class DataBean {
        private int type;
        /**
         * Unread count for the type; it is 0 both when nothing is unread and when the field was
         * never set.
         */
        private int total;
        private String lastMessage;
        /**
         * Because the pattern is fixed-width and zero-padded with the largest unit first, two of
         * these strings compare in time order with plain String.compareTo.
         */
        private String lastDateTime;

        public int getType() {
            return type;
        }

        public int getTotal() {
            return total;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public String getLastDateTime() {
            return lastDateTime;
        }
    }
}
