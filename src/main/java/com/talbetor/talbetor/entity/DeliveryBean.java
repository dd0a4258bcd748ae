/*
 * Holds one selectable delivery day: a date label string, a checked flag and three availability
 * flags for the whole day, morning and afternoon.
 */
package com.talbetor.talbetor.entity;

public class DeliveryBean {

    /**
     * Date : 02-02 (周五)
     * isChecked : false
     */
    private boolean usable = true;

    /**
     * This flag and pmUsable start true like usable above, so a new day is open until a setter
     * clears one; the three flags are independent and never cross-checked.
     */
    private boolean amUsable = true;

    private boolean pmUsable = true;

    private String Date;
    private boolean isChecked;


    public boolean isAmUsable() {
        return amUsable;
    }

    public void setAmUsable(boolean amUsable) {
        this.amUsable = amUsable;
    }

    public boolean isPmUsable() {
        return pmUsable;
    }

    public void setPmUsable(boolean pmUsable) {
        this.pmUsable = pmUsable;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
