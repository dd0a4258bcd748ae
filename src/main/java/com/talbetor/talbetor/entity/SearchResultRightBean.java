/*
 * One flat row per option for the side filter panel, each row carrying its group's header data
 * (headId, headNumber, title) next to the option's own name, val, type and checked state. All
 * fields are plain mutable properties with no logic. Keeping headId the same across a group's rows
 * is left to the code that fills them.
 */
package com.talbetor.talbetor.entity;

/**
 * One option of the side filter panel, with the group (header) it belongs to.
 */
public class SearchResultRightBean {
    private int headId;
    private int headNumber;
    private int number;
    private String title;
    private String name;
    private String val;
    private String type;
    /**
     * Starts false and changes only through setChecked, which marks the option as picked.
     */
    private boolean checked;

    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }

    public int getHeadNumber() {
        return headNumber;
    }

    public void setHeadNumber(int headNumber) {
        this.headNumber = headNumber;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
