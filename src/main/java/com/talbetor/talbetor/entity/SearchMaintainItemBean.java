package com.talbetor.talbetor.entity;

/**
 * One model in the model picker, and whether it is picked.
 */
public class SearchMaintainItemBean {
    private String str;
    private boolean checked;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
