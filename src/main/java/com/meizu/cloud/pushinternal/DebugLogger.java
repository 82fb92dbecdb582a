package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.log.LoggerFacade;

/** Static front end of the SDK's log: every call goes to {@link LoggerFacade}. */
public class DebugLogger {
    public static void d(String tag, String msg) {
        LoggerFacade.getInstance().debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        LoggerFacade.getInstance().info(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerFacade.getInstance().error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        LoggerFacade.getInstance().errorWithThrowable(tag, msg, t);
    }
}
