package com.fenlera.iol8te.te.http.bean;

/**
 * Every field is a string, so compare type and code with equals.
 */
public class ContentBean {
    public String type;// 1 文本 2 Image 3 Link 4 特殊任务 5 登陆已有的未支持语言
    public String content; // Type=1时有；type=3时为链接
    public String code; // type=4 拍照 type=5 登陆已有的未支持语言
}
