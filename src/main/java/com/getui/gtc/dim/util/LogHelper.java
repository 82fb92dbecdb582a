/*
 * Forwards debug, warning and error output to one Logger on the GtcProvider context, with logcat
 * output off, configured once in the private constructor.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogHelper {
    private Logger logger = new Logger(GtcProvider.context());

    private LogHelper() {
        logger.setGlobalTag(H5f363417._se_v1("").intern());
        logger.setFileEnableProperty(H5f363417._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H5f363417._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static void debug(String message) {
        LoggerHolder.instance.logger.d(message);
    }

    public static void warn(Throwable e) {
        LoggerHolder.instance.logger.w(e);
    }

    public static void warn(String text) {
        LoggerHolder.instance.logger.w(text);
    }

    public static void error(Throwable e) {
        LoggerHolder.instance.logger.e(e);
    }

    /**
     * The JVM initializes this holder on first access, so the single LogHelper is built lazily on
     * the first logging call without explicit locking.
     */
    static final class LoggerHolder {
        private static LogHelper instance = new LogHelper();
    }
}
