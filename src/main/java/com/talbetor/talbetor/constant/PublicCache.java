package com.talbetor.talbetor.constant;

/**
 * description：常量
 */

public class PublicCache {
    // 微信APP_ID
    public static String WX_APP_ID;

}
