/*
 * Holds a success flag and the member's invoice titles. Each entry implements Serializable, so it
 * can travel as one object wherever Java serialization is used; title, identifyNumber and email
 * can be edited in place, while id, type and typeName can only be read.
 */
package com.talbetor.talbetor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of member/listInvoice: the member's invoice titles (type 1 personal, 2 company).
 */
public class InvoiceBean {
    private boolean result;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
     * removing fields makes forms serialized earlier unreadable.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int type;
        /**
         * The readable label for type, sent alongside it, so it can be shown without mapping the
         * number; nothing here checks that the two agree.
         */
        private String typeName;
        private String title;
        /**
         * Kept as a string, so leading zeros and letters in the number survive unchanged.
         */
        private String identifyNumber;
        private String email;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIdentifyNumber() {
            return identifyNumber;
        }

        public void setIdentifyNumber(String identifyNumber) {
            this.identifyNumber = identifyNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
