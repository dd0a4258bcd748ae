package com.talbetor.talbetor.entity;

/**
 * Search result screen's list type for filter texts; the screen only declares the list.
 */
public class SearchTextBean {
}
