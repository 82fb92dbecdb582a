/*
 * Holds the single GtHttpClient that every class in this package sends through. Its interceptors
 * are a logger built on LogUtil's logger, then a network check that refuses to proceed when the
 * device reports no network.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.i.log.LogUtil;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient client = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(LogUtil.SingletonHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The IllegalStateException thrown on no network is not an IOException.
                    // Callers that switch servers only on IOException therefore rethrow it instead
                    // of trying another server.
                    if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        return chain.proceed(chain.request());
                    } else {
                        throw new IllegalStateException(H5f363417._se_v1("").intern());
                    }
                }
            }).build();

}
