/*
 * Message kinds, each paired with the description string used on the wire; getTypeByDes maps a
 * received description back to its kind.
 */
package com.brarilin.iolht.core.enums;

public enum Type {
    TEXT("Text"),
    IMAGE("Image"),
    VOICE("Voice"),
    TIPS("TipsMessage"),
    PAYMENT("PaymentMessage"),
    RECOMMEND("RecommendMessage");

    Type(String des) {
        this.des = des;
    }

    private String des;

    public String getDes() {
        return des;
    }

    /**
     * Matching is exact and case-sensitive, and an unknown description returns null. A null
     * argument throws NullPointerException, because equals is called on it.
     */
    public static Type getTypeByDes(String des) {
        if (des.equals(TEXT.des)) {
            return TEXT;
        } else if (des.equals(IMAGE.des)) {
            return IMAGE;
        } else if (des.equals(VOICE.des)) {
            return VOICE;
        } else if (des.equals(TIPS.des)) {
            return TIPS;
        } else if (des.equals(PAYMENT.des)) {
            return PAYMENT;
        } else if (des.equals(RECOMMEND.des)) {
            return RECOMMEND;
        }

        return null;
    }
}
