/*
 * A response wrapper whose data is the UserInfoBean itself, with no ReturnData layer.
 */
package com.brarilin.te.http.result;

import com.brarilin.te.http.bean.UserInfoBean;

public class LoginResult extends BaseResult {
    public UserInfoBean data;
}
