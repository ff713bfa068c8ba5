/*
 * A level String plus its word array, which starts empty, not null.
 */
package com.te.iol8.telibrary.bean;

/**
 * 文件描述：敏感词bean
 */

public class SensitiveWord {
    public String[] sensitiveWords = {};
    public String sensitiveLevel;
}
