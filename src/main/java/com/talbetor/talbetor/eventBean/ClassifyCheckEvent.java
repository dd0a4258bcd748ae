package com.talbetor.talbetor.eventBean;

/**
 * Asks the 分类 tab to show and ClassifyFragment to select its third category.
 */
public class ClassifyCheckEvent {
    private boolean check;

    public ClassifyCheckEvent(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }
}
