/*
 * Adds a public data field to the result code and message inherited from the base result class.
 */
package com.brarilin.te.business.account.login.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 发送验证码接口的结果，data 里是发出的验证码
 */
public class OldIdentifyResultBean extends BaseHttpResultBean {

    public NewIdentifyBean data;
}
