/*
 * A single method with no arguments, so implementers receive no event details.
 */
package com.te.iol8.telibrary.interf;

/**
 * 在其他设备登录、被踢下线的回调
 */
public interface IolKickOutListener {
    void onEvent();
}
