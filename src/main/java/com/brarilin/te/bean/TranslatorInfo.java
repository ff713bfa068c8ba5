/*
 * Read-only nickname and avatar of the translator who took the order.
 */
package com.brarilin.te.bean;

/**
 * 接单译员的信息（昵称、头像）
 */
public class TranslatorInfo {
    private String nickName;
    private String image;

    public String getNickName() {
        return nickName;
    }

    public String getImage() {
        return image;
    }
}
