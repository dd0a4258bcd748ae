/*
 * Throttles taps using one static millisecond timestamp shared by both checks; each call compares
 * against it and then overwrites it, even when the tap is rejected.
 */
package com.talbetor.talbetor.utils;

public class ClickCheckedUtil {
    public static long mLastClick = 0;
    /**
     * 防止多次连续单击
     * @param threShold
     * @return
     */
    public static boolean doubleChecked(int threShold){
        long now = System.currentTimeMillis();
        // True when this call comes within threShold ms of the last one; for example, calls 300 ms
        // apart with a threShold of 500 count as a repeat.
        boolean checked = now - mLastClick < threShold;
        mLastClick = now;
        return checked;
    }

    public static boolean onClickChecked(int threShold){
        long now = System.currentTimeMillis();
        boolean checked = now - mLastClick > threShold;
        mLastClick = now;
        return checked;
    }


}
