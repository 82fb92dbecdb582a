/*
 * Writes encoded log lines into one file per formatted date in a log directory and keeps only the
 * seven most recently modified matching files. openLogFile must run before write, because write
 * does nothing while no writer is open; close flushes and drops the writer, so each flush cycle
 * reopens the file in append mode. Pruning runs only right after a new date's file has been
 * created.
 */
package com.meizu.cloud.pushsdk.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    private final Encoder encoder = new Encoder(StringDecoder._se_v1("").intern());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern());
    /**
     * Null except between openLogFile and close.
     */
    private BufferedWriter writer = null;

    class FileAgeComparator implements Comparator {
        FileAgeComparator() {
        }

        @Override // java.util.Comparator
        public int compare(Object lhs, Object rhs) {
            return compareByModified((File) lhs, (File) rhs);
        }

        // newest files first
        public int compareByModified(File lhs, File rhs) {
            // A positive difference means lhs is newer, so it sorts first: lhs modified at 2000
            // and rhs at 1000 gives -1.
            long diff = lhs.lastModified() - rhs.lastModified();
            if (diff > 0) {
                return -1;
            }
            return diff == 0 ? 0 : 1;
        }
    }

    public void close() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
            this.writer = null;
        }
    }

    void pruneOldFiles(File targetDir) {
        FileFilter filter = new FileFilter() {
            @Override // java.io.FileFilter
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(StringDecoder._se_v1("").intern());
            }
        };
        File[] files = targetDir.listFiles(filter);
        // After sorting newest first, every file from index 7 on is deleted: with 9 files the two
        // oldest go. Failed deletes are ignored.
        if (files != null && files.length > 7) {
            Arrays.sort(files, new FileAgeComparator());
            for (int i = 7; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public void openLogFile(String logDirPath) throws IOException {
        File logDir = new File(logDirPath);
        // Throwing here aborts the open, so the caller's batch is not written.
        if (!logDir.exists() && !logDir.mkdirs()) {
            throw new IOException(StringDecoder._se_v1("").intern() + logDirPath + StringDecoder._se_v1("").intern());
        }
        String date = this.dateFormat.format(new Date());
        File logFile = new File(logDirPath, date + StringDecoder._se_v1("").intern());
        if (!logFile.exists()) {
            // Failure to create the file is only logged; the method still goes on to open a writer
            // on it.
            if (!logFile.createNewFile()) {
                String message = StringDecoder._se_v1("").intern() + date + StringDecoder._se_v1("").intern();
                Log.e(StringDecoder._se_v1("").intern(), message);
            } else {
                pruneOldFiles(logDir);
            }
        }
        // Append mode makes every flush on the same date add to the same file rather than
        // overwrite it.
        this.writer = new BufferedWriter(new FileWriter(logFile, true));
    }

    public void write(String logLine, String tag, String message) throws IOException {
        if (this.writer != null) {
            String stringToWrite = logLine + tag + StringDecoder._se_v1("").intern() + message;
            // Line prefix, tag and message are encoded together from the platform default charset
            // bytes, then a separator string follows each entry.
            this.writer.write(this.encoder.encode(stringToWrite.getBytes()));
            this.writer.write(StringDecoder._se_v1("").intern());
        }
    }
}
