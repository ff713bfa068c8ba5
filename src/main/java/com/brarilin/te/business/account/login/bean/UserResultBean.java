package com.brarilin.te.business.account.login.bean;

import com.brarilin.te.common.BaseHttpResultBean;

/**
 * 描    述： 账号接口（登录、注册、找回密码）的结果，成功时 data 是用户
 */
public class UserResultBean extends BaseHttpResultBean {

    public UserBean data;
}
