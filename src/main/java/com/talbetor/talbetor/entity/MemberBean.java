/*
 * Models a member-level response: a result flag, a numeric status, a message, an error value and a
 * DataBean holding curtRank, nextRank and rankList. The three nested rank classes declare the same
 * fourteen fields with the same accessors but share no type, so a value of one cannot be passed
 * where another is expected, and any new field must be added to all three. Field names match the
 * keys in the sample JSON in the comment below. Everything is plain storage with no validation.
 */
package com.talbetor.talbetor.entity;

import java.util.List;

/**
 * description：会员
 */

public class MemberBean {

    /**
     * result : true
     * httpStatus : 200
     * msg : ok
     * errMsg : null
     * data : {"curtRank":{"id":1,"name":"普通会员","scale":"5%","amount":0,"isDefault":true,"isSpecial":false,"rank":1,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":false,"isPersonalCustomService":false,"isBirthdayPresent":true},"nextRank":{"id":3,"name":"黄金会员","scale":"10%","amount":400000,"isDefault":false,"isSpecial":false,"rank":3,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":true,"isPersonalCustomService":true,"isBirthdayPresent":true},"rankList":[{"id":1,"name":"普通会员","scale":"5%","amount":0,"isDefault":true,"isSpecial":false,"rank":1,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":false,"isPersonalCustomService":false,"isBirthdayPresent":true},{"id":2,"name":"白金会员","scale":"15%","amount":1000000,"isDefault":false,"isSpecial":false,"rank":2,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":true,"isPersonalCustomService":true,"isBirthdayPresent":true},{"id":3,"name":"黄金会员","scale":"10%","amount":400000,"isDefault":false,"isSpecial":false,"rank":3,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":true,"isPersonalCustomService":true,"isBirthdayPresent":true}]}
     */

    private boolean result;
    /**
     * Plain int, 0 if never set; the sample carries 200 alongside result true.
     */
    private int httpStatus;
    private String msg;
    /**
     * Typed Object because the sample carries null; a caller must test the runtime type before
     * casting to String or anything else.
     */
    private Object errMsg;
    /**
     * Null until set, so chains like getData().getCurtRank() throw NullPointerException when no
     * data was stored.
     */
    private DataBean data;

