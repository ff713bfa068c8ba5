package com.te.iol8.telibrary.Constant;

/**
 * 文件类型
 */
public class FileType {
    /**
     * 表示语音的文件类型
     */
    public static String VOICE = "voice";
    /**
     * 表示图片的文件类型
     */
    public static String IMAGE = "image";
    /**
     * 表示文本类型
     */
    public static String TEXT = "text";

}
