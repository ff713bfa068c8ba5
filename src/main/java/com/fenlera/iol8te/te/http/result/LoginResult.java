/*
 * Wraps a UserBean as data, on top of BaseResult's status fields.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.UserBean;

public class LoginResult extends BaseResult {

    public UserBean data;
}
