/*
 * Holds a success flag, a message and a wrapper whose list carries the messages, each with id,
 * title, content, an order sn, a creation time and a read flag; callers reach them as
 * getData().getList(), and nothing here can be set.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * Reply of message/listMessagePage: one page of the member's messages of one type, newest first.
 */
public class MessageListBean {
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

        /**
         * sn is the order number an order message (type 3) is about.
         */
        public static class ListBean {
            private int id;
            private String title;
            private String content;
            /**
             * Kept as text, so the order number passes through unchanged; nothing here links it to
             * a type, so read it only for order messages.
             */
            private String sn;
            /**
             * The received time string, never parsed, so sorting relies on the list order as
             * received.
             */
            private String createDate;
            /**
             * False when never set, so an entry that lacks this value reads as unread.
             */
            private boolean receiverRead;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSn() {
                return sn;
            }

            public String getCreateDate() {
                return createDate;
            }

            public boolean isReceiverRead() {
                return receiverRead;
            }
        }
    }
}
