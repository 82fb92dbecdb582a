/*
 * Writes timestamped diagnostic lines to a file-backed Logger, and for tagged calls also to
 * Android logcat. log() returns early unless the debug flag is set, or PushConfig enables logging
 * with an expiry time not yet passed. On the first accepted call it builds the Logger through
 * init() under a class lock, and it retries on later calls if no application context was found.
 * Each message is formatted with String.format only when arguments are given, prefixed with a
 * timestamp from a per-thread date format, and passed to the Logger. The logcat helpers only write
 * when debug is true.
 */
package com.igexin.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.env.PushFileUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogHelper
{
    public static final String TAG = "";
    /**
     * Tags whose debug and info logcat output is suppressed; filled once in the static block
     * below.
     */
    private static final List<String> filteredTags = new ArrayList();
    private static boolean initialized;
    public static boolean debug = false;
    private static Logger logger;
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>()
    {
        @Override
        protected final DateFormat initialValue()
        {
            return new SimpleDateFormat(StringDecoder._se_v1("").intern());
        }
    };

    static
    {
        filteredTags.add(StringDecoder._se_v1("").intern());
        filteredTags.add(StringDecoder._se_v1("").intern());
        filteredTags.add(StringDecoder._se_v1("").intern());
    }

    public static void disableLog()
    {
        // Before the first successful init() the logger is still null, so this call has no effect
        // on the Logger that a later init() builds with logging enabled.
        if (logger != null)
            logger.enableLog(false);
    }

    private static void doNothing()
    {
    }

    public static void log(String message, Object... args)
    {
        // Debug mode bypasses the config checks; otherwise both the enabled flag and an expiry
        // timestamp not yet in the past are required, e.g. a logExpiry 1000 ms before the current
        // time drops the message.
        if( ( LogHelper.debug != true ) && ( ( PushConfig.logEnabled != true ) || ( PushConfig.logExpiry < System.currentTimeMillis() ) ) )
            return;

        // The unsynchronized read avoids locking on every call; initialized stays false when
        // init() fails, so the next accepted call tries again.
        if (initialized == false) {
            synchronized (LogHelper.class) {
                if (initialized == false) {
                    initialized = init();
                }
            }
        }

        if (logger != null) {
            // Formatting only when arguments are passed means a message containing a lone % with
            // no args is logged literally instead of throwing.
            String msgFormat = args.length > 0 ? String.format(message, args) : message;
            msgFormat = new StringBuilder().append( ( dateFormat.get()).format(new Date())).append( StringDecoder._se_v1("").intern() ).append( msgFormat ).toString();
            logger.log(msgFormat);
        }
    }

    public static void debug(String message)
    {
        log(message);
    }

    public static void logMessage(String message)
    {
        log(message);
    }

    public static void logEntry(String message)
    {
        log(message);
    }

    public static void logFormat(String message, Object[] args)
    {
        log(message, args);
    }

    private static void logDebug(String tag, String message)
    {
        // Besides requiring debug, the debug and info helpers skip null tags and any tag in
        // filteredTags.
        if( ( LogHelper.debug == true ) && ( tag != null ) && ( !filteredTags.contains( tag ) ) )
            Log.d(tag, message);
    }

    private static void logError(String tag, String msg)
    {
        if( LogHelper.debug == true )
            Log.e(tag, msg);
    }

    private static void logInfo(String tag, String message)
    {
        if( ( LogHelper.debug == true ) && ( tag != null ) && ( !filteredTags.contains( tag ) ) )
            Log.i(tag, message);
    }

    private static void logPlain(String tag, String message)
    {
        // Forwards the tag, not the message, to the file log.
        log(tag);
    }

    private static void logWarn(String tag, String msg)
    {
        if (debug)
            Log.w(tag, msg);
    }

    /**
     * Prefers the application context stored in PushContext and falls back to InvokeUtil's lookup;
     * returns false, leaving logger unset, when neither yields a context.
     */
    private static boolean init()
    {
        Context context = PushContext.appContext;
        if (context == null) {
            context = InvokeUtil.findAppContext();
            if (context == null)
                return false;
        }

        // The log path is the external directory path followed by the package name and a fixed
        // suffix.
        String path = PushFileUtil.getExternalDirPath(context) + context.getPackageName() + StringDecoder._se_v1("").intern();
        logger = new Logger.Builder().setPath(path).enableLog(true).build();
        return true;
    }
}
