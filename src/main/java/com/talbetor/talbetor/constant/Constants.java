/*
 * Holds app-wide values as interface fields, which Java makes public, static and final: address
 * prefixes, four bottom icons and four bottom labels, five tab labels and an int code.
 */
package com.talbetor.talbetor.constant;

import com.talbetor.talbetor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description：全局常量
 */
public interface Constants {
    String HttpUrl = "http://203.0.113.10:9898/";
     String H5Url = "http://192.168.0.11/";
     String imgUrl = "http://img-bucket.example/";
    int[] MAIN_HOMEPAGE_BOTTOM_ICON = {
              R.drawable.home_selected_style,
              R.drawable.home_classify_selected_style,
              R.drawable.home_cart_selected_style,
              R.drawable.home_my_selected_style};

    /**
     * Four entries, the same count as MAIN_HOMEPAGE_BOTTOM_ICON; being a mutable ArrayList, any
     * add or remove by any code changes it for every reader.
     */
    List<String> MAIN_HOMEPAGE_BOTTOM_TAG =new ArrayList<String>( Arrays.asList(
              "首页",
              "分类",
              "购物车",
              "我的"));


    List<String> MAIN_HOMEPAGE_TABLE_TAG = new ArrayList<String>(Arrays.asList(
              "推荐",
              "酷机回收",
              "手机",
              "电脑/平板",
              "手机配件"));

      int LoginToken = 0x01;


}
