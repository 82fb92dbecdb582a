/*
 * Process-wide logging entry point: a lazily created singleton that wraps a BufferedLogger and
 * forwards every Logger call to whatever getDelegate returns. initWithLogDir configures it once,
 * taking debug output from the application's flags and choosing a per-package log directory under
 * the documents path on API 29 and later, or under external storage before that, unless a
 * directory is passed in. Calls made before initialization still work but use BufferedLogger's
 * default directory and keep debug output off.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LoggerFacade extends DelegateHolder<Logger> implements Logger {
    private static LoggerFacade instance;
    private boolean initialized = false;

    private LoggerFacade(Logger logger) {
        super(logger);
    }

    public static LoggerFacade getInstance() {
        if (instance == null) {
            // The second null check inside the class lock keeps concurrent first calls from
            // creating more than one instance.
            synchronized (LoggerFacade.class) {
                if (instance == null) {
                    instance = new LoggerFacade(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setLogDir(String logDirectory) {
        getDelegate().setLogDir(logDirectory);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void debug(String tag, String message) {
        getDelegate().debug(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void info(String tag, String message) {
        getDelegate().info(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void error(String tag, String message) {
        getDelegate().error(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void warn(String tag, String message) {
        getDelegate().warn(tag, message);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void errorWithThrowable(String tag, String message, Throwable t) {
        getDelegate().errorWithThrowable(tag, message, t);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setDebug(boolean debug) {
        getDelegate().setDebug(debug);
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public boolean isDebug() {
        return getDelegate().isDebug();
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void flush(boolean async) {
        getDelegate().flush(async);
    }

    public void init(Context context) {
        initWithLogDir(context, null);
    }

    public void initWithLogDir(Context context, String logDir) {
        // Only the first call has any effect; a later call with a different directory is ignored.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // debug output follows the app's debuggable flag
        setDebug((context.getApplicationInfo().flags & 2) != 0);
        // Appending the package name gives each app its own directory under the shared location.
        if (logDir == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                logDir = MzSystemUtils.getDocumentsPath(context) + StringDecoder._se_v1("").intern() + context.getPackageName();
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder._se_v1("").intern() + context.getPackageName();
            }
        }
        setLogDir(logDir);
    }
}
