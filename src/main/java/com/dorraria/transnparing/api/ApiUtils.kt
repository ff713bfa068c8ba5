/*
 * Creates the service interface through ServiceFactory on the first getApi call and returns that
 * same cached instance on every later call.
 */
package com.dorraria.transnparing.api

import com.dorraria.base.http.factory.ServiceFactory

object ApiUtils {
    private var mApi: TranSparringServiceApi? = null

    fun getApi(): TranSparringServiceApi {
        if (mApi == null) {
            mApi = ServiceFactory.getInstance().createService(TranSparringServiceApi::class.java)
        }

        return mApi!!
    }

}
