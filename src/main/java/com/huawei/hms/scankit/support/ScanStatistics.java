/*
 * Collects per-scan statistics and reports them in batches. createRecord opens a ScanRecord
 * stamped with the current session's timestamp and id, starting a new session when more than 1500
 * ms have passed since the last update; recordScanResult completes the record and hands it to
 * StatsBuffer. StatsBuffer queues records and, through a FlushTask run by its Timer one second
 * after the first queued record, reports one aggregated map per session id to StatisticsTracker,
 * merged with the base class's info map. lastUpdateTime links the two calls, since each recorded
 * result keeps the current session going.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.support.ScanStatisticsBase;
import com.huawei.hms.scankit.support.StatisticsTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanStatistics extends ScanStatisticsBase {
    /**
     * Current session's timestamp text and id, shared by every record created within the 1500 ms
     * window.
     */
    private volatile String sessionKey;
    private volatile String sessionId;
    /**
     * Time of the last session start or recorded result; it starts at 0, so the first non-debug
     * createRecord opens a new session.
     */
    private volatile long lastUpdateTime;
    /**
     * When set by the constructor, each record gets its own timestamp and id instead of sharing a
     * session.
     */
    private boolean debugMode = false;
    private StatsBuffer buffer = new StatsBuffer();

    public ScanStatistics(Bundle appData, String scanService) {
        super(appData, DynamicModuleInitializer.getContext());
        info.put(StringDecoder._se_v1("").intern(), scanService);
        // One particular scan service value turns on debugMode.
        if (StringDecoder._se_v1("").intern().equals(scanService)) {
            debugMode = true;
        }
    }

    /**
     * Overwrites any earlier value stored under this info key.
     */
    public void putParam(String param) {
        info.put(StringDecoder._se_v1("").intern(), param);
    }

    public ScanRecord createRecord(boolean useSessionId, int encodeFormat) {
        long startTime = System.currentTimeMillis();
        try {
            // Debug records take a fresh UtcTimeFormat timestamp and random id and leave the
            // shared session fields untouched.
            if (debugMode) {
                return new ScanRecord(startTime, new UtcTimeFormat(this, StringDecoder._se_v1("").intern()).format(Long.valueOf(startTime)),
                        UUID.randomUUID().toString(), useSessionId, encodeFormat, 0);
            }
            // E.g. with the last update at 10,000 ms, a start at 11,200 (gap 1,200) reuses the
            // session and a start at 11,600 (gap 1,600) opens a new one. The gap is checked again
            // after the new values are built, and the fields are replaced only if it still exceeds
            // 1500.
            if ((startTime - lastUpdateTime) > 1500) {
                String timestamp = new UtcTimestampFormat(this, StringDecoder._se_v1("").intern()).format(Long.valueOf(startTime));
                String sid = UUID.randomUUID().toString();

                if ((startTime - lastUpdateTime) > 1500) {
                    sessionKey = timestamp;
                    sessionId = sid;
                    lastUpdateTime = startTime;
                }
            }

            return new ScanRecord(startTime, sessionKey, sessionId, useSessionId, encodeFormat, 0);

        } catch (Exception e) {
            // Failures are only logged; the record below is still built, and its session values
            // are null if no session was opened yet.
            com.huawei.hms.scankit.util.StatisticsLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        // after an error the record carries the shared session values
        return new ScanRecord(startTime, sessionKey, sessionId, useSessionId, encodeFormat, 0);
    }

    // places result message
    public void recordScanResult(HmsScan[] codes, ScanRecord record) {
        try {
            boolean hasResult = false;
            String scanType = ScanStatisticsBase.UNKNOWN_SCAN_TYPE;
            String resultType = ScanStatisticsBase.UNKNOWN_SCAN_FORM;
            // When the base class disallows reporting, nothing is queued and lastUpdateTime stays
            // unchanged.
            if (!reportingAllowed()) {
                return;
            }
            // Each pass overwrites the type and form, so with several codes only the last code's
            // values are kept; null or empty codes keep the unknown defaults and leave the record
            // unflagged.
            if (codes != null && codes.length > 0) {
                hasResult = true;
                for (HmsScanBase code : codes) {
                    scanType = ScanStatisticsBase.scanTypeName(code.scanType);
                    resultType = ScanStatisticsBase.scanFormName(code.scanTypeForm);
                }
            }
            // flagged records whether any code was found, while the hasResult field set at
            // creation holds createRecord's useSessionId argument.
            buffer.enqueue(record.setEndTime(System.currentTimeMillis()).setFlagged(hasResult).setScanType(scanType).setScanTypeForm(resultType));
            // Using the end time here keeps the current session open for the next 1500 ms.
            lastUpdateTime = record.endTime;

        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.StatisticsLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.StatisticsLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * One scan attempt: createRecord fills the creation fields, recordScanResult fills the private
     * setters, and setCode lets callers attach a result code that report counts per value.
     */
    public static class ScanRecord {
        private long startTime;
        private String timestamp;
        private String uuid;
        private boolean hasResult;
        private int mode;
        private int code;

        private long endTime;
        private boolean flagged;
        private String scanType;
        private String scanTypeForm;

        private ScanRecord(long startTime, String utc, String uuid, boolean hasResult, int mode, int code) {
            this.startTime = startTime;
            this.timestamp = utc;
            this.uuid = uuid;
            this.hasResult = hasResult;
            this.mode = mode;
            this.code = code;
        }

        private ScanRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }


        private ScanRecord setScanType(String scanType) {
            this.scanType = scanType;
            return this;
        }

        private ScanRecord setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        private ScanRecord setScanTypeForm(String scanTypeForm) {
            this.scanTypeForm = scanTypeForm;
            return this;
        }

        public ScanRecord setCode(int code) {
            this.code = code;
            return this;
        }
    }


    /**
     * Inner class, so report can read the enclosing instance's info map. Records collect in
     * pending; flush swaps pending and spare so reporting reads a list that enqueue no longer adds
     * to.
     */
    class StatsBuffer {
        String tagName = StatsBuffer.class.getSimpleName();
        /**
         * True while no flush task is waiting. enqueue clears it when scheduling a FlushTask, and
         * the task sets it back before flushing, so at most one task waits at a time.
         */
        volatile boolean scheduled = true;
        /**
         * A Timer runs its tasks one after another on a single thread, so flushes do not overlap.
         */
        private Timer flushTimer = new Timer();
        private List<ScanRecord> pending = new ArrayList<>(10);
        private List<ScanRecord> spare = new ArrayList<>(10);

        private StatsBuffer() {
        }

        final void flush() {
            // Checked outside the lock; with nothing pending, nothing is swapped or reported.
            if (pending.size() > 0) {
                // swap the lists so new records can be collected while the old ones are reported
                synchronized (this) {
                    List<ScanRecord> temp = pending;
                    pending = spare;
                    spare = temp;
                    // Clears the list reported last time, which now becomes the collecting list.
                    pending.clear();
                }
                // Reporting runs outside the lock, so enqueue is not blocked while maps are built
                // and tracked.
                report(spare);
            }
        }

        // put record to pending for later flush
        private void enqueue(ScanRecord record) {
            // Records are dropped once more than 100 are waiting, so up to 101 can accumulate;
            // this check happens before the lock is taken.
            if (pending.size() > 100) return;
            synchronized (this) {
                pending.add(record);
                // Only the first record after a flush schedules a task, so records enqueued within
                // the following second are reported together.
                if (scheduled) {
                    scheduled = false;
                    flushTimer.schedule(new FlushTask(this), 1000L);
                }
            }
        }

        /**
         * Builds one tracked map per distinct uuid. E.g. two records of one session lasting 40 and
         * 300 ms, one flagged, both with code 0: count 2, average 170, min 40, max 300, one
         * flagged, zero non-zero codes, and the <=50 and <=500 buckets get one each.
         */
        private void report(List<ScanRecord> records) {
            Set<String> uuids = new HashSet<>();

            for (ScanRecord sr : records) {
                uuids.add(sr.uuid);
            }

            for (String uuid : uuids) {
                // Despite their names, startTime and endTime track the shortest and longest record
                // duration; starting at the extremes lets the first duration replace both.
                long startTime = Long.MAX_VALUE;
                long endTime = Long.MIN_VALUE;
                String timestamp = "";
                long averageLatency = 0;
                long cnt = 0;
                long hasResult = 0;
                long sessionCount = 0;
                String scanType = "";
                String scanTypeForm = "";
                Boolean hasResults = null;

                CounterSummary counterSummary = new CounterSummary();
                LatencyHistogram latencyHistogram = new LatencyHistogram();

                for (ScanRecord record : records) {
                    if (!TextUtils.equals(uuid, record.uuid)) {
                        continue;
                    }
                    // The text fields and the hasResult flag end up with the last matching
                    // record's values.
                    timestamp = record.timestamp;
                    scanType = record.scanType;
                    scanTypeForm = record.scanTypeForm;
                    hasResults = record.hasResult;
                    averageLatency += record.endTime - record.startTime;
                    counterSummary.increment(record.code);
                    latencyHistogram.countSample(record.endTime - record.startTime);
                    cnt += 1;
                    if (record.flagged) {
                        hasResult += 1;
                    }
                    // Counts records whose code was set to a non-zero value.
                    if (record.code != 0) {
                        sessionCount += 1;
                    }
                    if (record.endTime - record.startTime < startTime) {
                        startTime = record.endTime - record.startTime;
                    }
                    if (record.endTime - record.startTime > endTime) {
                        endTime = record.endTime - record.startTime;
                    }
                }

                // Insertion-ordered: the copied base info entries come first, followed by the
                // per-session entries in the order below.
                LinkedHashMap<String, String> records1 = new LinkedHashMap<>();
                records1.putAll(ScanStatistics.this.info);
                String codeMsg = counterSummary.buildSummary();
                records1.put(StringDecoder._se_v1("").intern(), codeMsg);
                String latency = latencyHistogram.buildSummary();
                records1.put(StringDecoder._se_v1("").intern(), latency);
                records1.put(StringDecoder._se_v1("").intern(), timestamp);
                records1.put(StringDecoder._se_v1("").intern(), uuid);
                // Each uuid came from at least one record, so cnt is at least 1 here.
                if (cnt != 0) {
                    averageLatency = averageLatency / cnt;
                }
                String averageTime = String.valueOf(averageLatency);
                records1.put(StringDecoder._se_v1("").intern(), averageTime);
                String totalCnt = String.valueOf(cnt);
                records1.put(StringDecoder._se_v1("").intern(), totalCnt);
                String totalSession = String.valueOf(sessionCount);
                records1.put(StringDecoder._se_v1("").intern(), totalSession);
                String codeFlag = String.valueOf(hasResult);
                records1.put(StringDecoder._se_v1("").intern(), codeFlag);
                records1.put(StringDecoder._se_v1("").intern(), scanType);
                records1.put(StringDecoder._se_v1("").intern(), scanTypeForm);
                String minTime = String.valueOf(startTime);
                records1.put(StringDecoder._se_v1("").intern(), minTime);
                String maxTime = String.valueOf(endTime);
                records1.put(StringDecoder._se_v1("").intern(), maxTime);
                String flag = String.valueOf(hasResults);
                records1.put(StringDecoder._se_v1("").intern(), flag);

                // Each session produces its own track call on the StatisticsTracker singleton.
                StatisticsTracker.getInstance().track(StringDecoder._se_v1("").intern(), records1);
            }
        }

        /**
         * Counts records per result code; SparseArray keeps its keys sorted, so codes appear in
         * ascending order.
         */
        class CounterSummary {
            private StringBuilder summary = new StringBuilder(60);
            private SparseArray<AtomicInteger> counters = new SparseArray<AtomicInteger>() {
            };

            private CounterSummary() {
            }

            private String buildSummary() {
                // The builder is reused, so it is emptied first to avoid appending to an earlier
                // summary.
                summary.delete(0, summary.length());
                summary.append(StringDecoder._se_v1("").intern());

                for (int i = 0; i < counters.size(); ++i) {
                    summary.append(counters.keyAt(i)).append(StringDecoder._se_v1("").intern()).append(counters.valueAt(i)).append(StringDecoder
                            ._se_v1("").intern());
                }
                // Replaces the last appended character, which trails the final entry, with the
                // closing string.
                summary.replace(summary.length() - 1, summary.length(), StringDecoder._se_v1("").intern());
                return summary.toString();
            }

            /**
             * The first occurrence of a code starts its counter at 1, and later ones add 1.
             */
            private void increment(int key) {
                if (counters.get(key) == null) {
                    counters.put(key, new AtomicInteger(1));
                } else {
                    counters.get(key).addAndGet(1);
                }
            }
        }

        /**
         * Seven latency buckets with inclusive upper bounds of 50, 100, 200, 500, 1000 and 2000 ms
         * plus a catch-all; rangeStrings labels them in the same order, and the three arrays must
         * keep equal length.
         */
        private class LatencyHistogram {
            private StringBuilder builder = new StringBuilder(100);
            private AtomicInteger[] counts = {new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(),
                    new AtomicInteger(), new AtomicInteger()};
            private String[] rangeStrings = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1
                    ("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1
                    ("").intern(), StringDecoder._se_v1("").intern()};
            private long[] ranges = {50, 100, 200, 500, 1000, 2000, Long.MAX_VALUE};

            private String buildSummary() {
                builder.delete(0, builder.length());
                builder.append(StringDecoder._se_v1("").intern());

                // Every bucket is written, empty ones included, so the summary always has seven
                // entries.
                for (int i = 0; i < counts.length; ++i) {
                    builder.append(rangeStrings[i]).append(counts[i]).append(StringDecoder._se_v1("").intern());
                }
                builder.replace(builder.length() - 1, builder.length(), StringDecoder._se_v1("").intern());
                return builder.toString();
            }

            /**
             * The first bound not below the latency wins: 100 goes to bucket 1, 101 to bucket 2
             * and 2500 to the last, while a negative value falls into bucket 0.
             */
            private void countSample(long latency) {
                for (int i = 0; i < counts.length; ++i) {
                    if (latency <= ranges[i]) {
                        counts[i].addAndGet(1);
                        return;
                    }
                }
            }
        }
    }
}
