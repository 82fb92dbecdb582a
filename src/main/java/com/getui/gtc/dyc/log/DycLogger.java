/*
 * Wraps one lazily created Logger for SDK errors and warnings, with logcat output turned off. The
 * holder class is initialised on the first call, and that is when GtcProvider's context is read.
 * The JVM runs that initialisation only once, even across threads.
 */
package com.getui.gtc.dyc.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class DycLogger {

    public static Logger getLogger() {
        return InstanceHolder.instance.logger;
    }

    private Logger logger;

    private DycLogger() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecoder.decode("").intern());
        /**
         * 开启文件日志
         */
        logger.setFileEnableProperty(StringDecoder.decode("").intern());
        // Logcat is off; file logging is governed by the property set above.
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder.decode("").intern());
        logger.setStackOffset(1);
    }

    private static class InstanceHolder {
        private static DycLogger instance = new DycLogger();
    }

    public static void logError(String s) {
        InstanceHolder.instance.logger.e(s);
    }

    public static void logWarn(Throwable e) {
        InstanceHolder.instance.logger.w(e);
    }

    public static void logError(Throwable e) {
        InstanceHolder.instance.logger.e(e);
    }


}
