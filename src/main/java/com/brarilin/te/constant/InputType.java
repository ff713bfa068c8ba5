/*
 * Ways of choosing a file source, including cancelling the choice.
 */
package com.brarilin.te.constant;

/**
 * 选择文件的方式：拍照、相册、文件、取消
 */
public enum InputType {
    CAMERA, ABLUM, FILE, CANCLE
}
