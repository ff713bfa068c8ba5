/*
 * Both methods return an IolHtService from the ServiceFactory singleton; they make the identical
 * call.
 */
package com.brarilin.iolht.http;

import com.brarilin.iolht.http.api.IolHtService;

public class RetrofitUtils {

    public static IolHtService getHtApiService() {
        return ServiceFactory.getInstance().createService(IolHtService.class);
    }

    public static IolHtService createTmService() {
        return ServiceFactory.getInstance()
                .createService(IolHtService.class);
    }

}
