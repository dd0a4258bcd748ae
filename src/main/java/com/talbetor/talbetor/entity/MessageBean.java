package com.talbetor.talbetor.entity;

/**
 * description：消息
 */

public class MessageBean {
}
