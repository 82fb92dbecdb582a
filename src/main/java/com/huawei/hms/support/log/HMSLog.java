/*
 * Routes info, warning and error messages to one LogFacade with the matching android.util.Log
 * priority. The facade is created once when the class loads and is shared by all three methods.
 */
package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.LogFacade;

// The HMS libraries' log, printed through the common log facade.
public final class HMSLog {
    private static final LogFacade FACADE = new LogFacade();

    private HMSLog() {
    }

    public static void i(String tag, String msg) {
        FACADE.log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        FACADE.log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        FACADE.log(Log.ERROR, tag, msg);
    }
}
