/*
 * Holds one step of a logistics sequence: a state name, a time string and three position flags.
 */
package com.talbetor.talbetor.entity;

/**
 * description：物流详情
 */

public class LogisticsDetailsBean {
    /**
     * Package-private, so classes in the entity package can read these fields without the getters.
     */
    String logisticsStateName;
    String logisticsStateTime;

    /**
     * All three start false and are set independently, so a step may carry none, one or several of
     * them.
     */
    boolean isFirst = false;
    boolean isMid = false;
    boolean isEnd = false;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isMid() {
        return isMid;
    }

    public void setMid(boolean mid) {
        isMid = mid;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public String getLogisticsStateName() {
        return logisticsStateName;
    }

    public void setLogisticsStateName(String logisticsStateName) {
        this.logisticsStateName = logisticsStateName;
    }

    public String getLogisticsStateTime() {
        return logisticsStateTime;
    }

    public void setLogisticsStateTime(String logisticsStateTime) {
        this.logisticsStateTime = logisticsStateTime;
    }
}
