/*
 * Order kinds; showNoPackageDialog gives Voice its own no-package message.
 */
package com.brarilin.te.common.basecall.bean;

/**
 * 订单类型：语音、文字、图片、机器翻译，以及呼叫前先发的首条内容
 */
public enum OrderType {
    Voice,
    Text,
    Picture,
    Machine,
    FirstContent
}
