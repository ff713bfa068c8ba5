/*
 * Rebuilds every response passing through intercept so that its body becomes a
 * ProgressResponseBody, which reports read progress to the listener supplied at construction.
 */
package com.brarilin.framework.utlis.glideutil;

import b.ad;
import b.v;

import java.io.IOException;

public class ProgressInterceptor implements v {
    private ProgressListener progressListener;

    public ProgressInterceptor(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ad originalResponse = chain.a(chain.a());
        ad build = originalResponse.h().a(new ProgressResponseBody(originalResponse.g(), progressListener)).a();
        return build;
    }
}
