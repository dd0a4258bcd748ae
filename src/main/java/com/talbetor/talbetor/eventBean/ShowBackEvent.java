/*
 * Bundles two strings, intentActivity and sn, with a boolean isBackShow flag into one event
 * object. All three start unset (null, null, false) until their setters run.
 */
package com.talbetor.talbetor.eventBean;

public class ShowBackEvent {
    String intentActivity;
    String sn;
    boolean isBackShow;

    public String getIntentActivity() {
        return intentActivity;
    }

    public void setIntentActivity(String intentActivity) {
        this.intentActivity = intentActivity;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isBackShow() {
        return isBackShow;
    }

    public void setBackShow(boolean backShow) {
        isBackShow = backShow;
    }
}
