/*
 * Describes one option with a method id, a style code, a name and a checked flag. Every field has
 * a setter, so callers build these objects themselves and change checked as choices are made.
 */
package com.talbetor.talbetor.entity;

/**
 * 确认订单弹框中的一个选项：style 1 为支付方式，2 为配送方式
 */
public class OrderPayBean {
    /**
     * The method id is read together with style, so the same number can appear under both styles
     * without meaning the same thing.
     */
    private int method;
    private int style;
    private String name;
    private boolean checked;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this option, so the caller must keep one option checked per style.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
