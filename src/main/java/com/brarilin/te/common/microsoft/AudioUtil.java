package com.brarilin.te.common.microsoft;

/**
 * 机器翻译界面的录音工具。IMActivity 只持有它的引用，没有调用它的方法
 */
public class AudioUtil {
}
