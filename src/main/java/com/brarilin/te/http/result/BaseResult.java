package com.brarilin.te.http.result;

/**
 * 基类返回实体：与 SDK 的 BaseResult 同一个（result、msg、code、SUCCESS、FAILURE）
 */
public class BaseResult extends com.te.iol8.telibrary.result.BaseResult {
}
