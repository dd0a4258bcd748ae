/*
 * Holds a single boolean flag that stays false until setBack changes it.
 */
package com.talbetor.talbetor.eventBean;

public class IsBackActivityBean {

    boolean isBack = false;

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

}
