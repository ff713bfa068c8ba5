package com.tencent.imsdk;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): one element of a message.
 */
public abstract class TIMElem {

    public abstract TIMElemType getType();
}
