package com.brarilin.te.common.basecall.model;

/**
 * 呼叫前判断的数据层。余额查询走 TeUtil.getUserStaticsData，这里没有自己的数据
 */
public class BaseCallTranslatorModle {
}
