/*
 * Carries a login or registration result: a register flag and a user id.
 */
package com.dorraria.transnparing.bean

data class LoginRegisterResultBean(var register: Boolean, var userId: Int)
