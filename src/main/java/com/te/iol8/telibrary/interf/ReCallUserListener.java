/*
 * The implementer receives the message body as a single string.
 */
package com.te.iol8.telibrary.interf;

/**
 * 译员回呼用户的回调
 */
public interface ReCallUserListener {
    void reCallUser(String body);
}
