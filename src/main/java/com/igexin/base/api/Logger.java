/*
 * Wraps a FileLogger made by the nested Builder, which collects a path and an on/off switch; build
 * copies both into a fresh FileLogger, and enableLog and log then pass straight through to it.
 */
package com.igexin.base.api;

import com.igexin.base.cache.FileLogger;

/**
 * A log that appends its lines, encrypted and buffered, to a file (see {@link FileLogger}).
 */
public final class Logger {
    private final FileLogger fileLogger;

    Logger(FileLogger fileLogger) {
        this.fileLogger = fileLogger;
    }

    public void enableLog(boolean enabled) {
        this.fileLogger.enableLog(enabled);
    }

    public void log(String line) {
        this.fileLogger.log(line);
    }

    public static class Builder {
        private String path;
        /**
         * Logging starts on unless enableLog(false) is called on the builder.
         */
        private boolean enabled = true;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            FileLogger fileLogger = new FileLogger();
            fileLogger.filePath = this.path;
            fileLogger.enableLog(this.enabled);
            return new Logger(fileLogger);
        }
    }
}
