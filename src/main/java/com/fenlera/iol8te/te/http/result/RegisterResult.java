/*
 * Wraps a UserBean as data, the same shape as LoginResult.
 */
package com.fenlera.iol8te.te.http.result;

import com.fenlera.iol8te.te.http.bean.UserBean;

public class RegisterResult extends BaseResult {
   public UserBean data;



}
