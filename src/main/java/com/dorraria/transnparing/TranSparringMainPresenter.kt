/*
 * Runs the login with the given client params and routes the response to the activity: code 200
 * calls clientLoginSuc, any other code calls clientLoginFail.
 */
package com.dorraria.transnparing

import com.dorraria.TranSparringContext
import com.dorraria.base.BasePresenter
import com.dorraria.transnparing.bean.ClientParams

class TranSparringMainPresenter(private val clientParams: ClientParams) : BasePresenter<TranSparringMainActivity>() {

    fun login() {
        TranSparringContext.loginTranSparring(clientParams) {
            if (it.code == 200) {
                view.clientLoginSuc()
            } else {
                view.clientLoginFail()
            }
        }
    }
}
