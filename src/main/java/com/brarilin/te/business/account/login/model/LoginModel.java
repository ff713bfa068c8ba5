/*
 * Declares a model contract with a single no-argument login action.
 */
package com.brarilin.te.business.account.login.model;

public interface LoginModel {


    void login();


}
