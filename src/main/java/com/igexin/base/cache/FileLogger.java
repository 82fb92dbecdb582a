/*
 * Buffers log lines in memory while enabled and registers itself with the CacheFlusher singleton,
 * which later writes them, encrypted, to the file at filePath. A flush happens once the buffer
 * holds maxBufferSize lines or flushInterval milliseconds have passed on the elapsed-realtime
 * clock.
 */
package com.igexin.base.cache;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileLogger implements SwitchableLogger {
    /**
     * Copy-on-write, so log callers can add while the flusher thread removes.
     */
    final List<String> buffer = new CopyOnWriteArrayList<>();
    public int maxBufferSize = 10;
    public long flushInterval = 30000;
    public String filePath;
    public String key;

    private final Pattern namePattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Set at construction, so the first time-based flush comes one full interval later.
     */
    long lastFlushTime = SystemClock.elapsedRealtime();

    public FileLogger() {
        CacheFlusher instance = CacheFlusher.getInstance();
        if (!instance.loggers.contains(this)) {
            instance.loggers.add(this);
        }
    }

    /**
     * Group 2 of the first match is used as a SimpleDateFormat pattern and the formatted current
     * date replaces the first match; on any error the path is returned unchanged.
     */
    final String formatPath(String path) {
        try {
            Matcher matcher = namePattern.matcher(path);
            if (matcher.find()) {
                String extra = matcher.group(2);
                String time = new SimpleDateFormat(extra).format(new Date());
                path = path.replaceFirst(StringDecoder._se_v1("").intern(), time);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return path;
    }

    @Override
    public final void enableLog(boolean enabled) {
        this.enabled.set(enabled);
    }

    @Override
    public final boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public final void log(String line) {
        // A disabled logger drops new lines, and run skips it, so lines already buffered wait
        // until it is enabled again.
        if (isEnabled()) {
            buffer.add(line);
        }
    }
}
