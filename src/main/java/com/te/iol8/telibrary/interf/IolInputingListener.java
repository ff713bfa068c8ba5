/*
 * Composing and pause arrive as separate methods, with no arguments.
 */
package com.te.iol8.telibrary.interf;

/**
 * 对方输入状态的回调
 */
public interface IolInputingListener {
    void inputComposing();

    void inputPause();
}
