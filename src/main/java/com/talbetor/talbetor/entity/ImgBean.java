/*
 * Wraps one image string that is set once in the constructor and can only be read after that.
 */
package com.talbetor.talbetor.entity;

/**
 * 查看大图的一张图片
 */
public class ImgBean {
    private String img;

    public ImgBean(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
