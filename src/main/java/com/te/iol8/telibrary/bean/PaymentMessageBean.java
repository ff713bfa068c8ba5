/*
 * Pairs a source message with its translation, each as text plus an optional voice time held as
 * Strings, along with a type String. Objects come from one of two constructors and can then be
 * changed through setters; neither constructor checks its arguments.
 */
package com.te.iol8.telibrary.bean;

/**
 * 翻译的原文+译文
 */

public class PaymentMessageBean {
    private String srcMessageContent;
    private String srcVoiceTime;
    private String paymentMessageType;
    private String translateContent;
    private String translateVoiceTime;

    /**
     * Sets all five fields in the given order; as every argument is a String, a swapped argument
     * goes unnoticed.
     */
    public PaymentMessageBean(String srcMessageContent, String srcVoiceTime, String paymentMessageType, String translateContent, String translateVoiceTime) {
        this.srcMessageContent = srcMessageContent;
        this.srcVoiceTime = srcVoiceTime;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.translateVoiceTime = translateVoiceTime;
    }

    /**
     * Text-only form: srcVoiceTime and translateVoiceTime stay null, so readers of those getters
     * must handle null.
     */
    public PaymentMessageBean(String srcMessageContent, String paymentMessageType, String translateContent) {
        this.srcMessageContent = srcMessageContent;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
    }

    public String getSrcMessageContent() {
        return srcMessageContent;
    }

    public void setSrcMessageContent(String srcMessageContent) {
        this.srcMessageContent = srcMessageContent;
    }

    public String getSrcVoiceTime() {
        return srcVoiceTime;
    }

    public void setSrcVoiceTime(String srcVoiceTime) {
        this.srcVoiceTime = srcVoiceTime;
    }

    public String getPaymentMessageType() {
        return paymentMessageType;
    }

    public void setPaymentMessageType(String paymentMessageType) {
        this.paymentMessageType = paymentMessageType;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public String getTranslateVoiceTime() {
        return translateVoiceTime;
    }

    public void setTranslateVoiceTime(String translateVoiceTime) {
        this.translateVoiceTime = translateVoiceTime;
    }
}
