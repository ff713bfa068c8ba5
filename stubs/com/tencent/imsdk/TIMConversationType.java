package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): kinds of conversation (only one-to-one is used).
 */
public enum TIMConversationType {
    C2C
}
