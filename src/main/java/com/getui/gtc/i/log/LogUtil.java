/*
 * Sends static log calls to one shared Logger created on first use of SingletonHolder, whose
 * constructor reads GtcProvider.context(), so that context must be available before the first log
 * call. The logger writes to file but not to logcat, and one string serves as both global tag and
 * file name suffix.
 */
package com.getui.gtc.i.log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtil {

    public static final class SingletonHolder{

        private static LogUtil instance = new LogUtil();

        public static LogUtil getInstance(){
            return instance;
        }
    }

    public Logger logger;

    private LogUtil(){
        logger = new Logger(GtcProvider.context());
        String globalTag = StringDecoder._se_v1("").intern();
        logger.setGlobalTag(globalTag);
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(globalTag);
        logger.setStackOffset(1);
    }

    public static void debug(String log){
        SingletonHolder.getInstance().logger.d(log);
    }

    public static void warn(Throwable throwable){
        SingletonHolder.getInstance().logger.w(throwable);
    }

    public static void warn(String log){
        SingletonHolder.getInstance().logger.w(log);
    }

    public static void error(Throwable throwable){
        SingletonHolder.getInstance().logger.e(throwable);
    }

    public static void error(String log){
        SingletonHolder.getInstance().logger.e(log);
    }

    public static void logToFile(Throwable throwable){
        // Both logToFile overloads call filelog with 2 and a null second argument, passing either
        // the throwable or the message and null for the other.
        SingletonHolder.getInstance().logger.filelog(2, null, null, throwable);
    }

    public static void logToFile(String log) {
        SingletonHolder.getInstance().logger.filelog(2, null, log, null);
    }

}
