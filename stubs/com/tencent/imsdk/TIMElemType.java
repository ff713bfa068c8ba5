package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): kinds of message elements (only custom data is used).
 */
public enum TIMElemType {
    Custom
}
