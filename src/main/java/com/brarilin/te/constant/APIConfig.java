package com.brarilin.te.constant;

/**
 * 老版接口配置：地址、环境、常量和接口路径都是 com.te.iol8.telibrary.APIConfig 里的那一份
 */
public class APIConfig extends com.te.iol8.telibrary.APIConfig {
}