    /**
     * Named isResult because result is a primitive boolean; it returns false both when set false
     * and when never set.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Takes any int without range checking.
     */
    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns whatever was stored, possibly null; no conversion to text happens here.
     */
    public Object getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(Object errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Returns the stored reference, so edits made through the DataBean setters show in this
     * response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an outer MemberBean instance.
     */
    public static class DataBean {
        /**
         * curtRank : {"id":1,"name":"普通会员","scale":"5%","amount":0,"isDefault":true,"isSpecial":false,"rank":1,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":false,"isPersonalCustomService":false,"isBirthdayPresent":true}
         * nextRank : {"id":3,"name":"黄金会员","scale":"10%","amount":400000,"isDefault":false,"isSpecial":false,"rank":3,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":true,"isPersonalCustomService":true,"isBirthdayPresent":true}
         * rankList : [{"id":1,"name":"普通会员","scale":"5%","amount":0,"isDefault":true,"isSpecial":false,"rank":1,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":false,"isPersonalCustomService":false,"isBirthdayPresent":true},{"id":2,"name":"白金会员","scale":"15%","amount":1000000,"isDefault":false,"isSpecial":false,"rank":2,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":true,"isPersonalCustomService":true,"isBirthdayPresent":true},{"id":3,"name":"黄金会员","scale":"10%","amount":400000,"isDefault":false,"isSpecial":false,"rank":3,"isFreeShipping":true,"isFilm":true,"isTelAppointment":true,"isDoorPickup":true,"isDoorExchange":true,"isPersonalCustomService":true,"isBirthdayPresent":true}]
         */

        private CurtRankBean curtRank;
        /**
         * A separate NextRankBean object; in the sample it repeats the id 3 entry of rankList, but
         * no code links the two, so editing one leaves the other unchanged.
         */
        private NextRankBean nextRank;
        /**
         * Keeps the order given; in the sample the entries run id 1, 2, 3 with amounts 0, 1000000,
         * 400000, so list position does not follow amount.
         */
        private List<RankListBean> rankList;

        /**
         * Returns null when nextRank was never set; callers reading its fields must check first.
         */
        public NextRankBean getNextRank() {
            return nextRank;
        }

        public void setNextRank(NextRankBean nextRank) {
            this.nextRank = nextRank;
        }

        public CurtRankBean getCurtRank() {
            return curtRank;
        }

        public void setCurtRank(CurtRankBean curtRank) {
            this.curtRank = curtRank;
        }

        /**
         * Returns the stored list reference, possibly null; no copy is made, so callers share the
         * very list the setter received.
         */
        public List<RankListBean> getRankList() {
            return rankList;
        }

        public void setRankList(List<RankListBean> rankList) {
            this.rankList = rankList;
        }

        /**
         * Holds the curtRank entry; converting it to a NextRankBean or RankListBean means copying
         * each field by hand, as the classes are unrelated.
         */
        public static class CurtRankBean {
            /**
             * id : 1
             * name : 普通会员
             * scale : 5%
             * amount : 0
             * isDefault : true
             * isSpecial : false
             * rank : 1
             * isFreeShipping : true
             * isFilm : true
             * isTelAppointment : true
             * isDoorPickup : true
             * isDoorExchange : false
             * isPersonalCustomService : false
             * isBirthdayPresent : true
             */

            private int id;
            private String name;
            /**
             * Kept as text with a percent sign, such as 5% in the sample; to use it as a number,
             * strip the sign and parse it, giving 5.
             */
            private String scale;
            /**
             * Plain int; the largest sample value, 1000000, fits, but anything above 2147483647
             * cannot be held.
             */
            private int amount;
            /**
             * The field itself is named isDefault, so its accessors are isIsDefault and
             * setIsDefault, and JavaBeans introspection reads the property as isDefault.
             */
            private boolean isDefault;
            private boolean isSpecial;
            private int rank;
            /**
             * This and the six flags after it are primitive booleans, so any never set reads as
             * false; with isDefault and isSpecial that makes nine booleans per rank.
             */
            private boolean isFreeShipping;
            private boolean isFilm;
            private boolean isTelAppointment;
            private boolean isDoorPickup;
            /**
             * False for curtRank and true for nextRank in the sample, one of the two service
             * flags, along with isPersonalCustomService, that differ between them.
             */
            private boolean isDoorExchange;
            private boolean isPersonalCustomService;
            private boolean isBirthdayPresent;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getScale() {
                return scale;
            }

            public void setScale(String scale) {
                this.scale = scale;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            /**
             * The doubled Is prefix comes from the field name; renaming this method breaks callers
             * and changes the property name bean tools derive.
             */
            public boolean isIsDefault() {
                return isDefault;
            }

            public void setIsDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }

            public boolean isIsSpecial() {
                return isSpecial;
            }

            public void setIsSpecial(boolean isSpecial) {
                this.isSpecial = isSpecial;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public boolean isIsFreeShipping() {
                return isFreeShipping;
            }

            public void setIsFreeShipping(boolean isFreeShipping) {
                this.isFreeShipping = isFreeShipping;
            }

            public boolean isIsFilm() {
                return isFilm;
            }

            public void setIsFilm(boolean isFilm) {
                this.isFilm = isFilm;
            }

            public boolean isIsTelAppointment() {
                return isTelAppointment;
            }

            public void setIsTelAppointment(boolean isTelAppointment) {
                this.isTelAppointment = isTelAppointment;
            }

            public boolean isIsDoorPickup() {
                return isDoorPickup;
            }

            public void setIsDoorPickup(boolean isDoorPickup) {
                this.isDoorPickup = isDoorPickup;
            }

            public boolean isIsDoorExchange() {
                return isDoorExchange;
            }

            public void setIsDoorExchange(boolean isDoorExchange) {
                this.isDoorExchange = isDoorExchange;
            }

            public boolean isIsPersonalCustomService() {
                return isPersonalCustomService;
            }

            public void setIsPersonalCustomService(boolean isPersonalCustomService) {
                this.isPersonalCustomService = isPersonalCustomService;
            }

            public boolean isIsBirthdayPresent() {
                return isBirthdayPresent;
            }

            public void setIsBirthdayPresent(boolean isBirthdayPresent) {
                this.isBirthdayPresent = isBirthdayPresent;
            }
        }

        /**
         * Holds nextRank; it has the same fourteen fields as CurtRankBean but is a distinct class,
         * so a CurtRankBean cannot be assigned to nextRank.
         */
        public static class NextRankBean {
            /**
             * id : 3
             * name : 黄金会员
             * scale : 10%
             * amount : 400000
             * isDefault : false
             * isSpecial : false
             * rank : 3
             * isFreeShipping : true
             * isFilm : true
             * isTelAppointment : true
             * isDoorPickup : true
             * isDoorExchange : true
             * isPersonalCustomService : true
             * isBirthdayPresent : true
             */

            private int id;
            private String name;
            /**
             * Text such as 10% in the sample; stripping the sign and parsing gives 10, twice the
             * curtRank value of 5.
             */
            private String scale;
            /**
             * In the sample, 400000 minus the curtRank amount of 0 leaves 400000; no field here
             * stores that difference.
             */
            private int amount;
            /**
             * False for this entry in the sample while curtRank has true; nothing here enforces
             * that only one rank is marked default.
             */
            private boolean isDefault;
            private boolean isSpecial;
            /**
             * The sample has 3 here while curtRank has 1, so this value is not simply curtRank's
             * rank plus one, which would be 2.
             */
            private int rank;
            private boolean isFreeShipping;
            private boolean isFilm;
            private boolean isTelAppointment;
            private boolean isDoorPickup;
            private boolean isDoorExchange;
            private boolean isPersonalCustomService;
            private boolean isBirthdayPresent;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getScale() {
                return scale;
            }

            public void setScale(String scale) {
                this.scale = scale;
            }

            /**
             * Returns the stored int unchanged, 400000 in the sample; no scaling or unit
             * conversion happens here.
             */
            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            /**
             * Accessor names mirror CurtRankBean exactly, yet with no shared interface, code
             * handling both must be written once per class.
             */
            public boolean isIsDefault() {
                return isDefault;
            }

            public void setIsDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }

            public boolean isIsSpecial() {
                return isSpecial;
            }

            public void setIsSpecial(boolean isSpecial) {
                this.isSpecial = isSpecial;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public boolean isIsFreeShipping() {
                return isFreeShipping;
            }

            public void setIsFreeShipping(boolean isFreeShipping) {
                this.isFreeShipping = isFreeShipping;
            }

            public boolean isIsFilm() {
                return isFilm;
            }

            public void setIsFilm(boolean isFilm) {
                this.isFilm = isFilm;
            }

            public boolean isIsTelAppointment() {
                return isTelAppointment;
            }

            public void setIsTelAppointment(boolean isTelAppointment) {
                this.isTelAppointment = isTelAppointment;
            }

            public boolean isIsDoorPickup() {
                return isDoorPickup;
            }

            public void setIsDoorPickup(boolean isDoorPickup) {
                this.isDoorPickup = isDoorPickup;
            }

            public boolean isIsDoorExchange() {
                return isDoorExchange;
            }

            public void setIsDoorExchange(boolean isDoorExchange) {
                this.isDoorExchange = isDoorExchange;
            }

            public boolean isIsPersonalCustomService() {
                return isPersonalCustomService;
            }

            public void setIsPersonalCustomService(boolean isPersonalCustomService) {
                this.isPersonalCustomService = isPersonalCustomService;
            }

            public boolean isIsBirthdayPresent() {
                return isBirthdayPresent;
            }

            public void setIsBirthdayPresent(boolean isBirthdayPresent) {
                this.isBirthdayPresent = isBirthdayPresent;
            }
        }

        /**
         * Holds one element of rankList; as its own class, an element cannot be assigned directly
         * to curtRank or nextRank.
         */
        public static class RankListBean {
            /**
             * id : 1
             * name : 普通会员
             * scale : 5%
             * amount : 0
             * isDefault : true
             * isSpecial : false
             * rank : 1
             * isFreeShipping : true
             * isFilm : true
             * isTelAppointment : true
             * isDoorPickup : true
             * isDoorExchange : false
             * isPersonalCustomService : false
             * isBirthdayPresent : true
             */

            private int id;
            private String name;
            /**
             * Sample values are 5%, 15% and 10% for ids 1, 2 and 3; parsed they give 5, 15 and 10,
             * so neither sorting the strings nor sorting by id orders them numerically.
             */
            private String scale;
            /**
             * Sample amounts are 0, 1000000 and 400000; id 2 has both the largest amount and the
             * 15% scale.
             */
            private int amount;
            private boolean isDefault;
            private boolean isSpecial;
            /**
             * Equals id in every sample entry, 1, 2 and 3, but is stored separately and nothing
             * here ties the two together.
             */
            private int rank;
            private boolean isFreeShipping;
            private boolean isFilm;
            private boolean isTelAppointment;
            private boolean isDoorPickup;
            /**
             * Only the id 1 entry has this false in the sample; ids 2 and 3 have it true.
             */
            private boolean isDoorExchange;
            private boolean isPersonalCustomService;
            private boolean isBirthdayPresent;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getScale() {
                return scale;
            }

            public void setScale(String scale) {
                this.scale = scale;
            }

            /**
             * Returns the int as stored; ordering entries by it, 400000 against 1000000 in the
             * sample, puts id 3 before id 2.
             */
            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public boolean isIsDefault() {
                return isDefault;
            }

            public void setIsDefault(boolean isDefault) {
                this.isDefault = isDefault;
            }

            public boolean isIsSpecial() {
                return isSpecial;
            }

            public void setIsSpecial(boolean isSpecial) {
                this.isSpecial = isSpecial;
            }

            /**
             * Returns the stored rank; sorting the sample rankList by it yields ids 1, 2, 3, the
             * order it already has.
             */
            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public boolean isIsFreeShipping() {
                return isFreeShipping;
            }

            public void setIsFreeShipping(boolean isFreeShipping) {
                this.isFreeShipping = isFreeShipping;
            }

            public boolean isIsFilm() {
                return isFilm;
            }

            public void setIsFilm(boolean isFilm) {
                this.isFilm = isFilm;
            }

            public boolean isIsTelAppointment() {
                return isTelAppointment;
            }

            public void setIsTelAppointment(boolean isTelAppointment) {
                this.isTelAppointment = isTelAppointment;
            }

            public boolean isIsDoorPickup() {
                return isDoorPickup;
            }

            public void setIsDoorPickup(boolean isDoorPickup) {
                this.isDoorPickup = isDoorPickup;
            }

            public boolean isIsDoorExchange() {
                return isDoorExchange;
            }

            public void setIsDoorExchange(boolean isDoorExchange) {
                this.isDoorExchange = isDoorExchange;
            }

            public boolean isIsPersonalCustomService() {
                return isPersonalCustomService;
            }

            public void setIsPersonalCustomService(boolean isPersonalCustomService) {
                this.isPersonalCustomService = isPersonalCustomService;
            }

            public boolean isIsBirthdayPresent() {
                return isBirthdayPresent;
            }

            /**
             * Sets only this list entry; a curtRank or nextRank object describing the same level
             * is not updated.
             */
            public void setIsBirthdayPresent(boolean isBirthdayPresent) {
                this.isBirthdayPresent = isBirthdayPresent;
            }
        }
    }
}
