/*
 * Carries a list position together with a list of cart service window entries, so one component
 * can hand both to another as a single event object.
 */
package com.talbetor.talbetor.eventBean;

import com.talbetor.talbetor.entity.CartServiceWindowBean;

import java.util.List;

public class CartServiceEvent {
    private int position;
    private List<CartServiceWindowBean> serviceNameList;

    public List<CartServiceWindowBean> getServiceNameList() {
        return serviceNameList;
    }

    public void setServiceNameList(List<CartServiceWindowBean> serviceNameList) {
        this.serviceNameList = serviceNameList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
