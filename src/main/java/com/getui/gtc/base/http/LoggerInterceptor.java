/*
 * Logs the method, URL and tag before passing a request on, and the status code after. Any
 * IOException or runtime exception is logged and then rethrown unchanged.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/**
 * 记录每个请求的地址、标记与结果
 */
public final class LoggerInterceptor implements Interceptor {
    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d(request.method + " " + request.url + " " + request.tag);
        try {
            Response response = chain.proceed(request);
            logger.d(response.code + " " + request.url);
            return response;
        } catch (IOException | RuntimeException e) {
            logger.w(e);
            // Rethrowing keeps the failure visible to Call and its callers.
            throw e;
        }
    }
}
