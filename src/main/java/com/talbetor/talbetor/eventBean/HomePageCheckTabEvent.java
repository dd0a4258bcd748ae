package com.talbetor.talbetor.eventBean;

/**
 * Asks HomePageActivity to show the 分类 tab with its third category (the home grid's "repaire" entry).
 */
public class HomePageCheckTabEvent {
    private boolean check;

    public HomePageCheckTabEvent(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }
}
