/*
 * Collects log calls into an in-memory buffer and appends them to a log file on a single
 * background thread. Each level method can echo to logcat, then, holding the buffer's lock, arms a
 * delayed flush on the main looper if the buffer was empty, appends a timestamped LogEntry, and
 * flushes at once when the buffer reaches maxBufferSize. flush takes a copy of the buffer and
 * clears it under the same lock, cancels pending timed flushes, and hands the copy to
 * LogFileWriter, which opens, writes and closes the file on each flush. Entries reach disk after
 * intervalSeconds or once ten are queued, whichever comes first.
 */
package com.meizu.cloud.pushsdk.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferedLogger implements Logger {
    /**
     * Only controls the logcat echo; entries are buffered and written to file whether or not it is
     * set.
     */
    private boolean debugEnabled;
    private final Handler mainHandler;
    private final String processId;
    private final LogFileWriter fileWriter = new LogFileWriter();
    /**
     * Already a synchronized list, but the level methods and flush also lock on it explicitly so
     * that multi-step sequences on it are atomic.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
    /**
     * Delay before a timed flush, turned into milliseconds in scheduleFlush: 60 gives 60000 ms.
     */
    private long intervalSeconds = 60;
    /**
     * Default directory fixed at construction; setLogDir replaces it, and each flush reads the
     * current value.
     */
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder._se_v1("").intern();
    /**
     * Buffer length that triggers an immediate flush in flushIfFull.
     */
    private int maxBufferSize = 10;
    /**
     * One thread with an unbounded queue, so flushes run one at a time in the order they were
     * submitted.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadNameFactory().setName(StringDecoder._se_v1("").intern()).build());

    class LogEntry {
        final String formattedLine;
        final String message;
        final String tag;

        public LogEntry(String level, String tag, String message) {
            // The timestamp is taken when the call is logged, not when the entry is later written.
            String date = BufferedLogger.this.dateFormat.format(new Date());
            String separator = StringDecoder._se_v1("").intern();
            // Date, process id, thread id and level are joined here; tag and message stay separate
            // and are joined by LogFileWriter.write.
            this.formattedLine = date + separator + BufferedLogger.this.processId + StringDecoder._se_v1("").intern() + Thread.currentThread().getId() + separator + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

    public BufferedLogger() {
        // Lets the single worker thread end after 30 idle seconds; the executor starts a new one
        // on the next flush.
        this.executor.allowCoreThreadTimeOut(true);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.processId = String.valueOf(android.os.Process.myPid());
        this.debugEnabled = false;
    }

    private void addToBuffer(LogEntry entry) {
        try {
            this.buffer.add(entry);
        } catch (Exception e) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Only the first entry of a batch arms the timer; later entries in the same batch rely on that
     * pending flush.
     */
    private void scheduleFlush() {
        if (this.buffer.size() == 0) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BufferedLogger.this.flush(true);
                }
            }, this.intervalSeconds * 1000);
        }
    }

    /**
     * Fires when the entry just added brings the buffer to exactly maxBufferSize, e.g. the tenth
     * entry with the default of 10.
     */
    private void flushIfFull() {
        if (this.buffer.size() == this.maxBufferSize) {
            flush(true);
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setLogDir(String logDirectory) {
        this.logDir = logDirectory;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void debug(String tag, String message) {
        if (this.debugEnabled) {
            Log.d(tag, message);
        }
        // The lock spans all three steps so the emptiness check, the add and the size check cannot
        // interleave with flush's copy-and-clear.
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void info(String tag, String message) {
        if (this.debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void error(String tag, String message) {
        if (this.debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void warn(String tag, String message) {
        if (this.debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            addToBuffer(new LogEntry(StringDecoder._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void errorWithThrowable(String tag, String message, Throwable t) {
        if (this.debugEnabled) {
            Log.e(tag, message, t);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            // The stack trace is appended to the message so the whole trace is stored and written
            // as one entry.
            addToBuffer(new LogEntry(StringDecoder._se_v1("").intern(), tag, message + StringDecoder._se_v1("").intern() + Log.getStackTraceString(t)));
            flushIfFull();
        }
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void setDebug(boolean debug) {
        this.debugEnabled = debug;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public boolean isDebug() {
        return this.debugEnabled;
    }

    @Override // com.meizu.cloud.pushsdk.log.Logger
    public void flush(boolean force) {
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                List<LogEntry> temp;
                synchronized (BufferedLogger.this.buffer) {
                    // Cancels any pending timed flush, since this flush already takes those
                    // entries; the next logged entry arms a fresh timer.
                    BufferedLogger.this.mainHandler.removeCallbacksAndMessages(null);
                    // Copying and clearing under the lock lets the file I/O below run without
                    // blocking threads that are logging.
                    temp = new ArrayList<>(BufferedLogger.this.buffer);
                    BufferedLogger.this.buffer.clear();
                }
                // the writer is always closed; write failures are dropped, errors are rethrown
                try {
                    BufferedLogger.this.fileWriter.openLogFile(BufferedLogger.this.logDir);
                    for (LogEntry entry : temp) {
                        BufferedLogger.this.fileWriter.write(entry.formattedLine, entry.tag, entry.message);
                    }
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e2) {
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e3) {
                    }
                } catch (Throwable th2) {
                    try {
                        BufferedLogger.this.fileWriter.close();
                    } catch (Exception e4) {
                    }
                    throw th2;
                }
            }
        };
        // When force is true the write runs on the executor thread; otherwise it runs
        // synchronously on the caller's thread.
        if (force && this.executor != null) {
            this.executor.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
